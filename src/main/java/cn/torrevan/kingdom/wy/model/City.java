/*
 * Serializable code and name pair with no setters, so its values come only from deserialization,
 * as in DictUtils' Gson parsing.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;

/** 城市 */
public class City implements Serializable {

	/** 城市代码 */
	private String city;

	private String cityName;

	public String getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}
}
