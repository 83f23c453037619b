/*
 * Serializable holder for one value-added service's id, title and content, exposed through plain
 * getters and setters with no checks.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;

/** 增值服务 */
public class AddValueService implements Serializable {

    /**
     * Kept fixed, so serialized instances stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    private String title;

    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
