package com.renvotro.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welrizo.view.WelrizoGetView;

/**
 * Shows the page of the "url" extra in a WebView, under the "name" extra as its title.
 */
public class WelrizoWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.getLayoutId(this, "welrizo_activity_webview"));
		TextView tv_webview_title = (TextView) findViewById(WelrizoGetView.getViewId(this, "tv_webview_title"));
		tv_webview_title.setText(getIntent().getStringExtra("name"));
		WebView wv_webview = (WebView) findViewById(WelrizoGetView.getViewId(this, "wv_webview"));
		// Links open in the same view.
		wv_webview.setWebViewClient(new WebViewClient());
		wv_webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
