/*
 * Checks input against regular expressions that must match the whole string: mobile numbers of 11
 * digits starting 13 to 19, passwords of 6 to 16 ASCII letters or digits, and QQ numbers of 5 to
 * 11 digits not starting with 0.
 */
package com.ac57.model.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class Validator {

	/**
	 * 11 位大陆手机号
	 */
	public static boolean isMobile(String mobile) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * 6-16 位字母或数字
	 */
	public static boolean isPassword(String password) {
		return Pattern.matches("^[a-zA-Z0-9]{6,16}$", password);
	}

	/**
	 * 5-11 位数字，不以 0 开头
	 */
	public static boolean isQQ(String qq) {
		return Pattern.matches("^[1-9]\\d{4,10}$", qq);
	}
}
