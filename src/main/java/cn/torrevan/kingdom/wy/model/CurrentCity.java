/*
 * Mutable code and name pair for the selected city, plus a factory for the fallback value.
 */
package cn.torrevan.kingdom.wy.model;

/** 当前城市 */
public class CurrentCity {

	private String cityCode;

	private String cityName;

	/** 未选择城市时用深圳 */
	public static CurrentCity defaultCity() {
		// Each call builds a new instance, so a caller can change its copy without affecting
		// others.
		CurrentCity city = new CurrentCity();
		city.setCityCode("440300");
		city.setCityName("深圳市");
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
