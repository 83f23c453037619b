/*
 * Holds shared key names, here the name of one SharedPreferences entry.
 */
package cn.torrevan.kingdom.wy.util;

public class Constants {

	/** 字典已更新（SharedPreferences键） */
	public static final String DICT_UPDATED_KEY = "share_dict_updated";
}
