package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvotro.sdk.WelrizoLoginActivity;
import com.welrizo.view.WelrizoGetView;

import gameserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.midevik.sdk.SDK;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command (not one of the tests): AppActivity under Robolectric as the host,
 * with the game's server stand-in on loopback. Prints what each screen shows, then signs in as a
 * new player through the native bridge, whose stand-in prints the handler and JSON it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@BeforeClass
	public static void startServer() {
		GameServer.shared(); // before the application, whose config download needs it
	}

	@Test
	public void start() throws Exception {
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		print(app);

		SDK.Login("{}", "onLogin");
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		AppActivityTest.await(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivityForResult()) != null);
		WelrizoLoginActivity login = Robolectric.buildActivity(WelrizoLoginActivity.class, next[0].intent).setup().get();
		print(login);

		System.out.println("Quick play ...");
		login.findViewById(WelrizoGetView.findViewIdByName(login, "btn_play")).performClick();
		AppActivityTest.await(login::isFinishing);
		Intent result = shadowOf(login).getResultIntent();
		System.out.println("Sign-in screen closed with " + shadowOf(login).getResultCode() + ": " + result.getStringExtra("data"));
		shadowOf(app).receiveResult(next[0].intent, shadowOf(login).getResultCode(), result);

		SDK.CallOtherAPI("game.OTHER_API_LV_UPGRADE", "{\"glevel\":\"2\"}", "onLevel");
		SDK.showFloat("1");
		Thread.sleep(1000);
		AppActivityTest.await(() -> true);
		print(app);
		System.out.flush();
	}

	private static void print(Activity act) {
		System.out.println("== " + act.getClass().getSimpleName() + " shows:");
		print(act.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			System.out.println(indent + v.getClass().getSimpleName() + " \"" + t.getText() + "\""
					+ (t.getHint() != null ? " (hint: " + t.getHint() + ")" : ""));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
