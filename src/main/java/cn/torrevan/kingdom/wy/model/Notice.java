/*
 * Serializable notice record. Every field except content has only a getter, so those come from
 * deserialization, while content can also be set from code.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;

/** 资讯、公告 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	/** 标题 */
	private String title;

	/** 类型名称 */
	private String typeName;

	/** 发布时间（毫秒） */
	private Long releaseTime;

	/** 图片地址 */
	private String picLink;

	/** 内容 */
	private String content;

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * This is a nullable Long, and DateUtils.formatDateTime turns null into an empty string.
	 */
	public Long getReleaseTime() {
		return releaseTime;
	}

	public String getPicLink() {
		return picLink;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
