/*
 * Serializable data holder for a user account: ids, mobile number, sig, name, email, role, a list
 * of keys, device ids and a nested UserDetail. Only getUserInfo has logic: it creates an empty
 * UserDetail the first time it finds none, so callers never get null from it. Java serialization
 * of a User with a non-null userInfo needs UserDetail to be Serializable as well.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable{

	/**
	 * id
	 */
	private Long id;

	/**
	 * user_code
	 */
	private Long userCode;

	/**
	 * 手机号
	 */
	private String mobile;

	/**
	 * 这是sig
	 */
	private String sig;

	private String realName;

	private String personEmail;

	private Integer roleType;

	/**
	 * 列表
	 */
	private List<String> sdkKeyList;

	/**
	 * May be null until setUserInfo or getUserInfo is called.
	 */
	private UserDetail userInfo;

	/**
	 * 设备ids
	 */
	private String deviceIds;

	private String lingLingId;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public Long getUserCode() {
		return userCode;
	}

	public void setUserCode(Long userCode) {
		this.userCode = userCode;
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPersonEmail() {
		return personEmail;
	}

	public void setPersonEmail(String personEmail) {
		this.personEmail = personEmail;
	}

	public Integer getRoleType() {
		return roleType;
	}

	public void setRoleType(Integer roleType) {
		this.roleType = roleType;
	}

	/**
	 * Setter and getter pass the same list reference, so changes made to the list elsewhere show
	 * up through this User.
	 */
	public List<String> getSdkKeyList() {
		return sdkKeyList;
	}

	public void setSdkKeyList(List<String> sdkKeyList) {
		this.sdkKeyList = sdkKeyList;
	}

	public String getLingLingId() {
		return lingLingId;
	}

	public void setLingLingId(String lingLingId) {
		this.lingLingId = lingLingId;
	}

	public String getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(String deviceIds) {
		this.deviceIds = deviceIds;
	}

	/**
	 * A read here changes state: after this call userInfo is non-null even if setUserInfo(null)
	 * was called before, and later changes to the returned object stay on this User.
	 */
	public UserDetail getUserInfo() {
		if (userInfo == null) {
			userInfo = new UserDetail();
		}
		return userInfo;
	}

	public void setUserInfo(UserDetail userInfo) {
		this.userInfo = userInfo;
	}
}
