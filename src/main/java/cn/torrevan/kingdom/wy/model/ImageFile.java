/*
 * Records one stored file: an id, a file name, an old file name, a URL, a type string, the adding
 * user's code, an add time and an objid/obj pair. Each field is set and read only through plain
 * accessors with no checks. The fixed serialVersionUID lets earlier serialized instances load
 * after compatible field changes.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;

public class ImageFile implements Serializable {

    private static final long serialVersionUID = 1L;


    private Long id;

    private String filesName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilesName() {
        return filesName;
    }

    public void setFilesName(String filesName) {
        this.filesName = filesName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * addUserCode is a String here, while LeaseRoom and Leaseinfo hold addUserCode as a Long, so
     * copying it across needs an explicit conversion.
     */
    public String getAddUserCode() {
        return addUserCode;
    }

    public void setAddUserCode(String addUserCode) {
        this.addUserCode = addUserCode;
    }

    public String getOldFileName() {
        return oldFileName;
    }

    public void setOldFileName(String oldFileName) {
        this.oldFileName = oldFileName;
    }

    public String getFilesUrl() {
        return filesUrl;
    }

    public void setFilesUrl(String filesUrl) {
        this.filesUrl = filesUrl;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Long getObjid() {
        return objid;
    }

    public void setObjid(Long objid) {
        this.objid = objid;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    private String type;

    private String addUserCode;

    private String oldFileName;


    private String filesUrl;

    private Long addTime;


    private Long objid;


    private String obj;


}
