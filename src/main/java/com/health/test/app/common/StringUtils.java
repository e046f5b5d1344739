/*
 * Static helpers that test a string for blankness and turn any object into an int, falling back to
 * 0.
 */
package com.health.test.app.common;

/**
 * 字符串操作工具
 */
public class StringUtils {

	/**
	 * 判断给定字符串是否空白串：null、空串或只由空格、制表符、回车、换行组成
	 */
	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input))
			return true;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Only these four characters count as blank: "  \t\n" is empty, while " a " is not.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 对象转整数，null 或无法转换时返回 0
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		try {
			// Parses the object's toString, so Integer 7 and "7" both give 7. "7.5", "abc" and
			// "3000000000" all throw and give 0.
			return Integer.parseInt(obj.toString());
		} catch (Exception e) {
			return 0;
		}
	}
}
