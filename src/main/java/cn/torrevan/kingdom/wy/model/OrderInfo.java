/*
 * Mutable holder for one order's name, number, state and time. All four are plain strings with no
 * parsing or validation.
 */
package cn.torrevan.kingdom.wy.model;

/**
 * 订单：名称、订单号、订单状态、下单时间
 */
public class OrderInfo {

	private String name;

	private String orderNumber;

	/**
	 * The state is free text, and no set of allowed values is enforced here.
	 */
	private String orderstate;

	/**
	 * The order time stays a string, so sorting it compares text, not dates.
	 */
	private String orderTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderstate() {
		return orderstate;
	}

	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
