/*
 * Holds one activity record as a serializable JavaBean. It carries text and contact details, a
 * region code, time bounds for the activity and for joining, join limits, fee and refund settings,
 * a linked lease id and name, and a collect marker. Each getter and setter only reads or assigns
 * its field, so no value is validated or derived from another. No serialVersionUID is declared, so
 * the JVM computes one from the class shape; adding, removing or retyping a field stops earlier
 * serialized instances from loading.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;

public class ActivityInfo implements Serializable {

	private String picLink;

	public String getPicLink() {
		return picLink;
	}

	public void setPicLink(String picLink) {
		this.picLink = picLink;
	}

	public Long getAddTime() {
		return addTime;
	}

	public void setAddTime(Long addTime) {
		this.addTime = addTime;
	}

	/**
	 * isCollect is a Long here but an Integer in LeaseRoom and Leaseinfo, so code that copies it
	 * between these models must convert the type; it reads null until a setter assigns it.
	 */
	public Long getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(Long isCollect) {
		this.isCollect = isCollect;
	}

	private String title;

	private String description;
	
	private Integer activityContType;
	
	private String activityContUrl;
	
	private String activityType;
	
	private Integer regionCode;
	
	private String activityAddr;
	
	private String contacts;
	
	private String phone;
	
	/**
	 * startTime, endTime, joinStartTime and joinEndTime are independent Long values. No setter
	 * checks that a start comes before its end or that joining closes before the activity, so
	 * callers must enforce any ordering themselves.
	 */
	private Long startTime;
	
	private Long endTime;
	
	private Long joinStartTime;
	
	private Long joinEndTime;
	
	private Integer maxJoinTogeth;
	
	private Integer maxJoinPerson;
	
	/**
	 * fee is kept as text next to the separate isFree and feeDesc fields. Nothing ties them
	 * together: setting isFree neither clears nor checks fee, and any arithmetic needs the caller
	 * to parse fee first.
	 */
	private String fee;
	
	private String feeDesc;
	
	private Integer isFree;
	
	private Integer isRefund;

    private Long refundTime;
	
	private Integer supportPayOnline;
	
	/**
	 * leaseId and leaseName are set separately, so changing the id does not refresh the name.
	 */
	private Long leaseId;
	
	private Integer activityStatus;
	
	private String leaseName;
	
	private Long activityDate;

	private Long addTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * id and activityId are two distinct Long fields with their own accessors; setting one leaves
	 * the other untouched.
	 */
	private Long id;

	private Long activityId;

	private Long isCollect;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getActivityContType() {
		return activityContType;
	}

	public void setActivityContType(Integer activityContType) {
		this.activityContType = activityContType;
	}

	public String getActivityContUrl() {
		return activityContUrl;
	}

	public void setActivityContUrl(String activityContUrl) {
		this.activityContUrl = activityContUrl;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public Integer getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(Integer regionCode) {
		this.regionCode = regionCode;
	}

	public String getActivityAddr() {
		return activityAddr;
	}

	public void setActivityAddr(String activityAddr) {
		this.activityAddr = activityAddr;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Long getJoinStartTime() {
		return joinStartTime;
	}

	public void setJoinStartTime(Long joinStartTime) {
		this.joinStartTime = joinStartTime;
	}

	public Long getJoinEndTime() {
		return joinEndTime;
	}

	public void setJoinEndTime(Long joinEndTime) {
		this.joinEndTime = joinEndTime;
	}

	public Integer getMaxJoinTogeth() {
		return maxJoinTogeth;
	}

	public void setMaxJoinTogeth(Integer maxJoinTogeth) {
		this.maxJoinTogeth = maxJoinTogeth;
	}

	public Integer getMaxJoinPerson() {
		return maxJoinPerson;
	}

	public void setMaxJoinPerson(Integer maxJoinPerson) {
		this.maxJoinPerson = maxJoinPerson;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getFeeDesc() {
		return feeDesc;
	}

	public void setFeeDesc(String feeDesc) {
		this.feeDesc = feeDesc;
	}

	public Integer getIsFree() {
		return isFree;
	}

	public void setIsFree(Integer isFree) {
		this.isFree = isFree;
	}

	public Integer getIsRefund() {
		return isRefund;
	}

	public void setIsRefund(Integer isRefund) {
		this.isRefund = isRefund;
	}

    public Long getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Long refundTime) {
        this.refundTime = refundTime;
    }

    public Integer getSupportPayOnline() {
		return supportPayOnline;
	}

	public void setSupportPayOnline(Integer supportPayOnline) {
		this.supportPayOnline = supportPayOnline;
	}

	public Long getLeaseId() {
		return leaseId;
	}

	public void setLeaseId(Long leaseId) {
		this.leaseId = leaseId;
	}

	public Integer getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(Integer activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getLeaseName() {
		return leaseName;
	}

	public void setLeaseName(String leaseName) {
		this.leaseName = leaseName;
	}

	public Long getActivityDate() {
		return activityDate;
	}

	public void setActivityDate(Long activityDate) {
		this.activityDate = activityDate;
	}
}
