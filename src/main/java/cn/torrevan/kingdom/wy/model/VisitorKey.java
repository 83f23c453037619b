/*
 * Read-only key record with a device id, a device name and a key name, filled by deserialization.
 */
package cn.torrevan.kingdom.wy.model;

/**
 * 访客可授权的钥匙（1601207）：门禁设备编号、设备名称、钥匙名称
 */
public class VisitorKey {

	private String deviceId;

	private String deviceName;

	private String lname;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getLname() {
		return lname;
	}
}
