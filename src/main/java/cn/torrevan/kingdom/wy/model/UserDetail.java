/*
 * Serializable profile of a user: name, job, avatar link, an id, device ids and a nested login
 * identity. The name, job and avatar can be changed through setters, and the rest can only be
 * read.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;

/** 用户详情 */
public class UserDetail implements Serializable {

	private String realName;

	private String job;

	private String headLink;

	private String lingLingId;

	/** 设备ids */
	private String deviceIds;

	/** 当前用户身份信息 */
	private UserLoginInfo userLoginInfo;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getHeadLink() {
		return headLink;
	}

	public void setHeadLink(String headLink) {
		this.headLink = headLink;
	}

	public String getLingLingId() {
		return lingLingId;
	}

	public String getDeviceIds() {
		return deviceIds;
	}

	/**
	 * Null unless it was filled in, so check it before reading getRoleType().
	 */
	public UserLoginInfo getUserLoginInfo() {
		return userLoginInfo;
	}

	/** 登录身份 */
	public static class UserLoginInfo implements Serializable {

		/**
		 * A boxed Integer, so a missing role type is null rather than 0.
		 */
		private Integer roleType;

		public Integer getRoleType() {
			return roleType;
		}
	}
}
