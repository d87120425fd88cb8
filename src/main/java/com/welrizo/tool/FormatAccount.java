/*
 * Validates input before account requests. checkAccountMSG covers a username and a password, and
 * checkUpdatePasswordAccountMSG adds old, new and repeated passwords. The checks run in order and
 * stop at the first failure, so each call shows at most one toast, naming that failure.
 */
package com.welrizo.tool;

import android.content.Context;
import android.text.TextUtils;

import com.lunplayfloat.service.ToastEx;

/**
 * Checks account input before anything is sent; a refusal shows a toast saying why.
 */
public class FormatAccount {
	// letters, digits, '_', '.', '@', '-'; 4 to 30 characters
	private static final String ACCOUNT = "[A-Za-z0-9_.@\\-]{4,30}";
	// no spaces; 6 to 20 characters
	private static final String PASSWORD = "\\S{6,20}";

	public static boolean checkAccountMSG(Context context, String username, String password) {
		return checkAccount(context, username)
				&& checkPassword(context, password, "format_tip_password_empty",
						"format_tip_password_wrong");
	}

	public static boolean checkUpdatePasswordAccountMSG(Context context, String username,
			String oldpassword, String newpassword, String reppassword) {
		if (!checkAccount(context, username)
				|| !checkPassword(context, oldpassword, "format_tip_oldpassword_empty",
						"format_tip_password_wrong")
				|| !checkPassword(context, newpassword, "format_tip_newpassword_empty",
						"format_tip_password_wrong")) {
			return false;
		}
		// Compared only after all formats pass. For example, new abc123 with repeat abc124 passes
		// the pattern but fails here with the not_same tip.
		if (!newpassword.equals(reppassword)) {
			ToastEx.showRes(context, "format_tip_password_not_same");
			return false;
		}
		return true;
	}

	private static boolean checkAccount(Context context, String username) {
		if (TextUtils.isEmpty(username)) {
			ToastEx.showRes(context, "format_tip_account_empty");
			return false;
		}
		// String.matches needs the whole string to fit the pattern, so "ab" fails the 4 to 30
		// length and "a b c d" fails on its spaces.
		if (!username.matches(ACCOUNT)) {
			ToastEx.showRes(context, "format_tip_account_wrong");
			return false;
		}
		return true;
	}

	private static boolean checkPassword(Context context, String password, String emptyTip,
			String wrongTip) {
		if (TextUtils.isEmpty(password)) {
			ToastEx.showRes(context, emptyTip);
			return false;
		}
		if (!password.matches(PASSWORD)) {
			ToastEx.showRes(context, wrongTip);
			return false;
		}
		return true;
	}
}
