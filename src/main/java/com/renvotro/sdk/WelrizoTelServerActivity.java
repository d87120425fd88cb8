/*
 * Static page built from the welrizo_activity_telserver layout; the only listener is on the return
 * view, and any click it gets finishes the screen.
 */
package com.renvotro.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welrizo.view.WelrizoGetView;

/**
 * Customer service: how to reach it about a payment.
 */
public class WelrizoTelServerActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.getLayoutId(this, "welrizo_activity_telserver"));
		findViewById(WelrizoGetView.getViewId(this, "tv_tel_return")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
