/*
 * Serializable, read-only description of a bookable venue. It holds text details, a charge mode, a
 * price, a capacity and a list of images. No setters exist, so every value comes from
 * deserialization.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;
import java.util.List;

/** 场地（可预约的会议室、活动场地等） */
public class SiteReservation implements Serializable {

    /**
     * Kept fixed, so serialized instances survive compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 场地名称 */
    private String name;

    /** 场地地址 */
    private String address;

    /** 开放时间 */
    private String openTime;

    /** 联系人 */
    private String contacts;

    /** 联系电话 */
    private String phone;

    /** 注意事项 */
    private String attention;

    /** 场地介绍 */
    private String introduction;

    /** 收费方式 */
    private int isCharge;

    /** 价格 */
    private String price;

    /** 容纳人数 */
    private Integer capacityNum;

    /** 场地图片 */
    private List<ImageFile> frList;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getContacts() {
        return contacts;
    }

    public String getPhone() {
        return phone;
    }

    public String getAttention() {
        return attention;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * This is a primitive int, so a missing charge mode reads as 0.
     */
    public int getIsCharge() {
        return isCharge;
    }

    /**
     * The price stays a string, with no numeric parsing here.
     */
    public String getPrice() {
        return price;
    }

    /**
     * This is a boxed Integer, so the capacity may be null and must be checked before unboxing.
     */
    public Integer getCapacityNum() {
        return capacityNum;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in this
     * object. The list may also be null.
     */
    public List<ImageFile> getFrList() {
        return frList;
    }
}
