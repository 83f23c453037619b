/*
 * Pairs each role with an integer code; PERSONAL carries 3.
 */
package cn.torrevan.kingdom.wy.constants.enums;

/** 用户身份 */
public enum RoleType {
	/** 个人用户 */
	PERSONAL(3);

	private final int value;

	RoleType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
