/*
 * Holds only a message's read flag, an int with no range check.
 */
package cn.torrevan.kingdom.wy.model;

/**
 * 消息：flag 0 未读，1 已读
 */
public class MessageInfo {

	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
