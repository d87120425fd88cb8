package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvotro.sdk.WelrizoAccountManage;
import com.renvotro.sdk.WelrizoBluePayActivity;
import com.renvotro.sdk.WelrizoLoginActivity;
import com.renvotro.sdk.WelrizoMycardTWActivity;
import com.welrizo.base.RenvoTroMSG;
import com.welrizo.base.WelrizoUserMSG;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.midevik.sdk.Data;
import org.midevik.sdk.JSONTool;
import org.midevik.sdk.LoginACKData;
import org.midevik.sdk.PayACKData;
import org.midevik.sdk.SDK;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The bridge: SDK's calls reach AppActivity through SDKImp and come back through the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private AppActivity act;

	@Before
	public void start() {
		act = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private Intent awaitStarted() throws InterruptedException {
		final ShadowActivity shadow = shadowOf(act);
		final AtomicReference<Intent> started = new AtomicReference<>();
		await(() -> {
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			if (next != null) started.set(next.intent);
			return started.get() != null;
		});
		return started.get();
	}

	@Test
	public void loginOpensSignInAndRepliesWithPassport() throws Exception {
		assertTrue(SDK.getSharSDK() != null);
		final AtomicReference<LoginACKData> reply = new AtomicReference<>();
		SDK.getSharSDK().Login("{}", reply::set);
		Intent login = awaitStarted();
		assertEquals(WelrizoLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("welrizo", login.getStringExtra("siteCode"));
		shadowOf(act).receiveResult(login, 1024, new Intent().putExtra("data",
				"{\"code\":\"1406\",\"passport\":\"P1\",\"ck\":\"C1\",\"t\":\"99\",\"sitecode\":\"welrizo\"}"));
		await(() -> reply.get() != null);
		assertEquals("P1", reply.get().passport);
		assertEquals("99", reply.get().time);

		reply.set(null);
		SDK.getSharSDK().Login("{}", reply::set);
		shadowOf(act).receiveResult(awaitStarted(), 1023, new Intent().putExtra("data", ""));
		await(() -> reply.get() != null);
		assertNull(reply.get().passport);
	}

	@Test
	public void payOpensTheChannelsScreenAndRepliesWhenItCloses() throws Exception {
		final AtomicReference<PayACKData> reply = new AtomicReference<>();
		String order = "{\"roleid\":\"R7\",\"serverCode\":\"S2\",\"glevel\":\"12\",\"gameserver\":\"g1\"}";
		SDK.getSharSDK().Pay("{\"channelname\":\"BluePay_sms\",\"channel_flag\":\"1\"}", order, reply::set);
		Intent pay = awaitStarted();
		assertEquals(WelrizoBluePayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("R7", WelrizoUserMSG.roleid);
		assertEquals("S2", RenvoTroMSG.serverCode);
		shadowOf(act).receiveResult(pay, Activity.RESULT_CANCELED, null);
		await(() -> reply.get() != null);
		assertEquals(Activity.RESULT_CANCELED, reply.get().co);
		assertEquals("BluePay_sms", reply.get().msg);

		SDK.getSharSDK().Pay("{\"channelname\":\"MyCard_TW\"}", order, reply::set);
		assertEquals(WelrizoMycardTWActivity.class.getName(), awaitStarted().getComponent().getClassName());

		// Bad JSON opens nothing.
		SDK.getSharSDK().Pay("not json", order, reply::set);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(act).getNextStartedActivityForResult());
	}

	@Test
	public void otherApisReplyByNameEnding() throws Exception {
		final StringBuilder replies = new StringBuilder();
		SDK.getSharSDK().CallOtherAPI("game.OTHER_API_CREATE_ROLE_COMPALTE",
				"{\"roleid\":\"R9\",\"serverCode\":\"S9\",\"gameserver\":\"G9\"}", t -> replies.append(msg(t)).append(';'));
		SDK.getSharSDK().CallOtherAPI("game.OTHER_API_LV_UPGRADE", "{\"glevel\":\"30\"}", t -> replies.append(msg(t)).append(';'));
		SDK.getSharSDK().CallOtherAPI("game.OTHER_API_GUIDE_COMPLATE", "{}", t -> replies.append(msg(t)).append(';'));
		SDK.getSharSDK().CallOtherAPI("game.UNKNOWN", "{}", t -> replies.append("unexpected;"));
		await(() -> replies.toString().split(";").length >= 3);
		Thread.sleep(200);
		assertEquals("OTHER_API_ON_CREATE_ROLE_COMPLATE;OTHER_API_LV_UPGRADE!;OTHER_API_ON_COMPLATE_GUIDE!;",
				replies.toString());
		assertEquals("R9", WelrizoUserMSG.roleid);
		assertEquals("G9", RenvoTroMSG.gameserver);
		assertEquals("30", RenvoTroMSG.glevel);
		assertEquals("{}", JSONTool.creaetJSONOBJ().toJSONString());
	}

	private static String msg(Data t) {
		return ((org.midevik.Imp.LVUpgradeData) t).msg;
	}

	@Test
	public void showFloatShowsAndHidesTheButton() throws Exception {
		RenvoTroMSG.isFloatButtonVisible = true;
		SDK.showFloat("1");
		final AtomicReference<Button> button = new AtomicReference<>();
		await(() -> {
			button.set(findButton(act.getWindow().getDecorView()));
			return button.get() != null;
		});
		assertEquals(View.VISIBLE, button.get().getVisibility());
		button.get().performClick();
		assertEquals(WelrizoAccountManage.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		SDK.showFloat("0");
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, button.get().getVisibility());
	}

	private static Button findButton(View v) {
		if (v instanceof Button) return (Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i));
				if (b != null) return b;
			}
		}
		return null;
	}
}
