/*
 * Account screen with two controls. One opens WelrizoUpdatePasswordActivity for a result; the
 * other closes this screen. When the password screen returns RESULT_OK, its username and
 * newpassword extras go to the saved account store, and this screen finishes with RESULT_OK. A
 * cancelled password change leaves this screen open.
 */
package com.renvotro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrizo.tool.SdCardDBHelper;
import com.welrizo.view.WelrizoGetView;

/**
 * Account management: opens the password change and saves the new password it returns, then
 * returns RESULT_OK so the login shows the account again.
 */
public class WelrizoAccountManage extends Activity implements View.OnClickListener {

	private static final int REQUEST_UPDATE_PASSWORD = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.getLayoutId(this, "welrizo_activity_accountmanage"));
		findViewById(WelrizoGetView.getViewId(this, "btn_accountmanage_updatepassword")).setOnClickListener(this);
		findViewById(WelrizoGetView.getViewId(this, "txt_accountmanage_return")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Ids are matched by resource name at run time, so the layout ids and these names must
		// agree.
		if (vid == WelrizoGetView.findViewIdByName(this, "btn_accountmanage_updatepassword")) {
			startActivityForResult(new Intent(this, WelrizoUpdatePasswordActivity.class), REQUEST_UPDATE_PASSWORD);
		} else if (vid == WelrizoGetView.findViewIdByName(this, "txt_accountmanage_return")) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_UPDATE_PASSWORD && resultCode == RESULT_OK) {
			// The data Intent is read without a null check, so a RESULT_OK reply for this request
			// code must carry one with both extras.
			SdCardDBHelper.getInstance(this).saveAccountInfoAsync(data.getStringExtra("username"),
					data.getStringExtra("newpassword"));
			setResult(RESULT_OK);
			finish();
		}
	}
}
