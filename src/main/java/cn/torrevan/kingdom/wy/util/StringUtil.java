/*
 * Null and blank checks, a display placeholder, and regex validators for mobile, telephone, email
 * and password text.
 */
package cn.torrevan.kingdom.wy.util;

import java.util.regex.Pattern;

public class StringUtil {

	/** 校验规则，toString()即正则 */
	public enum RegexType {
		/** 密码：6-16位字母或数字 */
		PASSWORD("^[A-Za-z0-9]{6,16}$");

		private final String regex;

		RegexType(String regex) {
			this.regex = regex;
		}

		@Override
		public String toString() {
			// Returning the regex lets RegexType.PASSWORD.toString() be passed straight to
			// isMatch.
			return regex;
		}
	}

	/** null或空串 */
	public static boolean isEmpty(Object value) {
		return value == null || value.toString().length() == 0;
	}

	/** null、空串或只有空白 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	/** 空值显示为"--" */
	public static String formatValue(String value) {
		// Besides blank text, the four-letter text null also maps to --.
		return isBlank(value) || "null".equals(value) ? "--" : value;
	}

	public static boolean isMatch(String regex, String value) {
		// A null value gives false instead of reaching Pattern.matches.
		return value != null && Pattern.matches(regex, value);
	}

	/** 手机号 */
	public static boolean isMobileNumber(String value) {
		// Eleven digits starting with 1 and then 3 to 9: 13800138000 matches, the ten-digit
		// 1380013800 does not.
		return isMatch("^1[3-9]\\d{9}$", value);
	}

	/** 固定电话，可带区号 */
	public static boolean isTelephoneNumber(String value) {
		// Area code 0 plus two or three digits, with an optional dash: both 010-12345678 and
		// 12345678 match.
		return isMatch("^(0\\d{2,3}-?)?\\d{7,8}$", value);
	}

	public static boolean isEmail(String value) {
		return isMatch("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", value);
	}
}
