/*
 * Describes one rentable room as a serializable JavaBean. It holds identifiers, rent and area,
 * layout and orientation details, contact data, status and audit fields, a list of ImageFile
 * records and a picture link. Some properties come as a code plus a separate display name
 * (goodsType with goodsTypeName, decoration with decorationName, toward with towardName); both
 * halves are set independently and nothing here derives one from the other. Measures such as rent,
 * area and floor are primitive ints, so an unset value reads as 0 rather than null, while times
 * and ids are boxed Longs that may be null.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;
import java.util.List;

public class LeaseRoom implements Serializable{

    /**
     * Fixed at 1 so serialized rooms stay readable after compatible field changes; incompatible
     * changes, such as retyping a field, still fail at load time.
     */
    private static final long serialVersionUID = 1L;


    /**主键id*/
    private Long id;

    /**房源信息的标题*/
    private String title;

    /**房源信息编号*/
    private Long leaseId;

    /**房源信息编号*/
    private Long leaseCode;

    /**房源面积(面积)*/
    private int leaseAcreage;

    /**房间编号*/
    private String konaNumber;

    /**房屋类型*/
    private String houseType;

    /**
     * A primitive code paired with goodsTypeName. setGoodsType does not update the name, so
     * callers that change the code must set both.
     */
    private int goodsType;

    /**租金*/
    private int rent;

    /**使用率*/
    private String utiRate;

    /**免租期(%)*/
    private String rentFreePer;

    /**最早入住时间*/
    private String earliestDate;

    /**最短租期*/
    private String minLeaseTerm;

    public String getWithPark() {
        return withPark;
    }

    public void setWithPark(String withPark) {
        this.withPark = withPark;
    }

    private String withPark;

    /**
     * isRegister, like decoration, floor, status, recommendStatus and delFlag, is a primitive int,
     * so passing a null Integer to its setter throws a NullPointerException during unboxing.
     */
    private int isRegister;

    /**装修情况*/
    private int decoration;

    /**朝向*/
    private String toward;

    /**隔间*/
    private String cubicle;

    /**楼层*/
    private int floor;

    private  String towardName;

    public String getPicLink() {
        return picLink;
    }

    public void setPicLink(String picLink) {
        this.picLink = picLink;
    }

    /**联系人姓名*/
    private String contactName;

    /**联系人电话*/
    private String contactMobile;

    /**状态*/
    private int status;

    /**推荐状态*/
    private int recommendStatus;

    /**发布时间*/
    private Long releaseTime;

    /**修改人*/
    private Long updateUserCode;

    /**最后修改时间*/
    private Long updateTime;

    /**新增人*/
    private Long addUserCode;

    /**新增时间*/
    private Long addTime;

    /**删除标记*/
    private int delFlag;

    private String pattern;

    /**
     * The setter stores the caller's list reference without copying it, and the getter returns
     * that same object, so edits through either side change this room's images. When a room is
     * serialized, the list's runtime class and every ImageFile element must be serializable;
     * ImageFile is.
     */
    private List<ImageFile> fileRecordList;
    private String goodsTypeName;

    private  String decorationName;

    private String picLink;


    /**
     * A boxed Integer, unlike the primitive flags, so it stays null until set; ActivityInfo keeps
     * a field of the same name as a Long.
     */
    private Integer isCollect;

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public String getDecorationName() {
        return decorationName;
    }

    public void setDecorationName(String decorationName) {
        this.decorationName = decorationName;
    }



    /**
     * towardName is a display string kept beside toward; like decorationName, it changes only
     * through its own setter.
     */
    public String getTowardName() {
        return towardName;
    }

    public void setTowardName(String towardName) {
        this.towardName = towardName;
    }


    public List<ImageFile> getFileRecordList() {
        return fileRecordList;
    }

    public void setFileRecordList(List<ImageFile> fileRecordList) {
        this.fileRecordList = fileRecordList;
    }


    /**
     * Public no-argument constructor that only calls Object's constructor. It keeps reflective
     * bean instantiation working and must stay if another constructor is ever added.
     */
    public LeaseRoom() {
        super();
    }


    /**
     * 获取主键id
     *
     */
    public Long getId(){
        return id;
    }

    /**
     * 设置主键id
     *
     */
    public void setId(Long id){
        this.id = id;
    }

    /**
     * 获取房源信息编号
     *
     */
    public Long getLeaseId(){
        return leaseId;
    }

    /**
     * 设置房源信息的标题
     *
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取房源信息的标题
     *
     */
    public String getTitle(){
        return title;
    }


    /**
     * 设置房源信息编号
     *
     */
    public void setLeaseId(Long leaseId){
        this.leaseId = leaseId;
    }

    /**
     * 获取房源信息编号
     *
     */
    public Long getLeaseCode(){
        // leaseCode and leaseId are separate Long fields that share the same existing description;
        // each is stored and returned on its own.
        return leaseCode;
    }

    /**
     * 设置房源信息编号
     *
     */
    public void setLeaseCode(Long leaseCode){
        this.leaseCode = leaseCode;
    }

    /**
     * 获取房源面积
     *
     */
    public int getLeaseAcreage(){
        // Area is stored as a whole-number int, so fractional areas cannot be held here, and an
        // unset area reads 0.
        return leaseAcreage;
    }

    /**
     * 设置房源面积
     *
     */
    public void setLeaseAcreage(int leaseAcreage){
        this.leaseAcreage = leaseAcreage;
    }

    /**
     * 获取房间编号
     *
     */
    public String getKonaNumber(){
        return konaNumber;
    }

    /**
     * 设置房间编号
     *
     */
    public void setKonaNumber(String konaNumber){
        this.konaNumber = konaNumber;
    }

    /**
     * 获取房屋类型
     *
     */
    public String getHouseType(){
        return houseType;
    }

    /**
     * 设置房屋类型
     *
     */
    public void setHouseType(String houseType){
        this.houseType = houseType;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }
    /**
     * 获取租金
     *
     */
    public int getRent(){
        // rent is an int, while rentFreePer, utiRate, earliestDate and minLeaseTerm are free-form
        // Strings; this class does no parsing or range checks.
        return rent;
    }

    /**
     * 设置租金
     *
     */
    public void setRent(int rent){
        this.rent = rent;
    }

    /**
     * 获取使用率
     *
     */
    public String getUtiRate(){
        return utiRate;
    }

    /**
     * 设置使用率
     *
     */
    public void setUtiRate(String utiRate){
        this.utiRate = utiRate;
    }

    /**
     * 获取免租期(%)
     *
     */
    public String getRentFreePer(){
        return rentFreePer;
    }

    /**
     * 设置免租期(%)
     *
     */
    public void setRentFreePer(String rentFreePer){
        this.rentFreePer = rentFreePer;
    }

    /**
     * 获取最早入住时间
     *
     */
    public String getEarliestDate(){
        return earliestDate;
    }

    /**
     * 设置最早入住时间
     *
     */
    public void setEarliestDate(String earliestDate){
        this.earliestDate = earliestDate;
    }

    /**
     * 获取最短租期
     *
     */
    public String getMinLeaseTerm(){
        return minLeaseTerm;
    }

    /**
     * 设置最短租期
     *
     */
    public void setMinLeaseTerm(String minLeaseTerm){
        this.minLeaseTerm = minLeaseTerm;
    }


    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    /**
     * 获取装修情况
     *
     */
    public int getDecoration(){
        return decoration;
    }

    /**
     * 设置装修情况
     *
     */
    public void setDecoration(int decoration){
        this.decoration = decoration;
    }

    /**
     * 获取朝向
     *
     */
    public String getToward(){
        return toward;
    }

    /**
     * 设置朝向
     *
     */
    public void setToward(String toward){
        this.toward = toward;
    }

    /**
     * 获取隔间
     *
     */
    public String getCubicle(){
        return cubicle;
    }

    /**
     * 设置隔间
     *
     */
    public void setCubicle(String cubicle){
        this.cubicle = cubicle;
    }

    /**
     * 获取楼层
     *
     */
    public int getFloor(){
        return floor;
    }

    /**
     * 设置楼层
     *
     */
    public void setFloor(int floor){
        this.floor = floor;
    }

    /**
     * 获取联系人姓名
     *
     */
    public String getContactName(){
        return contactName;
    }

    /**
     * 设置联系人姓名
     *
     */
    public void setContactName(String contactName){
        this.contactName = contactName;
    }

    /**
     * 获取联系人电话
     *
     */
    public String getContactMobile(){
        return contactMobile;
    }

    /**
     * 设置联系人电话
     *
     */
    public void setContactMobile(String contactMobile){
        this.contactMobile = contactMobile;
    }

    /**
     * 获取状态
     *
     */
    public int getStatus(){
        // status, recommendStatus and delFlag are plain int codes; the setters accept any int and
        // enforce no range.
        return status;
    }

    /**
     * 设置状态
     *
     */
    public void setStatus(int status){
        this.status = status;
    }

    /**
     * 获取推荐状态
     *
     */
    public int getRecommendStatus(){
        return recommendStatus;
    }

    /**
     * 设置推荐状态
     *
     */
    public void setRecommendStatus(int recommendStatus){
        this.recommendStatus = recommendStatus;
    }

    /**
     * 获取发布时间
     *
     */
    public Long getReleaseTime(){
        // releaseTime, updateTime and addTime are boxed Longs with no unit or ordering enforced
        // here; each stays null until set.
        return releaseTime;
    }

    /**
     * 设置发布时间
     *
     */
    public void setReleaseTime(Long releaseTime){
        this.releaseTime = releaseTime;
    }

    /**
     * 获取修改人
     *
     */
    public Long getUpdateUserCode(){
        return updateUserCode;
    }

    /**
     * 设置修改人
     *
     */
    public void setUpdateUserCode(Long updateUserCode){
        this.updateUserCode = updateUserCode;
    }
    /**
     * 获取最后修改时间
     *
     */
    public Long getUpdateTime(){
        return updateTime;
    }

    /**
     * 设置最后修改时间
     *
     */
    public void setUpdateTime(Long updateTime){
        this.updateTime = updateTime;
    }
	
	/**
     * 获取新增人
     *
     */
    public Long getAddUserCode(){
        // addUserCode and updateUserCode are Longs here, while ImageFile stores addUserCode as a
        // String, so copying between them needs a conversion.
        return addUserCode;
    }

    /**
     * 设置新增人
     *
     */
    public void setAddUserCode(Long addUserCode){
        this.addUserCode = addUserCode;
    }
	
	/**
     * 获取新增时间
     *
     */
    public Long getAddTime(){
        return addTime;
    }

    /**
     * 设置新增时间
     *
     */
    public void setAddTime(Long addTime){
        this.addTime = addTime;
    }
	
	/**
     * 获取删除标记
     *
     */
    public int getDelFlag(){
        return delFlag;
    }

    /**
     * 设置删除标记
     *
     */
    public void setDelFlag(int delFlag){
        this.delFlag = delFlag;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }
}
