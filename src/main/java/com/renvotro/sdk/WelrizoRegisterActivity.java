/*
 * Screen that creates an account. It checks the trimmed username and password with FormatAccount,
 * AES encodes both, and posts method register with the game code, package name, os and language.
 * On code 1000 it stores the returned sessionID and type in WelrizoUserMSG and sets type_sdk to
 * Login_base. It then saves the credentials through SdCardDBHelper and finishes with RESULT_OK.
 * Other codes toast the server's msg and keep the screen open for another try.
 */
package com.renvotro.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welrizo.base.RenvoTroMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.tool.AlgorithmUtil;
import com.welrizo.tool.FormatAccount;
import com.welrizo.tool.HttpConnUtil;
import com.welrizo.tool.JSONUtils;
import com.welrizo.tool.LP_URL;
import com.welrizo.tool.SdCardDBHelper;
import com.welrizo.view.LoadingDialog;
import com.welrizo.view.VolleyErrorHelper;
import com.welrizo.view.WelrizoGetView;
import com.lunplayfloat.service.ToastEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen where a player makes an account. The server answers with a session, kept in
 * WelrizoUserMSG; the account is saved and RESULT_OK tells the login to go on with it.
 */
public class WelrizoRegisterActivity extends Activity implements View.OnClickListener {

	private EditText edt_register_username;
	private EditText edt_register_password;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.getLayoutId(this, "welrizo_activity_register"));
		loadingDialog = new LoadingDialog(this);
		edt_register_username = (EditText) findViewById(WelrizoGetView.getViewId(this, "edt_register_username"));
		edt_register_password = (EditText) findViewById(WelrizoGetView.getViewId(this, "edt_register_password"));
		findViewById(WelrizoGetView.getViewId(this, "btn_register")).setOnClickListener(this);
		findViewById(WelrizoGetView.getViewId(this, "txt_register_return")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == WelrizoGetView.findViewIdByName(this, "btn_register")) {
			register();
		} else if (vid == WelrizoGetView.findViewIdByName(this, "txt_register_return")) {
			finish();
		}
	}

	private void register() {
		final String username = edt_register_username.getText().toString().trim();
		final String password = edt_register_password.getText().toString().trim();
		// FormatAccount has already toasted the reason for a refusal; nothing is sent and the
		// loading dialog is not shown.
		if (!FormatAccount.checkAccountMSG(this, username, password)) {
			return;
		}
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "register");
		// getAESEncode reads its key from WelrizoUserMSG.sec, so that key must be set before this
		// call; without it an empty string is sent.
		map.put("username", AlgorithmUtil.getAESEncode(username));
		map.put("password", AlgorithmUtil.getAESEncode(password));
		map.put("encryption", "yes");
		map.put("gameCode", RenvoTroMSG.gameCode);
		map.put("packageName", getPackageName());
		map.put("os", WelrizoGetView.findStringByName(this, "os"));
		map.put("language", WelrizoGetView.findStringByName(this, "language"));
		HttpConnUtil.post(LP_URL.welrizo_login, map, new HttpConnUtil.OnListener() {
			@Override
			public void onResponse(String response) {
				// The dialog is closed before parsing, so a reply that fails to parse still clears
				// it.
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					if ("1000".equals(JSONUtils.getString(obj, "code"))) {
						// These shared fields are written before setResult, so the screen that
						// receives RESULT_OK can read the new session at once.
						WelrizoUserMSG.sessionid = JSONUtils.getString(obj, "sessionID");
						WelrizoUserMSG.type = JSONUtils.getString(obj, "type");
						WelrizoUserMSG.type_sdk = "Login_base";
						// The saved pair is the plain trimmed input, not the encoded form sent to
						// the server.
						SdCardDBHelper.getInstance(WelrizoRegisterActivity.this).saveAccountInfoAsync(username, password);
						setResult(RESULT_OK);
						finish();
					} else {
						ToastEx.show(WelrizoRegisterActivity.this, JSONUtils.getString(obj, "msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastEx.showParseError(WelrizoRegisterActivity.this);
				}
			}

			@Override
			public void onFailure(String response) {
				VolleyErrorHelper.isNetworkConnectedandservice(WelrizoRegisterActivity.this, response);
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the dialog if the player leaves mid-request; the reply callback can still run
		// afterwards.
		loadingDialog.dismiss();
	}
}
