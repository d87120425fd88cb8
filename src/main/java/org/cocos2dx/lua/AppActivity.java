/*
 * Bridges the native game to the sign-in and pay screens. onCreate installs SDKImp as the SDK,
 * starts crash reporting and keeps this activity for getContext_2. login and conversion store the
 * game's callback and open a screen for a result. onActivityResult turns that result into a
 * LoginACKData or PayACKData, replies on the GL thread and clears the callback. ShowFloat,
 * roleCreate, upLevel and tutorialCompletion copy game data into the shared static fields and log
 * tracking events.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renvotro.sdk.WelrizoAccountManage;
import com.renvotro.sdk.WelrizoBluePayActivity;
import com.renvotro.sdk.WelrizoLoginActivity;
import com.renvotro.sdk.WelrizoMycardTWActivity;
import com.welrizo.base.RenvoTroMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.tool.JSONUtils;
import com.welrizo.tool.paySentToAppsflyer;
import com.welrizo.view.WelrizoGetView;

import org.Midevik.Log.LogHasCallbackDefault;
import org.Midevik.Log.LogReports;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.midevik.Imp.LoginACKData;
import org.midevik.Imp.PayACKData;
import org.midevik.Imp.SDKImp;
import org.midevik.sdk.Data;
import org.midevik.sdk.ICallback;
import org.midevik.sdk.SDK;

/**
 * The game's launcher: sets the SDK bridge, reports stored crash logs, and opens the sign-in and
 * pay screens for the game's native side.
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * These request codes tell onActivityResult which screen returned.
	 */
	private static final int REQUEST_LOGIN = 1001;
	private static final int REQUEST_PAY = 1002;

	/**
	 * This field is set in onCreate and stays null until the first onCreate runs.
	 */
	private static AppActivity sContext_2 = null;

	private ICallback<org.midevik.sdk.LoginACKData> loginCallback;
	private ICallback<org.midevik.sdk.PayACKData> payCallback;
	private Button floatButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext_2 = this;
		SDK.setSharSDK(new SDKImp());
		LogReports.InitCrashReports(this, new LogHasCallbackDefault());
	}

	public static AppActivity getContext_2() {
		return sContext_2;
	}

	public void login(final ICallback<org.midevik.sdk.LoginACKData> callback) {
		// A second login before the first returns replaces the stored callback, so only the latest
		// caller hears back.
		loginCallback = callback;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(AppActivity.this, WelrizoLoginActivity.class);
				// The site and game codes come from the string resources site_code and game_code.
				// A missing name makes findStringByName throw.
				intent.putExtra("siteCode", WelrizoGetView.findStringByName(AppActivity.this, "site_code"));
				intent.putExtra("gameCode", WelrizoGetView.findStringByName(AppActivity.this, "game_code"));
				startActivityForResult(intent, REQUEST_LOGIN);
			}
		});
	}

	public void conversion(String pay, String order, final ICallback<org.midevik.sdk.PayACKData> callback) throws JSONException {
		JSONObject payObj = new JSONObject(pay);
		JSONObject orderObj = new JSONObject(order);
		// Both texts are parsed and channelname is read before any field is set. A bad input
		// therefore throws JSONException and leaves the shared fields unchanged.
		WelrizoUserMSG.channelname = payObj.getString("channelname");
		WelrizoUserMSG.channel_flag = payObj.optString("channel_flag");
		WelrizoUserMSG.roleid = orderObj.optString("roleid");
		RenvoTroMSG.serverCode = orderObj.optString("serverCode");
		RenvoTroMSG.glevel = orderObj.optString("glevel");
		RenvoTroMSG.gameserver = orderObj.optString("gameserver");
		payCallback = callback;
		// The prefix picks the screen: "BluePay_sdksms" opens the BluePay screen, and any other
		// name, such as "MyCard_TW", opens the MyCard screen.
		final Class<?> screen = WelrizoUserMSG.channelname.startsWith("BluePay_")
				? WelrizoBluePayActivity.class : WelrizoMycardTWActivity.class;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivityForResult(new Intent(AppActivity.this, screen), REQUEST_PAY);
			}
		});
	}

	public void ShowFloat(String data) {
		// The button is created and added at the top left only once. Later calls only toggle its
		// visibility.
		if (floatButton == null) {
			floatButton = new Button(this);
			floatButton.setText(WelrizoGetView.findStringByName(this, "float_button"));
			floatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(AppActivity.this, WelrizoAccountManage.class));
				}
			});
			addContentView(floatButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		}
		// The button shows only when data is exactly "1" and the shared flag allows it. "0", null
		// or any other text hides it.
		boolean show = "1".equals(data) && RenvoTroMSG.isFloatButtonVisible;
		floatButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void roleCreate(String data) {
		JSONObject obj = parse(data);
		WelrizoUserMSG.roleid = obj.optString("roleid");
		RenvoTroMSG.serverCode = obj.optString("serverCode");
		RenvoTroMSG.gameserver = obj.optString("gameserver");
		paySentToAppsflyer.sendAppfly_Button(this, "Role", "Role_Create");
	}

	public void upLevel(String data) {
		RenvoTroMSG.glevel = parse(data).optString("glevel");
		paySentToAppsflyer.sendAppfly_Button(this, "Role", "Role_LevelUp");
	}

	public void tutorialCompletion(String data) {
		paySentToAppsflyer.sendAppfly_Button(this, "Role", "Role_TutorialCompletion");
	}

	/**
	 * Bad JSON yields an empty object, so each optString on it gives "".
	 */
	private static JSONObject parse(String data) {
		try {
			return new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result codes 1024 and 1023 reply. Any other code, such as 0 from Back, gives no
		// reply and leaves the callback stored.
		if (requestCode == REQUEST_LOGIN && loginCallback != null && (resultCode == 1024 || resultCode == 1023)) {
			LoginACKData ack = new LoginACKData();
			// Only 1024 with an intent fills the fields. A 1023 reply carries an empty
			// LoginACKData.
			if (resultCode == 1024 && data != null) {
				String json = data.getStringExtra("data");
				ack.pnCode = JSONUtils.getString(json, "sitecode");
				ack.ck = JSONUtils.getString(json, "ck");
				ack.username = JSONUtils.getString(json, "username");
				ack.passport = JSONUtils.getString(json, "passport");
				ack.time = JSONUtils.getString(json, "t");
			}
			reply(loginCallback, ack);
			// The callback is cleared so a later result cannot answer the same request twice.
			loginCallback = null;
		} else if (requestCode == REQUEST_PAY && payCallback != null) {
			PayACKData ack = new PayACKData();
			// The screen's result code is passed through unchanged, with the channel name as the
			// message.
			ack.co = resultCode;
			ack.msg = WelrizoUserMSG.channelname;
			reply(payCallback, ack);
			payCallback = null;
		}
	}

	/** Replies to the game on the GL thread, as its calls came. */
	private <T extends Data> void reply(final ICallback<T> callback, final T ack) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				callback.Call(ack);
			}
		});
	}
}
