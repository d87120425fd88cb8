/*
 * Robolectric tests that drive the BluePay and MyCard pay screens against a GameServer, which
 * records each form it receives by path. setUp signs in a quick-play player through the login
 * address to get a session id and passport. It then fills the shared player and role fields,
 * clears the server's record and waits out the one-second tap guard. Each test opens a screen with
 * a channel name, waits for the pay list and taps a row's pay button. It then checks the dialogs,
 * toasts, started screens and the forms the server received. tearDown sets BluePay's result code
 * to 603 and MyCard's paid flag to false.
 */
package com.renvotro.sdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.SEND_SMS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bluepay.pay.BluePay;
import com.welrizo.base.RenvoTroMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.tool.LP_URL;
import com.welrizo.view.WelrizoGetView;

import gameserver.GameServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tw.com.mycard.paymentsdk.MyCardSDK;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = GameServer.shared();
		// a new quick-play player and its passport, as sign-in leaves them
		WelrizoUserMSG.sessionid = new JSONObject(login("method=mobile_fast_login&isFirst=yes")).getString("sessionID");
		// The passport request sends the session id from the first call, as sign-in does.
		WelrizoUserMSG.passport = new JSONObject(login("method=get_mobile_passport_login_param&sessionID="
				+ WelrizoUserMSG.sessionid)).getString("passport");
		WelrizoUserMSG.roleid = "r7";
		WelrizoUserMSG.channel_flag = "";
		RenvoTroMSG.siteCode = "welrizo";
		RenvoTroMSG.gameCode = "g1";
		RenvoTroMSG.serverCode = "s1";
		RenvoTroMSG.glevel = "3";
		RenvoTroMSG.gameserver = "Server 1";
		// The reset comes after sign-in, so the assertions see only requests that the pay screens
		// made.
		server.reset();
		// The tap guard's last time is static and carries over from the previous test, so this
		// wait applies to every test.
		Thread.sleep(1100); // taps closer than 1 s are ignored
	}

	@After
	public void tearDown() {
		BluePay.setResultCode(603);
		MyCardSDK.setPaid(false);
	}

	@Test
	public void bluePaySdkChannelPaysAndShowsTheAnswer() throws Exception {
		Activity a = open(WelrizoBluePayActivity.class, "BluePay_sdksms", true);
		// Row 1 is the second item, 150 THB, and its confirm dialog names 500 LPoint.
		View row = row(a, 1);
		assertEquals("150 THB", ((TextView) row.findViewById(id(a, "tv_item_amount"))).getText().toString());
		row.findViewById(id(a, "btn_item_pay")).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("500 LPoint", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		ShadowAlertDialog answer = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("User cancel", answer.getTitle().toString());
		// While BluePay's result code is not 200, the answer reads "User cancel". Its price,
		// 15000, is 100 times the item amount of 150.
		assertTrue(answer.getMessage().toString().contains("price:15000"));
		assertEquals("150", server.requests("/bluepay/init").get(0).get("amount"));
		assertEquals("150", server.requests("/bluepay/order").get(0).get("amount"));
		// The unpaid order reaches init and order with the row's amount but never reaches back.
		assertTrue(server.requests("/bluepay/back").isEmpty());

		// paid: the order is confirmed with the server before "Success" is shown
		BluePay.setResultCode(200);
		// This waits out the tap guard again before the second tap.
		Thread.sleep(1100);
		row(a, 0).findViewById(id(a, "btn_item_pay")).performClick();
		AlertDialog confirm2 = ShadowAlertDialog.getLatestAlertDialog();
		confirm2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm2);
		assertEquals("Success", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Map<String, String> back = server.requests("/bluepay/back").get(0);
		// The back call carries an order id starting with "LP" and the passport from setUp.
		assertTrue(back.get("lpOrderID").startsWith("LP"));
		assertEquals(WelrizoUserMSG.passport, back.get("passport"));
	}

	@Test
	public void bluePayWebChannelOpensWebPayWithItemAmount() throws Exception {
		Activity a = open(WelrizoBluePayActivity.class, "BluePay_websms", true);
		row(a, 0).findViewById(id(a, "btn_item_pay")).performClick();
		// Robolectric only records the started intent, so the web screen is built from it by hand
		// on the next lines.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WelrizoBluePayWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("30", next.getStringExtra("amount"));
		Activity web = Robolectric.buildActivity(WelrizoBluePayWebActivity.class, next).setup().get();
		String url = shadowOf((WebView) web.findViewById(id(web, "wv_bluepayweb"))).getLastLoadedUrl();
		// The web view's url must carry the channel as cashFlow and row 0's amount, 30.
		assertTrue(url, url.contains("cashFlow=BluePay_websms") && url.contains("amount=30"));
	}

	@Test
	public void bluePayStopDropsThePendingListAndResumeAsksAgain() throws Exception {
		// Permissions are granted here rather than through open because the test needs the
		// controller to drive the lifecycle.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, SEND_SMS);
		WelrizoUserMSG.channelname = "BluePay_sdksms";
		ActivityController<WelrizoBluePayActivity> c;
		synchronized (server) { // the server answers nothing while the test holds it
			c = Robolectric.buildActivity(WelrizoBluePayActivity.class).setup();
			// The screen is paused and stopped before the server can answer the list request.
			c.pause().stop();
		}
		Thread.sleep(500);
		// The wait and looper idle let any posted answer land. The list must still have no
		// adapter, so the stopped screen drops the answer.
		ShadowLooper.idleMainLooper();
		assertNull(((ListView) c.get().findViewById(id(c.get(), "mylistview"))).getAdapter());
		// Restart and resume must ask again. row then waits for at least two items.
		c.restart().resume();
		row(c.get(), 0);
	}

	@Test
	public void bluePayWithPhoneAndSmsRefusedSaysWhyAndPaysNothing() throws Exception {
		// The screen is opened without permissions, so it asks for both, and the test denies both.
		Activity a = open(WelrizoBluePayActivity.class, "BluePay_sdksms", false);
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PERMISSION_DENIED, PERMISSION_DENIED });
		String why = WelrizoGetView.findStringByName(a, "bluepay_refuse_phone_sms");
		assertEquals(why, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		// A tap after refusal shows the same text as a toast, opens no new dialog and sends no
		// init.
		row(a, 0).findViewById(id(a, "btn_item_pay")).performClick();
		assertEquals(why, ShadowToast.getTextOfLatestToast());
		assertEquals(refusal, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(server.requests("/bluepay/init").isEmpty());
	}

	@Test
	public void mycardPaysThroughAuthCodeAndReportsOnlyPaidResults() throws Exception {
		// MyCard is opened without the phone and SMS permissions.
		Activity a = open(WelrizoMycardTWActivity.class, "MyCard_TW", false);
		// Row 2 is tapped while MyCard is unpaid. The test expects the failure toast, an authinfo
		// for 1000 LPoint, an authcode with itemCode "MyCard_TW_1000" and no callback.
		row(a, 2).findViewById(id(a, "btn_item_pay")).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(WelrizoGetView.findStringByName(a, "mycard_code_payfailue"), ShadowToast.getTextOfLatestToast());
		assertEquals("1000", server.requests("/mycard/authinfo").get(0).get("lpoint"));
		assertEquals("MyCard_TW_1000", server.requests("/mycard/authcode").get(0).get("itemCode"));
		assertTrue(server.requests("/mycard/callback").isEmpty());

		// Once paid, the row 0 tap must send the callback with an auth code, and the dialog must
		// name that code.
		MyCardSDK.setPaid(true);
		Thread.sleep(1100);
		row(a, 0).findViewById(id(a, "btn_item_pay")).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String authCode = server.requests("/mycard/callback").get(0).get("authCode");
		assertEquals("MyCard order " + authCode + " received",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withoutSessionListsStayEmptyAndNothingIsSent() throws Exception {
		// With no session, neither screen fills its list or asks the server for channel items.
		WelrizoUserMSG.sessionid = null;
		Activity blue = open(WelrizoBluePayActivity.class, "BluePay_sdksms", true);
		Activity mycard = open(WelrizoMycardTWActivity.class, "MyCard_TW", false);
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(((ListView) blue.findViewById(id(blue, "mylistview"))).getAdapter());
		assertNull(((ListView) mycard.findViewById(id(mycard, "mylistview"))).getAdapter());
		assertTrue(server.requests("/pay/channelitem").isEmpty());
	}

	/**
	 * open grants both permissions if asked and sets the channel name the screen reads. setup then
	 * runs the full create, start and resume sequence.
	 */
	private <T extends Activity> T open(Class<T> screen, String channel, boolean granted) {
		if (granted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, SEND_SMS);
		}
		WelrizoUserMSG.channelname = channel;
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Row of the pay list once it has two items or more. */
	private static View row(Activity a, int position) throws Exception {
		ListView list = a.findViewById(id(a, "mylistview"));
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		// getView is called with a null convertView, so each call builds a fresh row.
		return list.getAdapter().getView(position, null, list);
	}

	private static int id(Activity a, String name) {
		return WelrizoGetView.getViewId(a, name);
	}

	/**
	 * waitFor polls for up to 10 s and idles the main looper between checks so posted callbacks
	 * run. It fails with "timed out" when the time runs out.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/**
	 * login posts the raw form to the login address and returns the body. A 4xx or 5xx answer
	 * makes getInputStream throw.
	 */
	private static String login(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(LP_URL.welrizo_login).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
