/*
 * Screen that binds a session's account to a new username and password. It reads the sessionID and
 * BandType extras from the launching Intent and shows WelrizoUserMSG.code_bang_content as the
 * prompt. The input is checked with FormatAccount, then a bind request is posted with both fields
 * AES encoded. On code 1000 it finishes with RESULT_OK, carrying the plain username and password
 * as extras; other codes toast the server's msg and keep the screen open.
 */
package com.renvotro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrizo.base.RenvoTroMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.tool.AlgorithmUtil;
import com.welrizo.tool.FormatAccount;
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
 * Screen where a quick play, Facebook or Google player (extras BandType, sessionID) binds the
 * session's account to a username and password. On success it returns RESULT_OK with username
 * and password.
 */
public class WelrizoQZBingActivity extends Activity implements View.OnClickListener {

	private EditText edt_bind_username;
	private EditText edt_bind_password;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.getLayoutId(this, "welrizo_activity_qzbing"));
		loadingDialog = new LoadingDialog(this);
		((TextView) findViewById(WelrizoGetView.getViewId(this, "tv_bind_content")))
				.setText(WelrizoUserMSG.code_bang_content);
		edt_bind_username = (EditText) findViewById(WelrizoGetView.getViewId(this, "edt_bind_username"));
		edt_bind_password = (EditText) findViewById(WelrizoGetView.getViewId(this, "edt_bind_password"));
		findViewById(WelrizoGetView.getViewId(this, "btn_bind")).setOnClickListener(this);
		findViewById(WelrizoGetView.getViewId(this, "txt_bind_return")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == WelrizoGetView.findViewIdByName(this, "btn_bind")) {
			bind();
		} else if (vid == WelrizoGetView.findViewIdByName(this, "txt_bind_return")) {
			finish();
		}
	}

	private void bind() {
		// Both fields are trimmed before checking and sending, so leading or trailing spaces reach
		// neither the server nor the result.
		final String username = edt_bind_username.getText().toString().trim();
		final String password = edt_bind_password.getText().toString().trim();
		// checkAccountMSG toasts its own reason, so a refusal returns with no request and no
		// loading dialog.
		if (!FormatAccount.checkAccountMSG(this, username, password)) {
			return;
		}
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "bind");
		// SessionID_LP and BandType come straight from the Intent extras; a launch without them
		// puts null values in the map.
		map.put("SessionID_LP", getIntent().getStringExtra("sessionID"));
		map.put("BandType", getIntent().getStringExtra("BandType"));
		// The encoding uses the key in WelrizoUserMSG.sec. When that key is missing, getAESEncode
		// returns an empty string, and that empty string is what gets sent. encryption=yes travels
		// with the two fields to mark them as encoded.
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
				loadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					if ("1000".equals(JSONUtils.getString(obj, "code"))) {
						Intent intent = new Intent();
						// The caller gets the plain, trimmed credentials, not the AES forms sent
						// to the server.
						intent.putExtra("username", username);
						intent.putExtra("password", password);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						ToastEx.show(WelrizoQZBingActivity.this, JSONUtils.getString(obj, "msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastEx.showParseError(WelrizoQZBingActivity.this);
				}
			}

			@Override
			public void onFailure(String response) {
				VolleyErrorHelper.isNetworkConnectedandservice(WelrizoQZBingActivity.this, response);
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		loadingDialog.dismiss();
	}
}
