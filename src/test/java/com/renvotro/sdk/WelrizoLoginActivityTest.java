/*
 * Drives the sign-in screens end to end under Robolectric against the shared local GameServer.
 * Each test starts the login activity, types into and clicks views found by resource name, and
 * checks two things: the requests the server recorded and the result the activity finishes with.
 * Robolectric does not launch screens started for a result, so open builds each child by hand from
 * the captured intent and back feeds its result to the parent. Asynchronous work is awaited by
 * waitFor, which idles the main looper and polls a condition for up to ten seconds.
 */
package com.renvotro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.welrizo.base.RenvoTroMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.entity.NamePwd;
import com.welrizo.tool.SdCardDBHelper;
import com.welrizo.view.WelrizoGetView;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelrizoLoginActivityTest {
	/**
	 * Shared across all tests, so setUp resets it first; indexes such as get(0) on recorded
	 * requests rely on that reset.
	 */
	private final GameServer server = GameServer.shared();
	/**
	 * Maps each child activity built by open to the request code its parent used, so back can
	 * deliver the child's result under that same code.
	 */
	private final Map<Activity, Integer> requestCodes = new HashMap<>();

	@Before
	public void setUp() {
		server.reset();
		// Gives the Google client id a non-null value before any login screen is built; the Google
		// test expects btn_google to be visible.
		RenvoTroMSG.gplus_client_id = "stand-in-client";
	}

	@Test
	public void registerSignInRecoverPasswordAndBack() throws Exception {
		String name = uniqueName();
		String passport = register(name, "secret1");
		// Registration is the first /mobile/login request, and the username it carries must differ
		// from the typed name, so the name is not sent as typed.
		Map<String, String> sent = server.requests("/mobile/login").get(0);
		assertEquals("register", sent.get("method"));
		assertNotEquals(name, sent.get("username"));

		WelrizoLoginActivity login = start();
		// The new login screen fills in the registered name asynchronously, hence the wait rather
		// than a direct read.
		waitFor(() -> name.equals(text(login, "edt_login_username")));
		type(login, "edt_login_password", "");
		click(login, "btn_welrizo");
		// An empty password is refused locally with the format toast, and no js_login request
		// reaches the server.
		assertEquals(string("format_tip_password_empty"), ShadowToast.getTextOfLatestToast());
		assertTrue(methods().stream().noneMatch("js_login"::equals));

		type(login, "edt_login_password", "wrong99");
		click(login, "btn_welrizo");
		// A wrong password shows the server's error text as a toast, and the screen stays open.
		waitFor(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		type(login, "edt_login_password", "secret1");
		click(login, "btn_welrizo");
		// Signing in with the registered password yields the same passport that registration
		// handed back.
		assertEquals(passport, finished(login));

		WelrizoLoginActivity again = start();
		click(again, "tv_login_getpassword");
		WelrizoGetPasswordActivity getpw = open(again, WelrizoGetPasswordActivity.class);
		type(getpw, "edt_getpw_username", name);
		click(getpw, "btn_getpassword");
		waitFor(getpw::isFinishing);
		// The recover-password screen finishes after its request, and its toast names the account.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(name));

		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the login screen finishes it with result code 1023, not the 1024 that finished()
		// expects after a sign-in.
		assertEquals(1023, shadowOf(again).getResultCode());
		assertTrue(again.isFinishing());
	}

	@Test
	public void accountManageChangesPasswordAndNewOneSignsIn() throws Exception {
		String name = uniqueName();
		String passport = register(name, "oldpass1");
		WelrizoLoginActivity login = start();
		click(login, "tv_login_accountmanage");
		WelrizoAccountManage manage = open(login, WelrizoAccountManage.class);
		click(manage, "btn_accountmanage_updatepassword");
		WelrizoUpdatePasswordActivity update = open(manage, WelrizoUpdatePasswordActivity.class);
		type(update, "edt_updatepw_account", name);
		// The server rejects a wrong old password and the update screen stays open; the retry with
		// the right one lets it finish.
		type(update, "edt_updatepw_oldpassword", "notmine1");
		type(update, "edt_updatepw_newpassword", "newpass2");
		type(update, "edt_updatepw_reppassword", "newpass2");
		click(update, "btn_updatepassword");
		waitFor(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(update.isFinishing());
		type(update, "edt_updatepw_oldpassword", "oldpass1");
		click(update, "btn_updatepassword");
		// Results pass back child to parent, update to manage and then manage to login, after
		// which the login screen shows the new password.
		back(manage, update);
		back(login, manage);
		waitFor(() -> "newpass2".equals(text(login, "edt_login_password")));
		assertEquals(name, text(login, "edt_login_username"));
		click(login, "btn_welrizo");
		assertEquals(passport, finished(login));
	}

	@Test
	public void quickPlayTwiceThenNoticeAndBindScreens() throws Exception {
		WelrizoLoginActivity login = start();
		click(login, "btn_play");
		String passport = finished(login);
		login = start();
		click(login, "btn_play");
		assertEquals(passport, finished(login));
		List<Map<String, String>> fast = server.requests("/mobile/login");
		// Only fast-login requests are kept: the first must say isFirst=yes, the second isFirst=no
		// with a non-empty ps, and both taps finish with one passport.
		fast.removeIf(r -> !"mobile_fast_login".equals(r.get("method")));
		assertEquals("yes", fast.get(0).get("isFirst"));
		assertEquals("no", fast.get(1).get("isFirst"));
		assertFalse(fast.get(1).get("ps").isEmpty());

		// With /switch/new reporting both a notice and a bind prompt, quick play opens the notice
		// first and, once it closes, the bind screen with BandType Login_new.
		server.override("/switch/new", 200, "{\"code\":\"1000\",\"bangding\":{\"code\":\"1\",\"content\":\"Bind now\"},"
				+ "\"notice\":{\"code\":\"1\",\"content\":\"Maintenance at five\"}}");
		WelrizoLoginActivity third = start();
		click(third, "btn_play");
		WelrizoNoteActivity note = open(third, WelrizoNoteActivity.class);
		assertEquals("Maintenance at five", text(note, "tv_note_content"));
		click(note, "btn_note_ok");
		back(third, note);
		WelrizoQZBingActivity bind = open(third, WelrizoQZBingActivity.class);
		assertEquals("Login_new", bind.getIntent().getStringExtra("BandType"));
		String name = uniqueName();
		type(bind, "edt_bind_username", name);
		type(bind, "edt_bind_password", "bindpw1");
		click(bind, "btn_bind");
		back(third, bind);
		// Binding keeps the passport, and the next login screen prefills the bound name.
		assertEquals(passport, finished(third));
		WelrizoLoginActivity fourth = start();
		waitFor(() -> name.equals(text(fourth, "edt_login_username")));
	}

	@Test
	public void facebookAndGoogleSignIn() throws Exception {
		WelrizoLoginActivity login = start();
		click(login, "btn_facebook");
		finished(login);
		// The token the server receives must start with fb-.
		assertTrue(server.requests("/mobile/facebook").get(0).get("access_token").startsWith("fb-"));

		WelrizoLoginActivity google = start();
		assertEquals(View.VISIBLE, view(google, "btn_google").getVisibility());
		click(google, "btn_google");
		// Google sign-in passes through SignInHubActivity, whose result must be handed back before
		// the login can finish.
		back(google, open(google, SignInHubActivity.class));
		finished(google);
		assertTrue(server.requests("/mobile/google").get(0).get("access_token").startsWith("gplus-"));
	}

	@Test
	public void savedAccountsFillFieldsAndDelete() {
		String first = uniqueName(), second = uniqueName() + "b";
		SdCardDBHelper db = SdCardDBHelper.getInstance(RuntimeEnvironment.getApplication());
		// Both saves are asynchronous; the later one, second, is expected in the username field
		// and as the top popup row.
		db.saveAccountInfoAsync(first, "pass_one");
		db.saveAccountInfoAsync(second, "pass_two");
		WelrizoLoginActivity login = start();
		waitFor(() -> second.equals(text(login, "edt_login_username")));

		ViewGroup rows = showMoreUsers(login);
		assertEquals(second, text(rows.getChildAt(0), "tv_moreuser_name"));
		// Picking the second row fills both fields with the first account and unchecks the
		// more-users box.
		click(rows.getChildAt(1), "tv_moreuser_name");
		assertEquals(first, text(login, "edt_login_username"));
		assertEquals("pass_one", text(login, "edt_login_password"));
		assertFalse(((CheckBox) view(login, "chk_moreuser")).isChecked());

		// Deleting the top row removes second; the list is read back asynchronously, so the wait
		// is for first to appear before second's absence is checked.
		click(showMoreUsers(login).getChildAt(0), "tv_moreuser_delete");
		List<String> left = new ArrayList<>();
		db.getAllAccountInfoAsync(list -> { for (NamePwd n : list) left.add(n.getName()); });
		waitFor(() -> left.contains(first));
		assertFalse(left.contains(second));
	}

	/**
	 * Checks chk_moreuser to open the account popup and returns its lay_moreuser container, whose
	 * children are the saved-account rows.
	 */
	private ViewGroup showMoreUsers(WelrizoLoginActivity login) {
		click(login, "chk_moreuser");
		waitFor(() -> popup() != null && popup().isShowing());
		return (ViewGroup) popup().getContentView().findViewById(WelrizoGetView.getViewId(login, "lay_moreuser"));
	}

	private static PopupWindow popup() {
		// Latest popup window Robolectric recorded for the application; it may be null before any
		// is shown, which showMoreUsers checks.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Registers through the login's register screen; returns the passport the login hands back. */
	private String register(String name, String pwd) throws Exception {
		WelrizoLoginActivity login = start();
		click(login, "tv_login_register");
		WelrizoRegisterActivity reg = open(login, WelrizoRegisterActivity.class);
		type(reg, "edt_register_username", name);
		type(reg, "edt_register_password", pwd);
		click(reg, "btn_register");
		// The register screen's result must reach the login first; only then does the login finish
		// with a passport.
		back(login, reg);
		return finished(login);
	}

	private WelrizoLoginActivity start() {
		// Cleared so the wait below sees the value the new screen sets, not one left by an earlier
		// screen.
		WelrizoUserMSG.sec = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelrizoLoginActivity.class)
				.putExtra("siteCode", "welrizo").putExtra("gameCode", "welrizogame");
		// setup() runs create, start and resume, so the screen's start-up work is already under
		// way when the wait begins.
		WelrizoLoginActivity login = Robolectric.buildActivity(WelrizoLoginActivity.class, intent).setup().get();
		waitFor(() -> WelrizoUserMSG.sec != null);
		return login;
	}

	/** Opens the screen that from started for a result, as the system would. */
	private <T extends Activity> T open(Activity from, Class<T> cls) {
		// Starting may follow asynchronous work, so the peek is polled; getNext then consumes the
		// intent, and a later open on the same parent gets the next one.
		waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(cls, started.intent).setup().get();
		requestCodes.put(child, started.requestCode);
		return child;
	}

	/** Hands the finished child's result back to from. */
	private void back(Activity from, Activity child) {
		// Works only for children built by open, since the request code comes from requestCodes.
		waitFor(child::isFinishing);
		shadowOf(from).callOnActivityResult(requestCodes.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/**
	 * Waits for the login to finish, asserts result code 1024, and returns the non-empty passport
	 * from the JSON in its data extra.
	 */
	private static String finished(Activity login) throws Exception {
		waitFor(login::isFinishing);
		assertEquals(1024, shadowOf(login).getResultCode());
		String passport = new JSONObject(shadowOf(login).getResultIntent().getStringExtra("data")).getString("passport");
		assertFalse(passport.isEmpty());
		return passport;
	}

	/**
	 * Lists the method field of each /mobile/login request in the order the server recorded them.
	 */
	private List<String> methods() {
		List<String> list = new ArrayList<>();
		server.requests("/mobile/login").forEach(r -> list.add(r.get("method")));
		return list;
	}

	private static String uniqueName() {
		// Keeps the last nine digits of nanoTime, e.g. 12345678901234 gives u678901234; the
		// saved-accounts test adds b to its second name so the two differ even if the digits
		// match.
		return "u" + System.nanoTime() % 1000000000L;
	}

	/**
	 * Looks up an app string by resource name so toasts can be compared with the app's own text.
	 */
	private static String string(String name) {
		return WelrizoGetView.findStringByName(RuntimeEnvironment.getApplication(), name);
	}

	/**
	 * Resolves the id by resource name and searches either an activity or a view subtree, so the
	 * helpers also work on popup rows.
	 */
	private static View view(Object in, String name) {
		int id = WelrizoGetView.getViewId(RuntimeEnvironment.getApplication(), name);
		return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
	}

	private static void click(Object in, String name) {
		view(in, name).performClick();
	}

	private static void type(Object in, String name, String text) {
		((TextView) view(in, name)).setText(text);
	}

	private static String text(Object in, String name) {
		return ((TextView) view(in, name)).getText().toString();
	}

	/**
	 * Each round drains the main looper before checking, so posted callbacks run first; it fails
	 * after 10000 ms and sleeps 20 ms between rounds so background threads can progress.
	 */
	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure, so waitFor need not declare a checked
				// exception.
				throw new AssertionError(e);
			}
		}
	}
}
