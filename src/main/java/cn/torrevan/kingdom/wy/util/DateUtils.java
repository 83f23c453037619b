/*
 * Formats epoch milliseconds as date and time text, with null giving an empty string.
 */
package cn.torrevan.kingdom.wy.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** 毫秒时间显示为 yyyy-MM-dd HH:mm */
	public static String formatDateTime(Long time) {
		if (time == null) {
			return "";
		}
		// Builds a new formatter on each call, because SimpleDateFormat is not thread-safe. The
		// output uses the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
