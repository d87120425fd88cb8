/*
 * Opens a WebView with JavaScript on, pointed at the pay server's /bluepay/web page. The query
 * string comes from static session state: channel, passport and role id from WelrizoUserMSG, and
 * server and game codes from RenvoTroMSG. The amount comes from the launching Intent, so all of
 * these must be set before this screen starts. Any tap on the return control closes the screen.
 */
package com.renvotro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrizo.base.RenvoTroMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.tool.LP_Host;
import com.welrizo.view.WelrizoGetView;

/**
 * Web pay of the BluePay web channels (websms, webCard, webBank): the pay server's page for the
 * channel and the "amount" extra, in a WebView.
 */
public class WelrizoBluePayWebActivity extends Activity implements View.OnClickListener {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.getLayoutId(this, "welrizo_activity_bluepayweb"));
		findViewById(WelrizoGetView.getViewId(this, "tv_bluepayweb_return")).setOnClickListener(this);
		WebView wv_bluepayweb = (WebView) findViewById(WelrizoGetView.getViewId(this, "wv_bluepayweb"));
		wv_bluepayweb.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links the page follows inside this WebView instead of
		// handing them to a browser.
		wv_bluepayweb.setWebViewClient(new WebViewClient());
		// Uri.Builder encodes each parameter value, so codes or names with spaces or symbols reach
		// the server intact.
		String url = Uri.parse(LP_Host.payHost + "/bluepay/web").buildUpon()
				.appendQueryParameter("cashFlow", WelrizoUserMSG.channelname)
				.appendQueryParameter("amount", getIntent().getStringExtra("amount"))
				.appendQueryParameter("passport", WelrizoUserMSG.passport)
				.appendQueryParameter("roleID", WelrizoUserMSG.roleid)
				.appendQueryParameter("serverCode", RenvoTroMSG.serverCode)
				.appendQueryParameter("gameCode", RenvoTroMSG.gameCode)
				.build().toString();
		wv_bluepayweb.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
