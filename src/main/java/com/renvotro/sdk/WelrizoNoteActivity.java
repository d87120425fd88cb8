/*
 * Displays WelrizoUserMSG.code_note_content, which must be set before launch. The OK button is the
 * only registered control; it finishes with RESULT_OK so the screen that started this one can go
 * on. Leaving by back press ends the screen with the default RESULT_CANCELED.
 */
package com.renvotro.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.view.WelrizoGetView;

/**
 * Shows the notice the server's switch gave (WelrizoUserMSG.code_note_content); OK returns
 * RESULT_OK so the login goes on.
 */
public class WelrizoNoteActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.getLayoutId(this, "welrizo_activity_note"));
		((TextView) findViewById(WelrizoGetView.getViewId(this, "tv_note_content")))
				.setText(WelrizoUserMSG.code_note_content);
		findViewById(WelrizoGetView.getViewId(this, "btn_note_ok")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK);
		finish();
	}
}
