/*
 * Coupon record. The display fields have setters only, and isShow is the one value that can be
 * both set and read back.
 */
package cn.torrevan.kingdom.wy.model;

/**
 * 优惠券/红包：名称、规则说明、金额、有效期；isShow 为规则是否展开
 */
public class Coupons {

	private String name;

	private String comment;

	/**
	 * The amount is a double, with no range check.
	 */
	private double amount;

	/**
	 * The validity dates are kept as plain strings and are never parsed or compared here.
	 */
	private String start_validdate;

	private String end_validdate;

	/**
	 * Defaults to false, so the rules start collapsed until setIsShow(true) is called.
	 */
	private boolean isShow;

	public void setName(String name) {
		this.name = name;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setStart_validdate(String start_validdate) {
		this.start_validdate = start_validdate;
	}

	public void setEnd_validdate(String end_validdate) {
		this.end_validdate = end_validdate;
	}

	public boolean getIsShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
}
