/*
 * Format checks for e-mail addresses and mainland mobile numbers, using precompiled patterns.
 */
package com.talroro.utilitys.regex;

import java.util.regex.Pattern;

/**
 * 邮箱、手机号格式校验
 */
public class NPRegexUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * Eleven digits: a leading 1, a second digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmail(String email) {
		// Null input is rejected rather than passed to the matcher.
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
