/*
 * Validates mainland ID numbers: format, a real past birth date, and for 18-character numbers the
 * checksum character.
 */
package com.talroro.utilitys.regex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验（18 位，含出生日期与校验位；15 位旧号校验出生日期）
 */
public class NPRegexIdCheck {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final char[] CHECK_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean IDCardValidate(String idNumber) {
		if (idNumber == null) {
			return false;
		}
		// Upper-casing lets a lowercase x be accepted as the final character.
		String id = idNumber.trim().toUpperCase();
		String birthday;
		if (id.length() == 18) {
			if (!id.substring(0, 17).matches("\\d{17}") || !id.substring(17).matches("[0-9X]")) {
				return false;
			}
			// Characters 6 to 13 of an 18-character number hold the birth date as yyyyMMdd.
			birthday = id.substring(6, 14);
		} else if (id.length() == 15) {
			if (!id.matches("\\d{15}")) {
				return false;
			}
			// 15-character numbers carry only a two-digit year, so "19" is prefixed to build
			// yyyyMMdd.
			birthday = "19" + id.substring(6, 12);
		} else {
			return false;
		}
		if (!validBirthday(birthday)) {
			return false;
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Each of the first 17 digits is multiplied by the weight at its position and the
				// products are summed.
				sum += (id.charAt(i) - '0') * WEIGHT[i];
			}
			// The remainder mod 11 picks the expected last character, so a remainder of 2 requires
			// 'X'.
			return CHECK_CODE[sum % 11] == id.charAt(17);
		}
		// 15-character numbers have no check character, so the birth date is their last test.
		return true;
	}

	private static boolean validBirthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates that don't exist, such as month 13 or February 30,
		// instead of rolling them over.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			// The date must not be in the future and its year must be 1900 or later.
			return date.getTime() <= System.currentTimeMillis()
					&& Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
