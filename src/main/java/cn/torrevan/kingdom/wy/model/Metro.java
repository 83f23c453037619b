/*
 * Read-only metro line id and name, filled by deserialization.
 */
package cn.torrevan.kingdom.wy.model;

/** 地铁线路 */
public class Metro {

	private Long id;

	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
