/*
 * Shows a list of purchasable items for the current payment channel and carries a chosen item
 * through a chain of server calls into the BluePay SDK. On create it asks for phone-state and SMS
 * permissions on Android 6.0 and later, and initialises BluePay once they are held; every onResume
 * reloads the item list over Volley. A tap on an item either opens WelrizoBluePayWebActivity for
 * web channels or, after a confirm dialog, runs getAuthInfo, then getOrderID, then bluepay, each
 * step started only from the previous step's success response. PayCallback receives the SDK
 * result, and on success paySuccess checks the order with the server before the result is shown.
 * The fields mPosition, goodsModelList and mLpOrderID carry the chosen item and its order between
 * these steps.
 */
package com.renvotro.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bluepay.interfaceClass.BlueInitCallback;
import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.bluepay.pay.IPayCallback;
import com.welrizo.adapter.MycardItemAdapter;
import com.welrizo.base.RenvoTroMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.entity.GoodsModel;
import com.welrizo.tool.JSONUtils;
import com.welrizo.tool.LP_URL;
import com.welrizo.tool.NoFastClickUtils;
import com.welrizo.tool.PhoneMSG;
import com.welrizo.tool.paySentToAppsflyer;
import com.welrizo.view.LoadingDialog;
import com.welrizo.view.WelrizoGetView;
import com.welrizo.view.VolleyErrorHelper;
import com.lunplayfloat.service.CustomAlertDialog;
import com.lunplayfloat.service.ToastEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WelrizoBluePayActivity extends Activity implements OnClickListener {
	/**
	 * Log tag, and also the Volley tag on the pay-step requests, so onDestroy can cancel them as a
	 * group with cancelAll(TAG).
	 */
	static final String TAG = WelrizoBluePayActivity.class.getSimpleName();

	private TextView tv_mycard_return;
	private TextView tv_mycard_tel;
	private TextView tv_mycard_title;
	private ListView mylistview;
	/**
	 * Set to true the first time the window gains focus and never reset; until then the request
	 * methods skip loadingDialog.show() and leave it to onWindowFocusChanged.
	 */
	private Boolean hasFocus = false;
	// True while a pay-list request is out, so the first focus shows the dialog only then.
	private boolean isItemLoading = false;
	/**
	 * Items from the last pay-list response with code "003", null before that; btn_payListener and
	 * bluepay both index it with mPosition, so it must not be replaced between the tap and the SDK
	 * call.
	 */
	private List<GoodsModel> goodsModelList;
	private String authCode = null;
	private LoadingDialog loadingDialog;
	/**
	 * Amount read from the auth response in getAuthInfo and passed on to getOrderID.
	 */
	private String mAmount;
	/**
	 * Order id taken from the "msg" field of the order response; bluepay receives it and
	 * paySuccess later sends it as lpOrderID.
	 */
	private String mLpOrderID;
	private RequestQueue mQueue;
	private BluePay mBluePay;
	/**
	 * Index of the tapped list item, read from the row's tag; bluepay reads amount and currency at
	 * this index.
	 */
	private int mPosition;
	/**
	 * Must match the code checked in onRequestPermissionsResult; results for any other request
	 * code are only passed to super.
	 */
	protected static final int REQUEST_CODE_ASK_CALL_PHONE = 100026;
	/**
	 * Only set when BluePay init reports "200"; isBluePayReady blocks every payment tap until
	 * then.
	 */
	private boolean isBluePayInitSuccess = false;
	/**
	 * Starts true and flips to false once any requested permission is denied; it is never set
	 * back, and it picks which toast isBluePayReady shows.
	 */
	private boolean isBluePayPermGranted = true;
	

	@SuppressLint("NewApi") @Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at run time through WelrizoGetView rather than
		// through R constants.
		setContentView(WelrizoGetView.getLayoutId(this, "welrizo_activity_mycard"));
		// One queue for this screen; onStop and onDestroy cancel its requests by tag, and
		// onDestroy stops it.
		mQueue = Volley.newRequestQueue(this);
		loadingDialog = new LoadingDialog(this);
		initView();
		
		// Runtime permissions exist from API 23; below that BluePay starts at once. If either
		// permission is missing both are requested, and initialisation waits for
		// onRequestPermissionsResult.
		if( Build.VERSION.SDK_INT>=23) {
			//需要讀取手機狀態與發送簡訊的權限
			int readPhoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			int sendSms = checkSelfPermission(Manifest.permission.SEND_SMS);
			if (readPhoneState != PackageManager.PERMISSION_GRANTED
					|| sendSms != PackageManager.PERMISSION_GRANTED) {
				//檢查到用戶沒有授權就申請授權
				String[] permissions = new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.SEND_SMS };
				requestPermissions(permissions, REQUEST_CODE_ASK_CALL_PHONE);
			} else {
				initBlueSDK();
			}
		} else {
			initBlueSDK();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list on every resume, including after an onStop that cancelled an earlier
		// load and after returning from the pay screens.
		getChannelPayItem();
	}


	public void initView() {
		tv_mycard_return = (TextView) findViewById(WelrizoGetView.getViewId(this, "tv_mycard_return"));
		tv_mycard_tel = (TextView) findViewById(WelrizoGetView.getViewId(this, "tv_mycard_tel"));
		tv_mycard_title = (TextView) findViewById(WelrizoGetView.getViewId(this, "tv_mycard_title"));
		mylistview = (ListView) findViewById(WelrizoGetView.getViewId(this, "mylistview"));
		// The title shows the server name held in RenvoTroMSG.gameserver.
		tv_mycard_title.setText(RenvoTroMSG.gameserver);
		tv_mycard_return.setOnClickListener(this);
		tv_mycard_tel.setOnClickListener(this);
	}
	
	/**
	 * Sets the reference info, then starts the SDK; the result arrives later in initComplete, so
	 * isBluePayInitSuccess stays false until that callback runs.
	 */
	private void initBlueSDK() {
		Client.setRefInfo("th",
				"YOUR_BLUEPAY_KEY",
				877, "1000");
		mBluePay = BluePay.getInstance();

		Client.init(this, new BlueInitCallback() {
			public void initComplete(String loginResult, String resultDesc) {
				try {
					Log.v(TAG, "loginResult: " + loginResult);
					Log.v(TAG, "resultDesc: " + resultDesc);
					// Only "200" marks the SDK ready and applies the display settings; "404" and
					// any other code leave payments blocked. A null loginResult throws here and
					// lands in the catch.
					if (loginResult.equals("200")) {
						isBluePayInitSuccess = true;

						// 设置界面为竖屏
						BluePay.setLandscape(false);

						// 设置是否显示卡类交易的等待界面
						BluePay.setShowCardLoading(true);

						// 设置是否显示交易结果界面
						BluePay.setShowResult(true);
						Log.v(TAG, "BluePay User Login Success!");
					} else if (loginResult.equals("404")) {
						Log.v(TAG, "BluePay User Login Failed!");
					}
				} catch (Exception e) {
					Log.v(TAG, e.getMessage());
				}
			}
		});
	}
	
	//android 6.0以上权限问题
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Scans the results in order and stops at the first denial; e.g. READ_PHONE_STATE granted
		// and SEND_SMS denied gives isBluePayPermGranted false.
		if(requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
			for(int i=0; i<permissions.length; i++) {
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					isBluePayPermGranted = false;
					break;
				}
			}
			// On a denial only a notice is shown and BluePay is not initialised, so later taps get
			// the refusal toast from isBluePayReady. An empty result array counts as granted and
			// goes on to initBlueSDK.
			if(!isBluePayPermGranted) {
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
				builder.setTitle(WelrizoGetView.findStringIdByName(this, "dialog_title_tip"));
				builder.setMessage(WelrizoGetView.findStringByName(this, "bluepay_refuse_phone_sms"));
				builder.setPositiveButton(WelrizoGetView.findStringIdByName(this,"dialog_button_ok"),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
							}
				});
				builder.setCancelable(false);
				builder.show();
			} else {
				// All permissions granted, so BluePay starts now; on API 23 and later this and
				// onCreate are the only callers of initBlueSDK.
				initBlueSDK();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	//檢查支付初始化等.
	private boolean isBluePayReady() {
		// Returns false with a toast while init has not succeeded: "bluepay_refuse_phone_sms" if
		// permissions were denied, otherwise "bluepay_init_failure".
		boolean flag = true;
		if(!isBluePayInitSuccess) {
			ToastEx.showRes(this, isBluePayPermGranted ? "bluepay_init_failure": "bluepay_refuse_phone_sms");
			flag = false;
		}
		return flag;
	}

	/**
	 * 支付列表的按鈕監聽
	 */
	private OnClickListener btn_payListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The ready check comes first, so no button event is sent and no dialog opens while
			// BluePay is not initialised.
			if(isBluePayReady()) {
				paySentToAppsflyer.sendAppfly_Button(
						WelrizoBluePayActivity.this, "Mycard", "Mycard_Pay");
				// 防止多次开启支付界面，造成界面不同步问题
				mPosition = (Integer) v.getTag();
				if (!NoFastClickUtils.isFastClick()) {
					String desc = goodsModelList.get(mPosition).getDesc();
					String amount = goodsModelList.get(mPosition).getAmount();

					// Web channels only hand the amount to WelrizoBluePayWebActivity; SDK channels
					// go through the confirm dialog and the server steps. A channel name in
					// neither list does nothing on tap.
					if ("BluePay_websms".equals(WelrizoUserMSG.channelname)
							|| "BluePay_webCard".equals(WelrizoUserMSG.channelname)
							|| "BluePay_webBank".equals(WelrizoUserMSG.channelname)) {
						Intent intent = new Intent();
						intent.putExtra("amount", amount);
						intent.setClass(WelrizoBluePayActivity.this,
								WelrizoBluePayWebActivity.class);
						startActivity(intent);
					} else if ("BluePay_sdksms".equals(WelrizoUserMSG.channelname)
							|| "BluePay_linePay".equals(WelrizoUserMSG.channelname)
							|| "BluePay_sdkCard_blueCoin".equals(WelrizoUserMSG.channelname)
							|| "BluePay_sdkCard_12call".equals(WelrizoUserMSG.channelname)
							|| "BluePay_sdkCard_trueMoney".equals(WelrizoUserMSG.channelname)
							|| "BluePay_sdkCard_datc".equals(WelrizoUserMSG.channelname)
							|| "BluePay_sdkCard_mogplay".equals(WelrizoUserMSG.channelname)
							|| "BluePay_sdkCard_gameOn".equals(WelrizoUserMSG.channelname)
							|| "BluePay_offline_OTC".equals(WelrizoUserMSG.channelname)
							|| "BluePay_offline_ATM".equals(WelrizoUserMSG.channelname)
							|| "BluePay_sdkBank".equals(WelrizoUserMSG.channelname)) {
						showDialog(desc, amount);
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Repeated taps inside the NoFastClickUtils window are ignored for both buttons.
		if (!NoFastClickUtils.isFastClick()) {
			if (vid == WelrizoGetView.findViewIdByName(this, "tv_mycard_return")) {
				paySentToAppsflyer.sendAppfly_Button(
						WelrizoBluePayActivity.this, "BluePay", "BluePay_Return");
				finish();
			} else if (vid == WelrizoGetView.findViewIdByName(this, "tv_mycard_tel")) {
				paySentToAppsflyer.sendAppfly_Button(
						WelrizoBluePayActivity.this, "BluePay", "BluePay_Service");
				Intent intent = new Intent();
				intent.setClass(this, WelrizoTelServerActivity.class);
				startActivity(intent);
			} else {
				// Any other clicked view closes the screen, which also runs Client.exit through
				// the finish override.
				finish();
			}
		}
	}

	/**
	 * 确认提示框，确认后请求支付授权信息
	 */

	private void showDialog(String desc, String amount) {
		// An empty description or amount shows no dialog, so that item cannot start a payment.
		if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(amount)) {
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
					this);
			builder.setTitle(WelrizoGetView.findStringIdByName(this,"dialog_title_tip"));
			builder.setMessage(desc);
			builder.setPositiveButton(
					WelrizoGetView.findStringIdByName(this,"dialog_button_ok"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the OK button starts the payment chain; cancel just closes the
							// dialog.
							getAuthInfo(amount);
						}
					});
			builder.setNegativeButton(
					WelrizoGetView.findStringIdByName(this, "dialog_button_cancel"),null);
			builder.setCancelable(false);
			builder.show();
		}
	}

	// 获取支付列表
	private void getChannelPayItem() {
		// Without a session, passport and channel name no request is made, any loading dialog is
		// closed and the current list stays.
		if (!JSONUtils.isEmpty(WelrizoUserMSG.sessionid)
				&& !JSONUtils.isEmpty(WelrizoUserMSG.passport)
				&& !JSONUtils.isEmpty(WelrizoUserMSG.channelname)) {
			// Before the window has ever had focus the dialog is not shown here; isItemLoading
			// lets onWindowFocusChanged show it later.
			if (hasFocus) {
				loadingDialog.show();
			}
			StringRequest stringRequest = new StringRequest(Method.POST,
					LP_URL.welrizo_getchannelitem, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.v(TAG, response);
							isItemLoading = false;
							loadingDialog.dismiss();
							try {
								JSONObject obj = new JSONObject(response);
								String code = JSONUtils.getString(obj, "code");
								String msg = JSONUtils.getString(obj, "msg");
								// "003" is the success code for this call; any other code shows
								// the server's msg as a toast and keeps the old list.
								if ("003".equals(code)) {
									// List and adapter are replaced on each successful load, with
									// btn_payListener as the row click handler.
									goodsModelList = JSONUtils.getGoodsModel(response);
									mylistview.setAdapter(new MycardItemAdapter(
											WelrizoBluePayActivity.this, goodsModelList,
											btn_payListener));
								} else {
									ToastEx.show(WelrizoBluePayActivity.this, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastEx.showParseError(WelrizoBluePayActivity.this);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyErrorHelper.isNetworkConnectedandservice(
									WelrizoBluePayActivity.this, error.toString());
							isItemLoading = false;
							loadingDialog.dismiss();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("cashFlow", WelrizoUserMSG.channelname);
					// paymentType goes out empty and payTag is fixed, whatever the channel.
					map.put("paymentType", "");
					map.put("payTag", "payGpointAndLpoint");// 写死
					map.put("serverCode", RenvoTroMSG.serverCode);
					map.put("glevel", RenvoTroMSG.glevel);
					map.put("gameCode", RenvoTroMSG.gameCode);
					map.put("packageName", getPackageName());
					map.put("os", WelrizoGetView.findStringByName(WelrizoBluePayActivity.this, "os"));
					map.put("language", WelrizoGetView.findStringByName(WelrizoBluePayActivity.this, "language"));
					// "type" falls back to an empty string when channel_flag is null.
					map.put("type", WelrizoUserMSG.channel_flag==null?"":WelrizoUserMSG.channel_flag);
					return map;
				}
			};
			// 加入请求队列
			// Tagged with the activity, so onStop drops it and onResume asks again.
			stringRequest.setTag(this);
			isItemLoading = true;
			mQueue.add(stringRequest);
		} else {
			loadingDialog.dismiss();
		}

	}

	/**
	 * 向lunplay获取支付授权信息
	 * 
	 * @param amount
	 */
	
	private void getAuthInfo(final String amount) {
		if(!JSONUtils.isEmpty(WelrizoUserMSG.sessionid)
				&& !JSONUtils.isEmpty(WelrizoUserMSG.passport) 
				&& !JSONUtils.isEmpty(WelrizoUserMSG.roleid)) {
			if (hasFocus) {
				loadingDialog.show();
			}
			// Only these channels send the item amount to the auth step; the card channels send
			// "0". For example BluePay_sdkCard_12call with amount "100" sends "0".
			final String payAmount = ("BluePay_sdksms".equals(WelrizoUserMSG.channelname)
					|| "BluePay_linePay".equals(WelrizoUserMSG.channelname)
					|| "BluePay_offline_OTC".equals(WelrizoUserMSG.channelname)
					|| "BluePay_offline_ATM".equals(WelrizoUserMSG.channelname)
					|| "BluePay_sdkBank".equals(WelrizoUserMSG.channelname)) ? amount
					: "0";
			StringRequest stringRequest = new StringRequest(Method.POST,
					LP_URL.welrizo_getinit_bluepay,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								// The code is read from the raw response string, while the other
								// fields come from the parsed obj.
								String code = JSONUtils.getString(response, "code");
								// On "004" the chain continues with the values from the server,
								// not the local ones, including the amount kept in mAmount.
								if("004".equals(code)) {
									mAmount = JSONUtils.getString(obj, "amount");
									String siteCode = JSONUtils.getString(obj, "siteCode");
									String passport = JSONUtils.getString(obj, "passport");
									String t = JSONUtils.getString(obj, "t");
									String ck = JSONUtils.getString(obj, "ck");
									String roleID = JSONUtils.getString(obj, "roleID");
									String serverCode = JSONUtils.getString(obj, "serverCode");
									Log.v(TAG, "mAmount:" + mAmount);
									getOrderID(mAmount, siteCode, passport, t, ck, roleID, serverCode);
									// Returning here skips the dismiss below, so the loading
									// dialog stays up until getOrderID's response, error or check
									// failure closes it.
									return;
								} else {
									ToastEx.show(WelrizoBluePayActivity.this,
											JSONUtils.getString(obj, "msg"));
								}
							} catch (Exception e) {
								ToastEx.showParseError(WelrizoBluePayActivity.this);
								e.printStackTrace();
							}
							// Reached on a non-"004" code or a parse error; both end the chain
							// here.
							loadingDialog.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyErrorHelper.isNetworkConnectedandservice(
									WelrizoBluePayActivity.this, error.toString());
							loadingDialog.dismiss();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("passport", WelrizoUserMSG.passport);
					map.put("amount", payAmount);
					map.put("siteCode", RenvoTroMSG.siteCode);
					map.put("serverCode", RenvoTroMSG.serverCode);
					map.put("gameCode", RenvoTroMSG.gameCode);
					map.put("roleID", WelrizoUserMSG.roleid);
					map.put("packageName", getPackageName());
					map.put("os", WelrizoGetView.findStringByName(WelrizoBluePayActivity.this, "os"));
					map.put("language", WelrizoGetView.findStringByName(WelrizoBluePayActivity.this, "language"));
					return map;
				}
			};
			// Tagged TAG, so onStop leaves this request running and only onDestroy cancels it.
			stringRequest.setTag(TAG);
			mQueue.add(stringRequest);
		} else {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 向lunplay获取orderid
	 */
	
	private void getOrderID(final String amount, final String siteCode, 
			final String passport, final String t, final String ck, final String roleID, 
			final String serverCode) {
		if(!JSONUtils.isEmpty(WelrizoUserMSG.sessionid)
				&& !JSONUtils.isEmpty(WelrizoUserMSG.passport) 
				&& !JSONUtils.isEmpty(WelrizoUserMSG.roleid)) {
			// All seven values from the auth response must be non-empty; otherwise the toast lists
			// them and the chain stops.
			if(!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(siteCode) 
					&& !TextUtils.isEmpty(passport) && !TextUtils.isEmpty(t) 
					&& !TextUtils.isEmpty(ck) && !(TextUtils.isEmpty(roleID) | TextUtils.isEmpty(serverCode))) {
				if (hasFocus) {
					loadingDialog.show();
				}
				// Here mogplay and gameOn also send the item amount, besides the channels listed
				// in getAuthInfo; the other card channels send "0".
				final String payAmount = ("BluePay_sdksms".equals(
						WelrizoUserMSG.channelname)
						|| "BluePay_linePay".equals(WelrizoUserMSG.channelname)
						|| "BluePay_sdkCard_mogplay".equals(WelrizoUserMSG.channelname)
						|| "BluePay_sdkCard_gameOn".equals(WelrizoUserMSG.channelname)
						|| "BluePay_offline_OTC".equals(WelrizoUserMSG.channelname)
						|| "BluePay_offline_ATM".equals(WelrizoUserMSG.channelname)
						|| "BluePay_sdkBank".equals(WelrizoUserMSG.channelname)) ? amount
						: "0";
				StringRequest stringRequest = new StringRequest(Method.POST,
						LP_URL.welrizo_getorderbluepay, 
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Dismissed before anything else, since bluepay opens the SDK's
								// own screens.
								loadingDialog.dismiss();
								try {
									JSONObject obj = new JSONObject(response);
									String code = JSONUtils.getString(response, "code");
									// On "1000" the msg field holds the order id rather than a
									// message.
									if ("1000".equals(code)) {
										mLpOrderID = JSONUtils.getString(obj, "msg");
										// 调用BluePay的支付方法
										try {
											// bluepay can throw, for instance
											// NumberFormatException when an SMS or LINE amount is
											// not a whole number; the exception text is shown as a
											// toast.
											bluepay(mLpOrderID);
										} catch (Exception ex) {
											ToastEx.show(WelrizoBluePayActivity.this, ex.getMessage());
										}
									} else {
										ToastEx.show(WelrizoBluePayActivity.this, JSONUtils.getString(obj, "msg"));
									}
								} catch (Exception e) {
									ToastEx.showParseError(WelrizoBluePayActivity.this);
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								VolleyErrorHelper.isNetworkConnectedandservice(
										WelrizoBluePayActivity.this, error.toString());
								loadingDialog.dismiss();
							}
						}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("amount", payAmount);
						map.put("siteCode", siteCode);
						map.put("passport", passport);
						map.put("t", t);
						map.put("ck", ck);
						map.put("roleID", roleID);
						map.put("serverCode", serverCode);
						map.put("channel", WelrizoUserMSG.channelname);
						map.put("payType", "paytolpoint");
						map.put("gameCode", RenvoTroMSG.gameCode);
						map.put("payGameLpoint", "0");
						map.put("packageName", getPackageName());
						map.put("os", WelrizoGetView.findStringByName(WelrizoBluePayActivity.this, "os"));
						map.put("language", WelrizoGetView.findStringByName(WelrizoBluePayActivity.this, "language"));
						// Device details go with the order: the id from PhoneMSG.getimei, model,
						// network type, OS version and app version code and name.
						map.put("device_id", PhoneMSG.getimei(WelrizoBluePayActivity.this));
						map.put("device_os", WelrizoGetView.findStringByName(WelrizoBluePayActivity.this, "os"));
						map.put("device_type", PhoneMSG.getProductModel());
						map.put("net_type", PhoneMSG.getNetworkType(WelrizoBluePayActivity.this));
						map.put("op_version", PhoneMSG.getOsVersion());
						map.put("app_version", PhoneMSG.getVersionCode(WelrizoBluePayActivity.this));
						map.put("app_version_name", PhoneMSG.getVersionName(WelrizoBluePayActivity.this));
						return map;
					}
				};
				stringRequest.setTag(TAG);
				mQueue.add(stringRequest);
			} else {
				ToastEx.show(this, "参数不完整 amount:" + amount + ", siteCode:" + siteCode 
						+ ", passport:" + passport + ", t:" + t + ", ck:" + ck 
						+ ", roleID:" + roleID + ", serverCode:" + serverCode);
				loadingDialog.dismiss();
			}
		} else {
			loadingDialog.dismiss();
		}
	}

	/**
	 * One shared callback instance; every SDK pay call in bluepay reports to it.
	 */
	PayCallback callback = new PayCallback();

	//BluePay支付回调
	class PayCallback extends IPayCallback {
		/**
		 * Builds one text from the SDK result and picks the outcome by code: 200 goes through
		 * paySuccess, 201 means in progress, 603 means cancelled by the user, anything else is
		 * shown as a failure.
		 */
		@Override
		@SuppressLint("NewApi") public void onFinished(BlueMessage msg) {
			  
			   String message = " message:" + msg.getDesc() + " code :" + msg.getCode()  + "   price:"  + msg.getPrice() 
					   + " Payment channel:" + msg.getPublisher();
			   System.out.println(message);
			   
			   // A non-empty offline payment code is appended with the publisher, e.g. ", <code>.
			   // please go to <publisher> to finish this payment".
			   if(!TextUtils.isEmpty( msg.getOfflinePaymentCode())){
				   message += ", " + msg.getOfflinePaymentCode() + ". please go to " + msg.getPublisher() + " to finish this payment";
			   }
			   if(msg.getCode()==200){
					paySuccess("Success", message);
				}else if(msg.getCode()==201){
					showResultDialog("Request success,in progressing...", message);
				}else if(msg.getCode()==603){
					showResultDialog("User cancel", message);
				}else{
					showResultDialog("Fail", message);
				}
		}
		/**
		 * Returns null to the SDK's prepare hook.
		 */
		@Override
		public String onPrepared()
		{
			
			return null;
		}
	}
	/**
	 * 调起BluePay支付界面
	 * 
	 * @param orderID
	 * @throws Exception 
	 */
	
	private void bluepay(String orderID) throws Exception {
		// An empty order id starts nothing. The channel name picks the SDK method; card channels
		// pass no amount or currency, only the card type name.
		if(!TextUtils.isEmpty(orderID)) {
			if ("BluePay_sdksms".equals(WelrizoUserMSG.channelname)) {
				// 短信

				String amount = goodsModelList.get(mPosition).getAmount();
				// SMS sends the amount times 100 with "THB" as currency; e.g. "50" becomes "5000".
				// A non-integer amount throws here, before the SDK is called.
				amount = (Integer.parseInt(amount) * 100) + "";
				String currency = goodsModelList.get(mPosition).getCurrency();
				Log.v(TAG, "amount:" + amount);

				mBluePay.payBySMSV2(this, orderID, "THB", amount, 0, "LPoint", 
						"", true, callback);

			} else if ("BluePay_linePay".equals(WelrizoUserMSG.channelname)) {
				// linepay
				
				String amount = goodsModelList.get(mPosition).getAmount();
				String currency = goodsModelList.get(mPosition).getCurrency();

				// An empty or "T" channel_flag sends the amount times 100, e.g. "50" becomes
				// "5000"; any other flag sends it unchanged. Both branches pass the item currency
				// and the same return URI.
				if (TextUtils.isEmpty(WelrizoUserMSG.channel_flag)
						|| "T".equals(WelrizoUserMSG.channel_flag)) {
					//默认：金额乘以100
					amount = (Integer.parseInt(amount) * 100) + "";
					Log.v(TAG, "amount:" + amount);
					mBluePay.payByWallet(this, WelrizoUserMSG.passport, orderID,
							currency, amount, "LPoint", "line",
							"welrizo://welrizo.sdk.ok", true, callback);
				} else {
					//其他类型：金额直接传入
					Log.v(TAG, "amount:" + amount);
					mBluePay.payByWallet(this, WelrizoUserMSG.passport, orderID,
							currency, amount, "LPoint", "line",
							"welrizo://welrizo.sdk.ok", true, callback);
				}

			} else if ("BluePay_sdkCard_blueCoin".equals(WelrizoUserMSG.channelname)) {
				// bluecoin 點數卡

				mBluePay.payByCashcard(this, WelrizoUserMSG.passport, orderID,
						"LPoint", "bluecoins", "", null, callback);

			} else if ("BluePay_sdkCard_12call".equals(WelrizoUserMSG.channelname)) {
				// 12call 點數卡

				mBluePay.payByCashcard(this, WelrizoUserMSG.passport, orderID,
						"LPoint", "12call", "", null, callback);

			} else if ("BluePay_sdkCard_trueMoney".equals(WelrizoUserMSG.channelname)) {
				// TrueMoney 點數卡

				mBluePay.payByCashcard(this, WelrizoUserMSG.passport, orderID,
						"LPoint", "truemoney", "", null, callback);

			} else if ("BluePay_sdkCard_datc".equals(WelrizoUserMSG.channelname)) {
				// DTAC 點數卡

				mBluePay.payByCashcard(this, WelrizoUserMSG.passport, orderID,
						"LPoint", "dtac", "", null, callback);

			} else if ("BluePay_sdkCard_mogplay".equals(WelrizoUserMSG.channelname)) {
				// MogPlay 點數卡
				mBluePay.payByCashcard(this, WelrizoUserMSG.passport, orderID,
						"LPoint", "indomog", "", null, callback);

			} else if ("BluePay_sdkCard_gameOn".equals(WelrizoUserMSG.channelname)) {
				//冒险家点数卡
				mBluePay.payByCashcard(this, WelrizoUserMSG.passport, orderID, 
						"LPoint", "lytocard", "", null, callback);
				
			} else if ("BluePay_offline_OTC".equals(WelrizoUserMSG.channelname)) {
				
				// Offline OTC and ATM pass the item amount unchanged with its currency; any
				// offline payment code in the result is appended to the message in onFinished.
				String amount = goodsModelList.get(mPosition).getAmount();
				String currency = goodsModelList.get(mPosition).getCurrency();
				Log.v(TAG, "amount:" + amount);
				
				mBluePay.payByOffline(this, orderID, WelrizoUserMSG.passport, 
						currency, amount, "LPoint", "otc", true, callback);

			} else if ("BluePay_offline_ATM".equals(WelrizoUserMSG.channelname)) {
				
				String amount = goodsModelList.get(mPosition).getAmount();
				String currency = goodsModelList.get(mPosition).getCurrency();
				Log.v(TAG, "amount:" + amount);
				
				mBluePay.payByOffline(this, orderID, WelrizoUserMSG.passport, 
						currency, amount, "LPoint", "atm", true, callback);

			} else if ("BluePay_sdkBank".equals(WelrizoUserMSG.channelname)) {
				
				String amount = goodsModelList.get(mPosition).getAmount();
				String currency = goodsModelList.get(mPosition).getCurrency();
				Log.v(TAG, "amount:" + amount);
				
				mBluePay.payByBank(this, orderID, currency, amount, "LPoint", 
						"idbank", false, callback);
			}
		}
	}
	
	/**
	 * 向lunplay查询支付结果，成功后显示结果
	 * @param title
	 * @param message
	 */
	private void paySuccess(final String title, final String message) {
		// Without session and passport the server is not asked and no success dialog appears.
		if(!JSONUtils.isEmpty(WelrizoUserMSG.sessionid)
				&& !JSONUtils.isEmpty(WelrizoUserMSG.passport)) {
			loadingDialog.show();
			//下单后等待1s再查询结果
			try {
				// Waits one second after the SDK reports success before asking the server; the
				// sleep holds the calling thread for that time.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			StringRequest sRequest = new StringRequest(Method.POST, LP_URL.welrizo_getback_bluepay,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							loadingDialog.dismiss();
							try {
								Log.v(TAG, response);
								JSONObject jsonObject = new JSONObject(response);
								String code = JSONUtils.getString(jsonObject, "code");
								String msg = JSONUtils.getString(jsonObject, "msg");
								// Only "1000" shows the success dialog with the SDK's text; any
								// other code shows the server's msg instead.
								if ("1000".equals(code)) {
									showResultDialog(title, message);
								} else {
									ToastEx.show(WelrizoBluePayActivity.this, JSONUtils.getString(jsonObject, "msg"));
								}
							} catch (JSONException e) {
								ToastEx.showParseError(WelrizoBluePayActivity.this);
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyErrorHelper.isNetworkConnectedandservice(WelrizoBluePayActivity.this, error.toString());
							loadingDialog.dismiss();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("passport", WelrizoUserMSG.passport);
							// Uses the order id saved by getOrderID; the operator from Client is
							// sent as text.
							map.put("lpOrderID", mLpOrderID);
							map.put("operatorId", Client.getOperator() + "");
							map.put("gameCode", RenvoTroMSG.gameCode);
							map.put("serverCode", RenvoTroMSG.serverCode);
							map.put("packageName", getPackageName());
							map.put("os", WelrizoGetView.findStringByName(WelrizoBluePayActivity.this, "os"));
							map.put("language", WelrizoGetView.findStringByName(WelrizoBluePayActivity.this, "language"));
							return map;
						}
			};
			sRequest.setTag(TAG);
			mQueue.add(sRequest);
		} else {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示支付结果
	 * @param title
	 * @param message
	 */
	private void showResultDialog(String title, String message) {
		// The OK button only closes the dialog, and setCancelable(false) keeps back from closing
		// it.
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//当Activity失去焦点时dialog会消失，因此当Activity重新获得焦点时显示dialog
		if(hasFocus && !this.hasFocus) {
			// The first focus gain shows the loading dialog if the pay-list request is still out;
			// after that this.hasFocus stays true and the request methods show the dialog
			// themselves.
			if (isItemLoading) {
				loadingDialog.show();
			}
			this.hasFocus = hasFocus;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// The pending pay-list request, tagged with the activity, is cancelled when the
			// activity stops; onResume asks again. The pay steps (tag TAG) go on until onDestroy.
			mQueue.cancelAll(this);
			// Cleared with the cancelled request, so a later first focus gain does not show a
			// dialog for a request that no longer exists.
			isItemLoading = false;
			loadingDialog.dismiss();
		}
	}
	

	@Override
	public void onDestroy() {
		// Closes any dialog left from an unfinished pay step before the queue is cut.
		super.onDestroy();
		loadingDialog.dismiss();
		// Pay steps still pending are dropped, and the queue's threads end with the screen.
		mQueue.cancelAll(TAG);
		mQueue.stop();
	}
	
	@Override
	public void finish() {
		// Every call to finish, from the return button, the fallback click branch or elsewhere,
		// first calls Client.exit on the BluePay client.
		Client.exit();
		super.finish();
	}
}
