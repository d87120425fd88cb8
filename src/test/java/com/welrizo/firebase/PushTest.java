/*
 * Exercises the Firebase messaging code under Robolectric across three areas.
 * MyFirebaseMessagingService turns messages into notifications, and FirebaseUtils posts the push
 * token to the shared GameServer's /fcm/token at most once per code within a time window. The web
 * view screen loads a URL under a title. waitFor checks its condition every 50 ms for up to ten
 * seconds, idling the main looper between checks, and tearDown resets the server after each test.
 */
package com.welrizo.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.renvotro.sdk.WelrizoWebViewActivity;
import com.welrizo.view.WelrizoGetView;

import gameserver.GameServer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final GameServer server = GameServer.shared();

	@After
	public void tearDown() {
		server.reset();
	}

	/**
	 * Checks the condition before idling the looper, and the Callable lets a condition throw
	 * checked exceptions.
	 */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void notificationMessageIsShownAndOpensTheGame() {
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		ShadowNotificationManager nm = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

		// A message with data but no title or body must post no notification.
		service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("k", "v"), null, null));
		assertEquals("data-only: none", 0, nm.size());

		// With a title and body, the first notification carries both, and its tap intent opens
		// AppActivity.
		service.onMessageReceived(new RemoteMessage("sender", Collections.<String, String>emptyMap(), "Event", "Double gold today"));
		Notification n = nm.getNotification(0);
		assertEquals("Event", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Double gold today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void tokenIsSentOncePerHalfHourUnlessServerRefuses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The token given to onNewToken is what later sends carry; the server is reset afterwards
		// so only the sends below are counted.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-1");
		String pkg = app.getPackageName();
		server.reset();

		FirebaseUtils.sendRefreshTokenToServer(app, "P100", "game", "android", pkg);
		// The send is asynchronous, and the lastTimeP100 preference being written marks it done.
		waitFor(() -> app.getSharedPreferences("firebase", 0).contains("lastTimeP100"));
		List<Map<String, String>> sent = server.requests("/fcm/token");
		assertEquals(1, sent.size());
		assertEquals("push-token-1", sent.get(0).get("authorization"));
		// A second P100 send within the window posts nothing; the half-second sleep gives any
		// stray request time to arrive.
		FirebaseUtils.sendRefreshTokenToServer(app, "P100", "game", "android", pkg);
		Thread.sleep(500);
		assertEquals("within 30 minutes: nothing", 1, server.requests("/fcm/token").size());

		// another code: no time kept, so the next sign-in sends again
		server.override("/fcm/token", 200, "{\"code\":\"0\"}");
		FirebaseUtils.sendRefreshTokenToServer(app, "P200", "game", "android", pkg);
		waitFor(() -> server.requests("/fcm/token").size() == 2);
		// Once the refused reply is handled, a second P200 send still posts, making three
		// requests.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		FirebaseUtils.sendRefreshTokenToServer(app, "P200", "game", "android", pkg);
		waitFor(() -> server.requests("/fcm/token").size() == 3);

		// a refreshed token is the one sent once the half hour is over
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-2");
		// A stored time of 1 ms after the epoch puts the last send far enough back that the window
		// has passed.
		app.getSharedPreferences("firebase", 0).edit().putLong("lastTimeP100", 1).commit();
		FirebaseUtils.sendRefreshTokenToServer(app, "P100", "game", "android", pkg);
		waitFor(() -> server.requests("/fcm/token").size() == 4);
		assertEquals("push-token-2", server.requests("/fcm/token").get(3).get("authorization"));
	}

	@Test
	public void webViewShowsUrlUnderName() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelrizoWebViewActivity.class)
				.putExtra("name", "News").putExtra("url", "http://127.0.0.1:18080/news");
		// The name extra becomes the title text, and the url extra is the last URL the web view
		// loaded.
		WelrizoWebViewActivity act = Robolectric.buildActivity(WelrizoWebViewActivity.class, intent).setup().get();
		assertEquals("News", ((TextView) act.findViewById(WelrizoGetView.getViewId(act, "tv_webview_title"))).getText().toString());
		assertEquals("http://127.0.0.1:18080/news",
				shadowOf((android.webkit.WebView) act.findViewById(WelrizoGetView.getViewId(act, "wv_webview"))).getLastLoadedUrl());
	}
}
