/*
 * Describes one building or lease listing as a serializable JavaBean. It covers location and
 * coordinates, transport and nearby-amenity text, building facts, rent and area bounds, property
 * fees, contacts, audit fields and a picture link. Every accessor only reads or assigns its field,
 * so nothing is validated, trimmed or derived. Callers must keep code-and-name pairs in step, such
 * as region with regionName, houseType with houseTypeName and feature with featureName. No
 * serialVersionUID is declared, so the JVM computes one from the class structure, and any added,
 * removed or retyped field breaks loading of earlier serialized instances.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;

public class Leaseinfo implements Serializable {

    private Long id;

    /**
     * The bean property name comes from getDescrition and setDescrition, and serialization uses
     * the field name, so renaming either the field or the accessors changes both.
     */
    private String descrition;

    private String propertyIntroduction;

    /**区域*/
    private int region;

    /**
     * regionName sits beside the int region code. setRegion does not update it, so a changed
     * region needs a matching setRegionName call.
     */
    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    private String regionName;

    /**交通：地址*/
    private String walkAdress;

    /**交通：耗时*/
    private String walkTime;

    /**交通：机场地址*/
    private String airportAdress;

    /**交通：机场耗时*/
    private String airportTime;

    /**交通：火车站地址*/
    private String trainAdress;

    /**交通：火车站耗时*/
    private String trainTime;

    /**交通：地铁站名*/
    private String metroStation;

    /**
     * restaurant through tradingArea are free-form nearby-amenity strings with plain get and set
     * only; each stays null until assigned.
     */
    private String restaurant;

    private String ktv;

    private String cakeShop;

    private String convenStore;

    private String hotel;

    private String bank;

    private String sport;

    private String cafe;

    private String tradingArea;

    /**建造年份*/
    private int builtYear;

    /**空调开放时间*/
    private String airOpenTime;

    /**地址经度*/
    private String lng;

    /**地址纬度*/
    private String lat;

    /**最小可租面积*/
    private int minLeaseAcreage;

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    /**
     * contactMobile is stored as given. setContactMobile accepts null or empty text, so any format
     * check must happen before the call.
     */
    private String contactMobile;

    /**
     * isRegister is a primitive int, so it defaults to 0 and a null Integer passed to
     * setIsRegister throws a NullPointerException on unboxing. The same holds for region,
     * builtYear, minLeaseAcreage, totalFloor, totalRent, houseAcreage, maxRent, maxLeaseAcreage
     * and delFlag.
     */
    private int isRegister;

    /**以太网*/
    private String network;

    /**电梯*/
    private String elevator;

    /**安防系统*/
    private String securitySystem;

    /**楼层*/
    private String storey;

    /**总楼层*/
    private int totalFloor;

    /**总户数*/
    private int totalRent;

    /**产品特点*/
    private String feature;

    /**最低租金*/
    private String minRent;

    /**新增人*/
    private Long addUserCode;

    /**新增时间*/
    private Long addTime;

    /**删除标记*/
    private int delFlag;

    private String picLink;

    /**户型*/
    private String houseType;

    public String getHouseTypeName() {
        return houseTypeName;
    }

    public void setHouseTypeName(String houseTypeName) {
        this.houseTypeName = houseTypeName;
    }

    private String houseTypeName;

    /**
     * featureName sits beside the feature string and, like houseTypeName, changes only through its
     * own setter.
     */
    private String featureName;
    /**物业公司*/
    private String propertyCompany;

    /**中央空调费率*/
    private String airRate;

    /**户型面积*/
    private int houseAcreage;

    /**物业费*/
    private String propertyFee;

    /**地铁沿线名称*/
    private String metroName;

    /**
     * minLeaseAcreage and maxLeaseAcreage are independent ints. Nothing keeps the minimum at or
     * below the maximum, and both read 0 until set.
     */
    public int getMinLeaseAcreage() {
        return minLeaseAcreage;
    }

    public void setMinLeaseAcreage(int minLeaseAcreage) {
        this.minLeaseAcreage = minLeaseAcreage;
    }


    /**
     * setId is declared before getId, which has no effect on behaviour; id is a boxed Long that
     * stays null until assigned.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getDescrition() {
        return descrition;
    }

    public void setDescrition(String descrition) {
        this.descrition = descrition;
    }

    public String getPropertyIntroduction() {
        return propertyIntroduction;
    }

    public void setPropertyIntroduction(String propertyIntroduction) {
        this.propertyIntroduction = propertyIntroduction;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }


    /**
     * builtYear is an int with no range check, so an unset year and a stored 0 look the same here.
     */
    public int getBuiltYear() {
        return builtYear;
    }

    public void setBuiltYear(int builtYear) {
        this.builtYear = builtYear;
    }

    public String getAirOpenTime() {
        return airOpenTime;
    }

    public void setAirOpenTime(String airOpenTime) {
        this.airOpenTime = airOpenTime;
    }

    /**
     * Longitude and latitude are kept as Strings, so any numeric use, such as a distance
     * calculation, needs the caller to parse them and handle null or malformed text.
     */
    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public Long getId() {
        return id;
    }

    /**
     * 获取网络
     *
     */
    public String getNetwork(){
        return network;
    }

    /**
     * 设置网络
     *
     */
    public void setNetwork(String network){
        this.network = network;
    }

    /**
     * 获取电梯
     *
     */
    public String getElevator(){
        return elevator;
    }

    /**
     * 设置电梯
     *
     */
    public void setElevator(String elevator){
        this.elevator = elevator;
    }

    /**
     * 获取安防系统
     *
     */
    public String getSecuritySystem(){
        return securitySystem;
    }

    /**
     * 设置安防系统
     *
     */
    public void setSecuritySystem(String securitySystem){
        this.securitySystem = securitySystem;
    }


    /**
     * 获取总楼层
     *
     */
    public int getTotalFloor(){
        // totalFloor is an int while the storey field is a String, so comparing a floor against
        // the total needs parsing first.
        return totalFloor;
    }

    /**
     * 设置总楼层
     *
     */
    public void setTotalFloor(int totalFloor){
        this.totalFloor = totalFloor;
    }

    /**
     * 获取总户数
     *
     */
    public int getTotalRent(){
        return totalRent;
    }

    /**
     * 设置总户数
     *
     */
    public void setTotalRent(int totalRent){
        this.totalRent = totalRent;
    }

    /**
     * 获取产品特点
     *
     */
    public String getFeature(){
        return feature;
    }

    /**
     * 设置产品特点
     *
     */
    public void setFeature(String feature){
        this.feature = feature;
    }

    /**
     * 获取最低租金
     *
     */
    public String getMinRent(){
        // minRent is a String but maxRent is an int, so comparing the two bounds needs the caller
        // to parse minRent. For example, minRent "3000" must be converted to 3000 before it can be
        // checked against a maxRent of 5000.
        return minRent;
    }

    /**
     * 设置最低租金
     *
     */
    public void setMinRent(String minRent){
        this.minRent = minRent;
    }


    /**
     * 获取新增人
     *
     */
    public Long getAddUserCode(){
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
        // addTime is a boxed Long with no unit enforced. It stays null until set and, unlike the
        // int fields, can be cleared by passing null.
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
        // delFlag is only a stored int: reading or setting it removes nothing, and callers decide
        // what its values mean.
        return delFlag;
    }

    /**
     * 设置删除标记
     *
     */
    public void setDelFlag(int delFlag){
        this.delFlag = delFlag;
    }

    public String getPicLink() {
        return picLink;
    }

    public void setPicLink(String picLink) {
        this.picLink = picLink;
    }
    /**
     * 获取户型
     *
     */
    public String getHouseType(){
        return houseType;
    }

    /**
     * 设置户型
     *
     */
    public void setHouseType(String houseType){
        this.houseType = houseType;
    }


    /**
     * 获取中央空调费率
     *
     */
    public String getAirRate(){
        return airRate;
    }

    /**
     * 设置中央空调费率
     *
     */
    public void setAirRate(String airRate){
        this.airRate = airRate;
    }

    /**
     * 获取户型面积
     *
     */
    public int getHouseAcreage(){
        return houseAcreage;
    }

    /**
     * 设置户型面积
     *
     */
    public void setHouseAcreage(int houseAcreage){
        this.houseAcreage = houseAcreage;
    }

    /**
     * 获取物业费
     *
     */
    public String getPropertyFee(){
        // airRate, propertyFee and parkingRate are all text, kept exactly as given without
        // parsing.
        return propertyFee;
    }

    /**
     * 设置物业费
     *
     */
    public void setPropertyFee(String propertyFee){
        this.propertyFee = propertyFee;
    }

    /**
     * 获取地铁沿线名称
     *
     */
    public String getMetroName(){
        return metroName;
    }

    /**
     * 设置地铁沿线名称
     *
     */
    public void setMetroName(String metroName){
        this.metroName = metroName;
    }

    /**
     * 获取周边环境：交通：地址
     *
     */
    public String getWalkAdress(){
        // The transport fields pair an address with a time, with walk, airport and train each
        // having their own pair. Each half is set separately, so a time can exist without its
        // address.
        return walkAdress;
    }

    /**
     * 设置周边环境：交通：地址
     *
     */
    public void setWalkAdress(String walkAdress){
        this.walkAdress = walkAdress;
    }

    /**
     * 获取周边环境：交通：耗时
     *
     */
    public String getWalkTime(){
        return walkTime;
    }

    /**
     * 设置周边环境：交通：耗时
     *
     */
    public void setWalkTime(String walkTime){
        this.walkTime = walkTime;
    }

    /**
     * 获取周边环境：交通：机场地址
     *
     */
    public String getAirportAdress(){
        return airportAdress;
    }

    /**
     * 设置周边环境：交通：机场地址
     *
     */
    public void setAirportAdress(String airportAdress){
        this.airportAdress = airportAdress;
    }

    /**
     * 获取周边环境：交通：机场耗时
     *
     */
    public String getAirportTime(){
        return airportTime;
    }

    /**
     * 设置周边环境：交通：机场耗时
     *
     */
    public void setAirportTime(String airportTime){
        this.airportTime = airportTime;
    }
    /**
     * 获取周边环境：交通：火车站地址
     *
     */
    public String getTrainAdress(){
        return trainAdress;
    }

    /**
     * 设置周边环境：交通：火车站地址
     *
     */
    public void setTrainAdress(String trainAdress){
        this.trainAdress = trainAdress;
    }
    /**
     * 获取周边环境：交通：火车站耗时
     *
     */
    public String getTrainTime(){
        return trainTime;
    }
    /**
     * 设置周边环境：交通：火车站耗时
     *
     */
    public void setTrainTime(String trainTime){
        this.trainTime = trainTime;
    }
    /**
     * 获取周边环境：交通：地铁站名
     *
     */
    public String getMetroStation(){
        return metroStation;
    }
    /**
     * 设置周边环境：交通：地铁站名
     *
     */
    public void setMetroStation(String metroStation){
        this.metroStation = metroStation;
    }

    public String getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(String restaurant) {
        this.restaurant = restaurant;
    }

    public String getKtv() {
        return ktv;
    }

    public void setKtv(String ktv) {
        this.ktv = ktv;
    }

    public String getCakeShop() {
        return cakeShop;
    }

    public void setCakeShop(String cakeShop) {
        this.cakeShop = cakeShop;
    }

    public String getConvenStore() {
        return convenStore;
    }

    public void setConvenStore(String convenStore) {
        this.convenStore = convenStore;
    }

    public String getHotel() {
        return hotel;
    }

    public void setHotel(String hotel) {
        this.hotel = hotel;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public String getCafe() {
        return cafe;
    }

    public void setCafe(String cafe) {
        this.cafe = cafe;
    }

    public String getTradingArea() {
        return tradingArea;
    }

    public void setTradingArea(String tradingArea) {
        this.tradingArea = tradingArea;
    }

    public String getPropertyCompany() {
        return propertyCompany;
    }

    public void setPropertyCompany(String propertyCompany) {
        this.propertyCompany = propertyCompany;
    }

    public String getParkingRate() {
        return parkingRate;
    }

    public void setParkingRate(String parkingRate) {
        this.parkingRate = parkingRate;
    }

    /**停车场*/
    private String  parkingRate;

    /**
     * houseName and developers are free text, read back exactly as stored.
     */
    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    private String houseName;

    public String getDevelopers() {
        return developers;
    }

    public void setDevelopers(String developers) {
        this.developers = developers;
    }

    /**开发商*/
    private String developers;

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * maxRent defaults to 0, so a listing whose maxRent was never set looks like a 0 upper bound
     * to any numeric comparison.
     */
    public int getMaxRent() {
        return maxRent;
    }

    public void setMaxRent(int maxRent) {
        this.maxRent = maxRent;
    }

    public int getMaxLeaseAcreage() {
        return maxLeaseAcreage;
    }

    public void setMaxLeaseAcreage(int maxLeaseAcreage) {
        this.maxLeaseAcreage = maxLeaseAcreage;
    }


    /**地址*/
    private String address;

    public String getStorey() {
        return storey;
    }

    public void setStorey(String storey) {
        this.storey = storey;
    }

    /**
     * Holds a single URL string, unlike LeaseRoom, which keeps a list of ImageFile records.
     */
    public String getFileRecordUrl() {
        return fileRecordUrl;
    }

    public void setFileRecordUrl(String fileRecordUrl) {
        this.fileRecordUrl = fileRecordUrl;
    }

    private String fileRecordUrl;

    private int maxRent;

    private int maxLeaseAcreage;


    /**车位数量*/
    private String parkingSpace;

    /**
     * metro, metroName and metroStation are three separate strings, each with its own accessors;
     * setting one leaves the others unchanged.
     */
    private String metro;

    public String getMetro() {
        return metro;
    }

    public void setMetro(String metro) {
        this.metro = metro;
    }

    /**空气质量*/
    private String air;

    /**周边环境*/
    private String surroundEnvir;

    /**交通配套*/
    private String trafficMatching;

    /**空气质量的*/
    public String getAir(){
        return air;
    }
    /**
     * air, surroundEnvir and trafficMatching hold descriptive text only. This class neither builds
     * them from the amenity or transport fields nor updates them when those fields change.
     */
    public void setAir(String air){
        this.air = air;
    }

    /**周边环境*/
    public String getSurroundEnvir(){
        return surroundEnvir;
    }
    public void setSurroundEnvir(String surroundEnvir){
        this.surroundEnvir = surroundEnvir;
    }



/**

  车位数量
    */
    public String getParkingSpace(){
        return parkingSpace;
    }

    /**
     * parkingSpace is a String, so a count such as 120 is stored as text and must be parsed by
     * callers that add or compare it.
     */
    public void setParkingSpace(String parkingSpace){
        this.parkingSpace = parkingSpace;
    }


    /**
     * 交通配套
     */
    public String getTrafficMatching(){
        return trafficMatching;
    }
    public void setTrafficMatching(String trafficMatching){
        this.trafficMatching = trafficMatching;
    }

    /**
     * isCollect is an Integer that stays null until set; ActivityInfo keeps a field of the same
     * name as a Long, so copying between them needs a conversion.
     */
    private Integer isCollect;

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }
}
