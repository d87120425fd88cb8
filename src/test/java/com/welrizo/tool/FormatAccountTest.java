/*
 * Checks FormatAccount's input checks: each refused case must return false and show, as the latest
 * toast, the string resource the tip names, while valid input returns true.
 */
package com.welrizo.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormatAccountTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Resolves the tip by resource name in the app package, so a missing string fails at lookup
	 * rather than at the comparison.
	 */
	private void refused(boolean result, String tip) {
		assertFalse(result);
		assertEquals(ctx.getString(ctx.getResources().getIdentifier(tip, "string",
				ctx.getPackageName())), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesEmptyOrMalformedSignIn() {
		// Each case breaks one rule while the others hold, e.g. a five-character password with a
		// valid account gets format_tip_password_wrong.
		refused(FormatAccount.checkAccountMSG(ctx, "", "secret1"), "format_tip_account_empty");
		refused(FormatAccount.checkAccountMSG(ctx, "a b!", "secret1"), "format_tip_account_wrong");
		refused(FormatAccount.checkAccountMSG(ctx, "player1", ""), "format_tip_password_empty");
		refused(FormatAccount.checkAccountMSG(ctx, "player1", "12345"), "format_tip_password_wrong");
		assertTrue(FormatAccount.checkAccountMSG(ctx, "player1", "secret1"));
	}

	@Test
	public void refusesUnequalNewPasswords() {
		// An empty old password and unequal new passwords are each refused, while matching new
		// passwords pass.
		refused(FormatAccount.checkUpdatePasswordAccountMSG(ctx, "player1", "", "newpass1",
				"newpass1"), "format_tip_oldpassword_empty");
		refused(FormatAccount.checkUpdatePasswordAccountMSG(ctx, "player1", "secret1",
				"newpass1", "newpass2"), "format_tip_password_not_same");
		assertTrue(FormatAccount.checkUpdatePasswordAccountMSG(ctx, "player1", "secret1",
				"newpass1", "newpass1"));
	}
}
