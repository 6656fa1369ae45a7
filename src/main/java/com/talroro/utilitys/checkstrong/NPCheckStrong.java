/*
 * Scores a password by how many character classes it uses plus bonuses for length.
 */
package com.talroro.utilitys.checkstrong;

/**
 * 密码强度：0 为空，1-2 弱，3-4 中，5 及以上强
 */
public class NPCheckStrong {

	public static int GetPwdSecurityLevel(String password) {
		// Null and empty input both score 0.
		if (password == null || password.length() == 0) {
			return 0;
		}
		boolean digit = false, lower = false, upper = false, other = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			// Only ASCII digits and letters are classified, so any other character, including
			// non-ASCII letters, sets the other flag.
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else {
				other = true;
			}
		}
		int level = 0;
		if (digit) level++;
		if (lower) level++;
		if (upper) level++;
		if (other) level++;
		// 长度加分
		if (password.length() >= 8) level++;
		if (password.length() >= 12) level++;
		// The maximum is 6 (four classes plus two length points). For example, a 9-character
		// password with digits, lower and upper letters scores 3 + 1 = 4.
		return level;
	}
}
