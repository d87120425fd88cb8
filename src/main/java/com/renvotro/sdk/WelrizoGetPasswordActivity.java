/*
 * Screen that asks the login server to send an account's password. It posts method getpassword
 * with the trimmed username, game code, package name, and the os and language strings. A loading
 * dialog covers the request. On any JSON reply the server's msg is toasted, and code 1000 closes
 * the screen. A reply that is not JSON shows the parse error toast, and a failed request is passed
 * to VolleyErrorHelper.
 */
package com.renvotro.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welrizo.base.RenvoTroMSG;
import com.welrizo.tool.HttpConnUtil;
import com.welrizo.tool.JSONUtils;
import com.welrizo.tool.LP_URL;
import com.welrizo.view.LoadingDialog;
import com.welrizo.view.VolleyErrorHelper;
import com.welrizo.view.WelrizoGetView;
import com.lunplayfloat.service.ToastEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen where a player asks the server to send an account's password to its mailbox. The
 * server's msg is shown; the screen closes when the server has sent it.
 */
public class WelrizoGetPasswordActivity extends Activity implements View.OnClickListener {

	private EditText edt_getpw_username;
	/**
	 * Shown while a request is out, and dismissed on reply, on failure and in onStop.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.getLayoutId(this, "welrizo_activity_getpassword"));
		loadingDialog = new LoadingDialog(this);
		edt_getpw_username = (EditText) findViewById(WelrizoGetView.getViewId(this, "edt_getpw_username"));
		findViewById(WelrizoGetView.getViewId(this, "btn_getpassword")).setOnClickListener(this);
		findViewById(WelrizoGetView.getViewId(this, "txt_getpassword_return")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == WelrizoGetView.findViewIdByName(this, "btn_getpassword")) {
			getPassword();
		} else if (vid == WelrizoGetView.findViewIdByName(this, "txt_getpassword_return")) {
			finish();
		}
	}

	private void getPassword() {
		// The username goes through no FormatAccount check and no AES encoding here, so an empty
		// field is still posted as plain text.
		final String username = edt_getpw_username.getText().toString().trim();
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "getpassword");
		map.put("username", username);
		map.put("gameCode", RenvoTroMSG.gameCode);
		map.put("packageName", getPackageName());
		map.put("os", WelrizoGetView.findStringByName(this, "os"));
		map.put("language", WelrizoGetView.findStringByName(this, "language"));
		HttpConnUtil.post(LP_URL.welrizo_login, map, new HttpConnUtil.OnListener() {
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					ToastEx.show(WelrizoGetPasswordActivity.this, JSONUtils.getString(obj, "msg"));
					// The msg is toasted before the code check, so a success shows the server's
					// message and then closes the screen.
					if ("1000".equals(JSONUtils.getString(obj, "code"))) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastEx.showParseError(WelrizoGetPasswordActivity.this);
				}
			}

			@Override
			public void onFailure(String response) {
				VolleyErrorHelper.isNetworkConnectedandservice(WelrizoGetPasswordActivity.this, response);
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closing the dialog here keeps it from staying up when the player leaves while a request
		// is pending.
		loadingDialog.dismiss();
	}
}
