/*
 * Serializable, read-only service provider record filled by deserialization.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;

/** 服务商 */
public class Provider implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	/** 名称 */
	private String name;

	/** 服务类型，字典serviceType的ival */
	private int type;

	/** 服务类型名称 */
	private String typeName;

	/** 服务商图片 */
	private String pageUrl;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * This value can be passed to DictUtils.getDictItem("serviceType", ...) to look up the type's
	 * name.
	 */
	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getPageUrl() {
		return pageUrl;
	}
}
