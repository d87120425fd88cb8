/*
 * Shows a list of MyCard top-up items fetched from the server and runs a chain of requests when
 * one is tapped: getAuthInfo, then getAuthCode, then the MyCard SDK pay screen, then
 * onActivityResult, which calls paySuccess to report the result. The steps share state through
 * fields. The tapped index goes in position, the loaded items in goodsModelList and the server's
 * authorization code in mAuthCode. The item list is reloaded on every onResume, and its request is
 * tagged with the activity itself. The pay-step requests are tagged with TAG, which keeps the two
 * groups apart for cancelling in onStop and onDestroy.
 */
package com.renvotro.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrizo.adapter.MycardItemAdapter;
import com.welrizo.base.RenvoTroMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.entity.GoodsModel;
import com.welrizo.tool.JSONUtils;
import com.welrizo.tool.LP_URL;
import com.welrizo.tool.LogURL;
import com.welrizo.tool.NoFastClickUtils;
import com.welrizo.tool.paySentToAppsflyer;
import com.welrizo.view.LoadingDialog;
import com.welrizo.view.WelrizoGetView;
import com.welrizo.view.ShowUI;
import com.welrizo.view.VolleyErrorHelper;
import com.lunplayfloat.service.CustomAlertDialog;
import com.lunplayfloat.service.ToastEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class WelrizoMycardTWActivity extends Activity implements View.OnClickListener{

	static final String TAG = WelrizoMycardTWActivity.class.getSimpleName();
	private ListView mylistview;
	/**
	 * Becomes true on the first window focus and never goes back to false. Until then,
	 * getChannelPayItem does not show the dialog itself and leaves that to onWindowFocusChanged,
	 * which checks isItemLoading.
	 */
	private Boolean hasFocus=false;
	// True while a pay-list request is out, so the first focus shows the dialog only then.
	private boolean isItemLoading=false;
	/**
	 * Index into goodsModelList of the tapped pay button. The getParams overrides in getAuthInfo
	 * and getAuthCode read it when Volley builds the request body, not when the request is queued.
	 */
	private int position;
	private TextView tv_mycard_title;
	private TextView tv_mycard_return;       //返回文本
	private TextView tv_mycard_tel;          //客服文本

	private RequestQueue mQueue;
	/**
	 * Stays null until a getAuthCode response with code "011". After that it is handed to the
	 * MyCard SDK and sent back to the server by paySuccess.
	 */
	private String mAuthCode = null;
	/**
	 * Replaced whole on each successful list load, so a reload during a pay step can change which
	 * item position points to.
	 */
	private List<GoodsModel> goodsModelList;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(WelrizoGetView.getLayoutId(this, "welrizo_activity_mycard"));
		initView();
	}

	//初始化控件
	private void initView() {
		// The queue is created once here and stopped in onDestroy. Every request in this class
		// goes through it.
		mQueue = Volley.newRequestQueue(this);
		loadingDialog=new LoadingDialog(WelrizoMycardTWActivity.this);
		tv_mycard_return=(TextView) findViewById(WelrizoGetView.getViewId(this, "tv_mycard_return"));
		tv_mycard_tel=(TextView)findViewById(WelrizoGetView.getViewId(this, "tv_mycard_tel"));
		tv_mycard_title=(TextView)findViewById(WelrizoGetView.getViewId(this, "tv_mycard_title"));
		mylistview=(ListView) findViewById(WelrizoGetView.getViewId(this, "mylistview"));
		tv_mycard_title.setText(RenvoTroMSG.gameserver);
		tv_mycard_return.setOnClickListener(this);
		tv_mycard_tel.setOnClickListener(this);
	}

	//实现点击事件
	@Override
	public void onClick(View v) {
		int vid=v.getId();
		// Taps that NoFastClickUtils reports as too fast are ignored entirely, including the
		// return button.
		if(!NoFastClickUtils.isFastClick()){
			// View ids are looked up by resource name at runtime through WelrizoGetView, so the
			// names here must match the layout's ids.
			if (vid==WelrizoGetView.findViewIdByName(this, "tv_mycard_return")) {
				paySentToAppsflyer.sendAppfly_Button(this,"Mycard","MycardTW_Return");
				this.finish();
			}
			else if (vid==WelrizoGetView.findViewIdByName(this, "tv_mycard_tel")) {
				paySentToAppsflyer.sendAppfly_Button(this,"Mycard","MycardTW_Service");
				Intent intent=new Intent();
				intent.setClass(WelrizoMycardTWActivity.this, WelrizoTelServerActivity.class);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the MyCard pay screen or the
		// customer-service screen, so the list is fetched again each time.
		getChannelPayItem();
	}

	private void getChannelPayItem() {
		// Without a session id, passport or channel name, nothing is sent and the dialog is
		// closed. The list keeps whatever adapter it already had.
		if (JSONUtils.isEmpty(WelrizoUserMSG.sessionid)||JSONUtils.isEmpty(WelrizoUserMSG.passport)||JSONUtils.isEmpty(WelrizoUserMSG.channelname)) {
			loadingDialog.dismiss();
			return;
		}else{
			// Before the first window focus the dialog is not shown here. onWindowFocusChanged
			// shows it once focus arrives, if the request is still out.
			if(hasFocus){
				loadingDialog.show();
			}
		}
		StringRequest stringRequest=new StringRequest(Request.Method.POST, LP_URL.welrizo_getchannelitem, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				isItemLoading=false;
				loadingDialog.dismiss();
				try{
					JSONObject obj = new JSONObject(response);
					String code = JSONUtils.getString(obj, "code");
					String msg = JSONUtils.getString(obj, "msg");
					// Only code "003" carries the item list. Any other code shows the server's msg
					// as a toast, and a response that fails to parse shows the parse-error toast.
					if("003".equals(code)){
						goodsModelList=JSONUtils.getGoodsModel(response);
						// btn_payListener casts each button's tag to Integer, so the adapter must
						// tag every pay button with its index in goodsModelList.
						mylistview.setAdapter(new MycardItemAdapter(WelrizoMycardTWActivity.this, goodsModelList, btn_payListener));
					}else {
						ToastEx.show(WelrizoMycardTWActivity.this, msg);
					}

				}catch (Exception e) {
					e.printStackTrace();
					ToastEx.showParseError(WelrizoMycardTWActivity.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorHelper.isNetworkConnectedandservice(WelrizoMycardTWActivity.this,error.toString());
				isItemLoading=false;
				loadingDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("cashFlow",WelrizoUserMSG.channelname);
				map.put("paymentType","");
				map.put("payTag","payGpointAndLpoint");
				map.put("serverCode",RenvoTroMSG.serverCode);
				map.put("glevel",RenvoTroMSG.glevel);
				map.put("gameCode",RenvoTroMSG.gameCode);
				map.put("packageName", getPackageName());
				map.put("os", WelrizoGetView.findStringByName(WelrizoMycardTWActivity.this,"os"));
				map.put("language", WelrizoGetView.findStringByName(WelrizoMycardTWActivity.this,"language"));
				return map;
			}
		};
		// Tagged with the activity, so onStop drops it and onResume asks again.
		stringRequest.setTag(this);
		// Set just before queuing, and cleared in both callbacks and in onStop, so
		// onWindowFocusChanged only sees true while this request is pending.
		isItemLoading=true;
		mQueue.add(stringRequest);
	}

	//获取认证信息
	private void getAuthInfo(){
		// Unlike the list request, this step does not need a channel name.
		if (JSONUtils.isEmpty(WelrizoUserMSG.sessionid)||JSONUtils.isEmpty(WelrizoUserMSG.passport)) {
			loadingDialog.dismiss();
			return;
		}else{
			// The dialog stays open through getAuthCode. It is closed here only on an error, a
			// non-"004" code or a parse failure.
			loadingDialog.show();
		}
		StringRequest stringRequest=new StringRequest(Request.Method.POST, LP_URL.GET_AUTH_INFO_MYCARD_TW, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.v(TAG, response);
				try{
					JSONObject obj = new JSONObject(response);
					String code = JSONUtils.getString(obj, "code");
					// Code "004" means the server returned the values the next step needs. All
					// five are passed to getAuthCode exactly as received.
					if("004".equals(code)){
						String lpoint = JSONUtils.getString(obj, "lpoint");
						String siteCode = JSONUtils.getString(obj, "siteCode");
						String passport = JSONUtils.getString(obj, "passport");
						String t = JSONUtils.getString(obj, "t");
						String ck = JSONUtils.getString(obj, "ck");
						getAuthCode(lpoint,siteCode,passport,t,ck);
					}else {
						loadingDialog.dismiss();
						String msg = JSONUtils.getString(obj, "msg");
						ToastEx.show(WelrizoMycardTWActivity.this, msg);					
					}

				}catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
					ToastEx.showParseError(WelrizoMycardTWActivity.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorHelper.isNetworkConnectedandservice(WelrizoMycardTWActivity.this,error.toString());
				loadingDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("lpoint", String.valueOf(goodsModelList.get(position).getLpoint()));
				map.put("siteCode", RenvoTroMSG.siteCode);
				map.put("passport", WelrizoUserMSG.passport);
				map.put("gameCode",RenvoTroMSG.gameCode);
				map.put("packageName", getPackageName());
				map.put("os", WelrizoGetView.findStringByName(WelrizoMycardTWActivity.this,"os"));
				map.put("language", WelrizoGetView.findStringByName(WelrizoMycardTWActivity.this,"language"));
				LogURL.v(LP_URL.GET_AUTH_INFO_MYCARD_TW, map);
				return map;
			}
		};
		// Gives a 20-second timeout with zero retries and a backoff multiplier of 1.0, so Volley
		// sends this pay step only once.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
		// Tagged TAG rather than with the activity, so cancelAll(this) in onStop leaves it running
		// while the pay screen is in front.
		stringRequest.setTag(TAG);
		mQueue.add(stringRequest);
	}

	//获取认证代码
	private void getAuthCode(final String lpoint,final String siteCode,final String passport,final String t,final String ck){
		if (JSONUtils.isEmpty(WelrizoUserMSG.sessionid)||JSONUtils.isEmpty(WelrizoUserMSG.passport)) {
			loadingDialog.dismiss();
			return;
		}
		StringRequest stringRequest=new StringRequest(Request.Method.POST, LP_URL.GET_AUTH_CODE_MYCARD_TW, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.v(TAG, response);
				loadingDialog.dismiss();
				try{
					JSONObject obj = new JSONObject(response);
					String code = JSONUtils.getString(obj, "code");
					// Code "011" starts the payment. Sandbox mode is on only when the text is
					// exactly "true", so "TRUE" or a missing value gives false.
					if("011".equals(code)){
						mAuthCode = JSONUtils.getString(obj, "authCode");
						String txt = JSONUtils.getString(obj, "sandBoxMode");
						Boolean sandBoxMode = "true".equals(txt);
						MyCardSDK sdk = new MyCardSDK(WelrizoMycardTWActivity.this);
						// The pay screen's outcome comes back through onActivityResult, which
						// treats request code 9999 as the MyCard result.
						sdk.StartPayActivityForResult(sandBoxMode,mAuthCode);
					}else {
						String msg = JSONUtils.getString(obj, "msg");
						ToastEx.show(WelrizoMycardTWActivity.this, msg);
					}

				}catch (Exception e) {
					e.printStackTrace();
					ToastEx.showParseError(WelrizoMycardTWActivity.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorHelper.isNetworkConnectedandservice(WelrizoMycardTWActivity.this,error.toString());
				loadingDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("lpoint", lpoint);
				map.put("t", t);
				map.put("ck", ck);
				map.put("siteCode", siteCode);
				map.put("passport", passport);
				// paymentType and itemCode come from the item at position when this body is built,
				// while lpoint came from the earlier auth-info step.
				map.put("paymentType", goodsModelList.get(position).getPaymentType());
				map.put("itemCode", goodsModelList.get(position).getItemCode());
				map.put("payType","paytolpoint");
				map.put("serverCode",RenvoTroMSG.serverCode);
				map.put("payGameLpoint", "0");
				map.put("gameCode",RenvoTroMSG.gameCode);
				map.put("packageName", getPackageName());
				map.put("os", WelrizoGetView.findStringByName(WelrizoMycardTWActivity.this,"os"));
				map.put("language", WelrizoGetView.findStringByName(WelrizoMycardTWActivity.this,"language"));
				LogURL.v(LP_URL.GET_AUTH_CODE_MYCARD_TW, map);
				return map;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
		stringRequest.setTag(TAG);
		mQueue.add(stringRequest);
	}
	//请求充值回调
	private void paySuccess() {
		if (JSONUtils.isEmpty(WelrizoUserMSG.sessionid)||JSONUtils.isEmpty(WelrizoUserMSG.passport)) {
			loadingDialog.dismiss();
			return;
		}else{
			loadingDialog.show();
		}
		StringRequest stringRequest=new StringRequest(Request.Method.POST, LP_URL.CALLBACK_MYCARD_TW, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.v(TAG, response);
				loadingDialog.dismiss();
				try{
					JSONObject obj = new JSONObject(response);
					JSONUtils.getString(obj, "code");
					// Whatever code the server returns, its msg is shown in the dialog below, so
					// success and failure look the same to the user.
					String msg = JSONUtils.getString(obj, "msg");
					CustomAlertDialog.Builder builder=new CustomAlertDialog.Builder(WelrizoMycardTWActivity.this);
					builder.setTitle(WelrizoGetView.findStringIdByName(WelrizoMycardTWActivity.this,"dialog_title_tip"));
					builder.setMessage(msg);
					builder.setPositiveButton(WelrizoGetView.findStringIdByName(WelrizoMycardTWActivity.this,"dialog_button_ok"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					// The dialog cannot be dismissed with back or an outside touch; only its
					// button closes it.
					builder.setCancelable(false);
					builder.show();
				}catch (Exception e) {
					e.printStackTrace();
					ToastEx.showParseError(WelrizoMycardTWActivity.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorHelper.isNetworkConnectedandservice(WelrizoMycardTWActivity.this,error.toString());
				loadingDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("authCode", mAuthCode);
				map.put("gameCode",RenvoTroMSG.gameCode);
				map.put("packageName", getPackageName());
				map.put("os", WelrizoGetView.findStringByName(WelrizoMycardTWActivity.this,"os"));
				map.put("language", WelrizoGetView.findStringByName(WelrizoMycardTWActivity.this,"language"));
				LogURL.v(LP_URL.CALLBACK_MYCARD_TW, map);
				return map;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
		stringRequest.setTag(TAG);
		mQueue.add(stringRequest);
	}
	/**
	 * Shows the loading dialog once, on the first time the window gains focus while the pay list
	 * is still loading, and records that focus was gained. Later focus changes do nothing here.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus&&!this.hasFocus){
			if(isItemLoading){
				loadingDialog.show();
			}
			this.hasFocus=hasFocus;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		// Any other request code is ignored here.
		if(requestCode == 9999){
			if (Activity.RESULT_OK == resultCode) {
				try {
					// The SDK result arrives as a JSON string under Config.PaySDK_Result. A
					// malformed string is only logged, and no toast is shown.
					JSONObject js = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
					String returnCode = js.optString("returnCode","null");
					String payResult = js.optString("payResult","null");
					// Success needs returnCode "1" and payResult "3". Missing keys default to
					// "null" and so count as failure. For example, returnCode "1" with payResult
					// "0" shows the failure toast.
					if("1".equals(returnCode)&&"3".equals(payResult)){
						paySuccess();
					}else{
						ShowUI.Toast(this,WelrizoGetView.findStringByName(this,"mycard_code_payfailue"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Any result code other than RESULT_OK, such as the user backing out, shows the
				// cancel message.
				ToastEx.showRes(this, "mycard_code_paycancel");
			}
		}
	}

	//支付按钮的监听
	private View.OnClickListener btn_payListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			paySentToAppsflyer.sendAppfly_Button(WelrizoMycardTWActivity.this,"Mycard","Mycard_Pay");
			// position is updated before the fast-click check, so even a tap that is ignored still
			// changes which item a pending step will read.
			position= (Integer) v.getTag();
			if (!NoFastClickUtils.isFastClick()) {
				getAuthInfo();
			}
		}
	};

	/**
	 * The pending pay-list request is cancelled (onResume asks again) and the dialog is closed
	 * whenever the activity leaves the screen. This includes while the MyCard pay screen is in
	 * front. The pay steps (tag TAG) go on until onDestroy.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Guards against onStop running with no queue set.
		if(mQueue != null) {
			mQueue.cancelAll(this);
			isItemLoading=false;
			loadingDialog.dismiss();
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Closing the dialog here keeps it from outliving the activity if a pay step was still
		// showing it.
		loadingDialog.dismiss();
		// Pay steps still pending are dropped, and the queue's threads end with the screen.
		mQueue.cancelAll(TAG);
		mQueue.stop();
	}
}
