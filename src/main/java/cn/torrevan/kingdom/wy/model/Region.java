/*
 * Read-only region code and name pair, filled by deserialization, as DictUtils does for the
 * current city.
 */
package cn.torrevan.kingdom.wy.model;

/** 区域 */
public class Region {

	private String regionCode;

	private String regionName;

	public String getRegionCode() {
		return regionCode;
	}

	public String getRegionName() {
		return regionName;
	}
}
