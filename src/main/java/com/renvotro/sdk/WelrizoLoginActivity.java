/*
 * Drives a sign-in screen that lets a user log in with a typed account, a device-based quick
 * login, Facebook or Google, and then hands the session result back to its caller. Each path
 * stores a session id, type and type_sdk in static fields of WelrizoUserMSG and calls getCK, which
 * chains to getSwitch and then getPassport. Each of these steps posts to the server through the
 * shared Volley queue and starts the next step only on its success code. getPassport then chooses
 * between a notice screen, the bind check in queryBindState, or returning the stored reply with
 * 1024 and finishing; onActivityResult resumes that choice when child screens return. A server
 * value, WelrizoUserMSG.sec, fetched at start by queryGpButtonState, gates the typed login,
 * register and account-manage actions.
 */
package com.renvotro.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.welrizo.base.RenvoTroMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.db.SharedPreferencesUtil;
import com.welrizo.entity.NamePwd;
import com.welrizo.entity.PlayInfo;
import com.welrizo.firebase.FirebaseUtils;
import com.welrizo.permission.PermCallbackManager;
import com.welrizo.tool.AlgorithmUtil;
import com.welrizo.tool.FormatAccount;
import com.welrizo.tool.HttpConnUtil;
import com.welrizo.tool.JSONUtils;
import com.welrizo.tool.LP_OnResult;
import com.welrizo.tool.LP_URL;
import com.welrizo.tool.LogURL;
import com.welrizo.tool.PhoneMSG;
import com.welrizo.tool.SdCardDBHelper;
import com.welrizo.tool.TrackEvent;
import com.welrizo.tool.paySentToAppsflyer;
import com.welrizo.view.LoadingDialog;
import com.welrizo.view.WelrizoGetView;
import com.welrizo.view.ShowUI;
import com.welrizo.view.VolleyErrorHelper;
import com.lunplayfloat.service.ToastEx;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds little login state itself: the site and game codes, os and switch flags live in static
 * fields of RenvoTroMSG, and session data in WelrizoUserMSG, so values set here stay visible to
 * other code in the process after this activity finishes.
 */
@SuppressLint("NewApi")
public class WelrizoLoginActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Set as the tag on every Volley request built here; onDestroy cancels by this same string, so
	 * a request tagged differently would outlive the screen.
	 */
	static final String TAG = WelrizoLoginActivity.class.getSimpleName();
	private EditText edt_account;
	private EditText edt_password;
	private CheckBox chk_pwd_visible;
	private CheckBox chk_moreuser;
	/**
	 * Assigned only when queryGpButtonState gets a successful reply, so it stays null until then.
	 */
	private View btnGoogle;

	private RequestQueue mQueue;
	/**
	 * Set from the latest Facebook success; only its token string is passed on, to
	 * getSessionIdByFB.
	 */
	private AccessToken accessToken = null;
	/**
	 * onActivityResult forwards every result to this manager, which is how the Facebook SDK
	 * reaches the onSuccess, onCancel or onError callback registered in onCreate.
	 */
	private CallbackManager callbackManager = null;
	
	// Google plus
	private GoogleApiClient mGoogleApiClient = null;
	/**
	 * Request code for the Google sign-in intent; onActivityResult tells it apart from 109 to 112,
	 * which are used for the other child screens.
	 */
	private static final int RC_GPLUS_SIGN_IN = 9001;

	/**
	 * Order matters here. The site and game codes are stored first, because every request reads
	 * gameCode from RenvoTroMSG. mQueue must exist before queryGpButtonState enqueues its request,
	 * and initView must run before it because that request's reply writes into edt_account.
	 * Missing or empty siteCode or gameCode extras end the screen at once, before any view or
	 * request is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.getLayoutId(this,
				"welrizo_activity_login"));
		// os is read from a string resource once here and reused by the Facebook and Google
		// requests, while the Volley requests look the same name up again each time they are sent.
		RenvoTroMSG.os = getResources().getString(
				WelrizoGetView.findStringIdByName(getApplicationContext(), "os"));
		RenvoTroMSG.fb_appid = WelrizoGetView.findStringByName(this, "facebook_app_id");
		 String siteCode = getIntent().getExtras().getString("siteCode");
		 String gameCode = getIntent().getExtras().getString("gameCode");
		 if(TextUtils.isEmpty(siteCode) || TextUtils.isEmpty(gameCode)){
			 this.finish();
			 return;
		 } else{
			 RenvoTroMSG.siteCode = siteCode;
			 RenvoTroMSG.gameCode = gameCode;
		 }
		mQueue = Volley.newRequestQueue(this);
		loadingDialog = new LoadingDialog(this);
		initView();
		mPermCallbackManager = new PermCallbackManager(this);
		
		TrackEvent.collectIp(this);
		queryGpButtonState();
		initGplus();
		// facebook login
		callbackManager = CallbackManager.Factory.create();
		// Set on the shared LoginManager instance, so this web-view behavior stays in force beyond
		// this screen.
		LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						// An empty token string stops here with a toast; only a non-empty one
						// reaches the server exchange.
						accessToken = loginResult.getAccessToken();
						String appAccessToken = accessToken.getToken();

						if (!TextUtils.isEmpty(appAccessToken)) {
							getSessionIdByFB(appAccessToken);
						} else {
							ShowUI.Toast(WelrizoLoginActivity.this,
									"get accessToken Failure！");
						}

					}

					@Override
					public void onCancel() {
						Log.d("FB", "CANCEL");
						ShowUI.Toast(WelrizoLoginActivity.this, "USER CANCEL");
					}

					@Override
					public void onError(FacebookException exception) {
						Log.d("FB", exception.toString());
						ShowUI.Toast(WelrizoLoginActivity.this, "LOGIN ERROR");
					}
				}); 
	}

	/**
	 * Wires every clickable view to onClick, binds the two text fields and both checkboxes, and
	 * starts an async read of the last saved account that fills both fields when one exists.
	 */
	private void initView() {
		findViewById(WelrizoGetView.getViewId(this, "btn_play")).setOnClickListener(
				this);
		findViewById(WelrizoGetView.getViewId(this, "btn_facebook"))
		.setOnClickListener(this);
		findViewById(WelrizoGetView.getViewId(this, "btn_welrizo")).setOnClickListener(
				this);
		findViewById(WelrizoGetView.getViewId(this, "btn_google")).setOnClickListener(
				this);
		findViewById(WelrizoGetView.getViewId(this, "tv_login_accountmanage"))
				.setOnClickListener(this);
		findViewById(WelrizoGetView.getViewId(this, "tv_login_register")).setOnClickListener(
				this);
		findViewById(WelrizoGetView.getViewId(this, "tv_login_getpassword"))
				.setOnClickListener(this);
		findViewById(WelrizoGetView.getViewId(this, "tv_login_logoutfb")).setOnClickListener(
				this);

		edt_account = (EditText) findViewById(WelrizoGetView.getViewId(this,
				"edt_login_username"));
		edt_password = (EditText) findViewById(WelrizoGetView.getViewId(this,
				"edt_login_password"));
		edt_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(edt_account.getText().toString())) {
					}
				}
			}
		});
		edt_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edt_account.hasFocus()) {
					if (!TextUtils.isEmpty(edt_account.getText().toString())) {
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		edt_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(edt_password.getText().toString())) {
					}
				}

			}
		});
		edt_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edt_password.hasFocus()) {
					if (!TextUtils.isEmpty(edt_password.getText().toString())) {
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		chk_pwd_visible = (CheckBox) findViewById(WelrizoGetView.getViewId(this,
				"chk_pwd_visible"));
		// Checked shows the password as plain text, and unchecked puts the masking transformation
		// back; only the display changes, not the text itself.
		chk_pwd_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					edt_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					edt_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});

		chk_moreuser = (CheckBox) findViewById(WelrizoGetView.getViewId(this,
				"chk_moreuser"));
		// Only the checked state opens the list. Unchecking, which both the popup's dismiss
		// listener and the empty-list branch do, runs nothing here.
		chk_moreuser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					showMoreUserPopWin();
				}
			}
		});
		// 读取用户上次登陆记录
		SdCardDBHelper helper = SdCardDBHelper.getInstance(this);
		// Runs on every create without waiting for queryGpButtonState; showLastAccount later
		// repeats the read only if the account field is still empty.
		helper.getLastAccountInfoAsync(new SdCardDBHelper.OnQueryLastAccountFinishListener() {

			@Override
			public void finish(NamePwd namePwd) {
				if (namePwd != null) {
					edt_account.setText(namePwd.getName());
					edt_password.setText(namePwd.getPwd());
				}
			}
		});

	}

	/**
	 * Reads all saved accounts asynchronously and, for a non-empty list, shows MoreUserPopupWindow
	 * under the lay_user view. Choosing an entry copies its name and password into the fields, and
	 * deleting one removes it from the store by name. A null or empty list shows a tip instead and
	 * unchecks chk_moreuser, so the next tap can try again.
	 */
	private void showMoreUserPopWin() {
		SdCardDBHelper helper = SdCardDBHelper.getInstance(this);
		helper.getAllAccountInfoAsync(new SdCardDBHelper.OnQueryAccountFinishListener() {

			@Override
			public void finish(List<NamePwd> list) {
				if (list != null && list.size() > 0) {
					PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							// Unchecking on dismiss lets the next check open the popup again.
							chk_moreuser.setChecked(false);
						}
					};
					MoreUserPopupWindow.OnItemClickListener onItemSelectedListener = new MoreUserPopupWindow.OnItemClickListener() {

						@Override
						public void selected(String name, String pwd) {
							edt_account.setText(name);
							edt_password.setText(pwd);
						}

						@Override
						public void delete(String name) {
							helper.deleteAccountInfoAsync(name);
						}
					};
					View lay_user = findViewById(WelrizoGetView.getViewId(
							WelrizoLoginActivity.this, "lay_user"));
					MoreUserPopupWindow
							.show(WelrizoLoginActivity.this, lay_user, list,
									onDismissListener,
									onItemSelectedListener);
					// The box is usually already checked when this runs from its own listener;
					// CompoundButton fires its listener only on a change, so this does not reopen
					// the popup.
					chk_moreuser.setChecked(true);
				} else {
					ToastEx.showRes(WelrizoLoginActivity.this,
							"login_tip_no_other_user");
					chk_moreuser.setChecked(false);
				}
			}
		});
	}

	/**
	 * 动态权限申请后回调
	 */
	private PermCallbackManager mPermCallbackManager;
	/**
	 * Forwards permission results to mPermCallbackManager; the null check covers the early return
	 * in onCreate, which never creates it.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mPermCallbackManager != null) {
			mPermCallbackManager.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
	}

	//Google plus
	private void initGplus(){
		// Asks Google sign-in for an ID token for RenvoTroMSG.gplus_client_id, using whatever
		// value that field holds at create time; onActivityResult later needs this token to be
		// non-empty before it calls the server.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(RenvoTroMSG.gplus_client_id).build();
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
	}

	/**
	 * Fetches the Google-button switch and the sec value. It is called from onCreate and again
	 * from any action that finds WelrizoUserMSG.sec empty, so those actions need a second tap once
	 * this reply has arrived. Only a successful reply starts queryFloatBtnState, so the
	 * float-button flag is refreshed only after this request succeeds.
	 */
	private void queryGpButtonState() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				LP_URL.switch_google, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = JSONUtils.getString(obj, "code");
							// Stored before the lines below, so showLastAccount, called just
							// after, already sees the new value.
							WelrizoUserMSG.sec = JSONUtils.getString(obj, "sec");
							// 检测上次登陆信息
							showLastAccount();
							
							// Any code other than the string "0" enables Google. For example, "0"
							// hides the button with GONE, while "1" or any other value shows it. A
							// reply that is not JSON throws where it is parsed, so neither sec nor
							// this flag changes.
							RenvoTroMSG.gplus_enabled = !"0".equals(code);
							btnGoogle =  findViewById(WelrizoGetView.getViewId(WelrizoLoginActivity.this,
									"btn_google"));
							btnGoogle.setVisibility(RenvoTroMSG.gplus_enabled ? View.VISIBLE:View.GONE);
							queryFloatBtnState();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "queryGpButtonState error");
						VolleyErrorHelper.isNetworkConnectedandservice(WelrizoLoginActivity.this, error.toString());
					}
				}) {

			// Volley calls getParams when it builds the POST body, so these values are read at
			// send time, not when the request object is created.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("versionNumber", PhoneMSG.getAppVersionCode(WelrizoLoginActivity.this)+"");
				map.put("tag", "gplus");
				map.put("scheme", "https");
				map.put("siteCode", RenvoTroMSG.siteCode);
				map.put("gameCode", RenvoTroMSG.gameCode);
				map.put("packageName", getPackageName());
				map.put("os", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "os"));
				map.put("language",WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "language"));
				LogURL.v(LP_URL.switch_google, map);
				return map;
			}
		};
		
		stringRequest.setTag(TAG);
		mQueue.add(stringRequest);
	}
	
	/**
	 * Sets RenvoTroMSG.isFloatButtonVisible only from a reply that parses. Code "1" gives true and
	 * any other code gives false, while a network error or parse failure leaves the previous
	 * value.
	 */
	private void queryFloatBtnState() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				LP_URL.FLOATBUTTON_SWITCH, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.v(TAG, response);
						try {
							String code = JSONUtils.getString(response, "code");
							RenvoTroMSG.isFloatButtonVisible = "1".equals(code) ;
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(
								WelrizoLoginActivity.this, error.toString());
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gameCode", RenvoTroMSG.gameCode);
				map.put("packageName", getPackageName());
				map.put("siteCode", RenvoTroMSG.siteCode);
				map.put("versionNumber", PhoneMSG.getAppVersionCode(WelrizoLoginActivity.this)+"");
				map.put("os", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "os"));
				map.put("language",WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "language"));
				LogURL.v(LP_URL.FLOATBUTTON_SWITCH, map);
				return map;
			}
		};
		stringRequest.setTag(TAG);
		mQueue.add(stringRequest);
	}
	
	/**
	 * Fills both fields from the last saved account only when the account field is empty and sec
	 * has arrived, so text the user already typed, or that initView loaded, is kept.
	 */
	private void showLastAccount(){
		if(TextUtils.isEmpty(edt_account.getText().toString()) && !TextUtils.isEmpty(WelrizoUserMSG.sec)){
			SdCardDBHelper helper = SdCardDBHelper.getInstance(this);
			helper.getLastAccountInfoAsync(new SdCardDBHelper.OnQueryLastAccountFinishListener() {
				
				@Override
				public void finish(NamePwd namePwd) {
					// 若上次的账户存在，直接显示
					if (namePwd != null) {
						edt_account.setText(namePwd.getName());
						edt_password.setText(namePwd.getPwd());
					}
				}
			});
		}
		
	}

	/**
	 * Ids are looked up by name on each click and tested in order, so the first matching branch
	 * handles the view. Account management and register are gated on WelrizoUserMSG.sec like the
	 * typed login, and the other buttons are not. Request codes 111 and 112 match branches in
	 * onActivityResult, and 113 has no branch there.
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == WelrizoGetView.findViewIdByName(this, "tv_login_accountmanage")) {
			if(TextUtils.isEmpty(WelrizoUserMSG.sec)){
				queryGpButtonState();
			} else {
				paySentToAppsflyer.sendAppfly_Button(this,
						"LoginPage_AccountManage", "LoginPage_AccountManage");
				Intent intent = new Intent(this, WelrizoAccountManage.class);
				startActivityForResult(intent, 111);
			}
		} else if (vid == WelrizoGetView.findViewIdByName(this, "tv_login_register")) {
			if(TextUtils.isEmpty(WelrizoUserMSG.sec)){
				queryGpButtonState();
			} else {
				paySentToAppsflyer.sendAppfly_Button(this, "LoginPage_Register",
						"LoginPage_Register");
				Intent intent_rg = new Intent(this,
						WelrizoRegisterActivity.class);
				startActivityForResult(intent_rg, 112);
			}
		} else if (vid == WelrizoGetView.findViewIdByName(this, "tv_login_getpassword")) {
			paySentToAppsflyer.sendAppfly_Button(this, "LoginPage_getPassword",
					"LoginPage_getPassword");
			Intent intent_getpw = new Intent(this,
					WelrizoGetPasswordActivity.class);
			startActivityForResult(intent_getpw, 113);

		} else if (vid == WelrizoGetView.findViewIdByName(this, "tv_login_logoutfb")) {
			// Signs out of Facebook only; the WelrizoUserMSG session fields set by an earlier
			// login are left as they are.
			LoginManager.getInstance().logOut();
			ToastEx.showRes(this, "login_txt_logoutfb_tip");
		} else if (vid == WelrizoGetView.findViewIdByName(this, "btn_welrizo")) {
			welrizoLogin();
		} else if (vid == WelrizoGetView.findViewIdByName(this, "btn_google")) {
			gplusSignIn();
		} else if (vid == WelrizoGetView.findViewIdByName(this, "btn_facebook")) {
			facebook_getAccessToken();
		} else if (vid == WelrizoGetView.findViewIdByName(this, "btn_play")) {
			playLogin();
		}
	}

	/**
	 * One dialog is shared by a whole login chain. The first step shows it, failure branches and
	 * the final steps dismiss it, and getCK and getSwitch leave it up on success because the next
	 * step follows.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Trims both fields and lets FormatAccount.checkAccountMSG reject them before anything else is
	 * done. It then requires sec; when sec is empty, it only refetches it through
	 * queryGpButtonState, and the user must tap again. On code "1000" it stores the session id and
	 * type, tags type_sdk as Login_base, and saves the trimmed credentials whether or not a
	 * session id came back. getCK is started only for a non-empty session id.
	 */
	private void welrizoLogin() {
		final String username = edt_account.getText().toString().trim();
		final String password = edt_password.getText().toString().trim();
		if (FormatAccount.checkAccountMSG(this, username, password)) {
			if(TextUtils.isEmpty(WelrizoUserMSG.sec)){
				queryGpButtonState();
			} else {
				loadingDialog.show();
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						LP_URL.welrizo_login, new Response.Listener<String>() {
	
							@Override
							public void onResponse(String response) {
								// 解析登陆结果，并进一步获取cookie信息
								try {
									JSONObject obj = new JSONObject(response);
									String code = JSONUtils.getString(obj, "code");
	
									if ("1000".equals(code)) {
										WelrizoUserMSG.sessionid = JSONUtils.getString(
												obj, "sessionID");
										WelrizoUserMSG.type = JSONUtils.getString(obj,
												"type");
										WelrizoUserMSG.type_sdk = "Login_base";
										// 登陆信息存入sd卡
										SdCardDBHelper helper = SdCardDBHelper
												.getInstance(WelrizoLoginActivity.this);
										helper.saveAccountInfoAsync(username,
												password);
										if (!TextUtils.isEmpty(WelrizoUserMSG.sessionid)) {
											getCK();
										} else{
											loadingDialog.dismiss();
										}
	
									} else {
										ToastEx.show(WelrizoLoginActivity.this,
												JSONUtils.getString(obj, "msg"));
										loadingDialog.dismiss();
									}
	
								} catch (Exception e) {
									e.printStackTrace();
									ToastEx.showParseError(WelrizoLoginActivity.this);
									loadingDialog.dismiss();
								}
	
							}
						}, new Response.ErrorListener() {
	
							@Override
							public void onErrorResponse(VolleyError error) {
								VolleyErrorHelper.isNetworkConnectedandservice(
										WelrizoLoginActivity.this, error.toString());
								loadingDialog.dismiss();
							}
						}) {
	
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("method", "js_login");
						// Username and password go through AlgorithmUtil.getAESEncode. The
						// captured final locals are used, so editing the fields after the tap does
						// not change a request already queued.
						map.put("username", AlgorithmUtil.getAESEncode(username));
						map.put("password", AlgorithmUtil.getAESEncode(password));
						// siteCode is the literal "welrizo" here, not RenvoTroMSG.siteCode as in
						// the other requests.
						map.put("siteCode", "welrizo");
						map.put("t", "1378215459501");
						map.put("ck", "YOUR_CK");
						map.put("ismobile", "yes");
						map.put("gameCode", RenvoTroMSG.gameCode);
						map.put("packageName", getPackageName());
						map.put("os", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "os"));
						map.put("language",WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "language"));
						map.put("encryption", "yes");
						return map;
					}
				};
				stringRequest.setTag(TAG);
				mQueue.add(stringRequest);
			}
		}
	}

	/**
	 * play 登陆
	 */
	private void playLogin() {
		// Quick login needs no typed input and no sec. A missing saved PlayInfo sends isFirst=yes,
		// and a saved one sends isFirst=no with its id, siteCode, t and ps. The reply's four
		// fields are saved only when all are non-empty, so after a first call with a full reply,
		// the next call sends isFirst=no. Code "1400" is success here, unlike "1000" for the typed
		// login.
		final PlayInfo info = SharedPreferencesUtil
				.getPlayInfo(getApplication());
		loadingDialog.show();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				LP_URL.welrizo_login, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 解析结果
						try {

							JSONObject obj = new JSONObject(response);
							String code = JSONUtils.getString(obj, "code");

							if ("1400".equals(code)) {

								String sessionID = JSONUtils.getString(obj,
										"sessionID");
								WelrizoUserMSG.type = JSONUtils.getString(obj,
										"type");
								WelrizoUserMSG.type_sdk = "Login_new";
								// An empty sessionID leaves any earlier WelrizoUserMSG.sessionid
								// untouched and just closes the dialog; the PlayInfo below is
								// still saved.
								if (!TextUtils.isEmpty(sessionID)) {
									WelrizoUserMSG.sessionid = sessionID;

									getCK();
								} else {
									loadingDialog.dismiss();
								}

								// 保留play信息
								String id = JSONUtils.getString(obj, "id");
								String siteCode = JSONUtils.getString(obj,
										"siteCode");
								String t = JSONUtils.getString(obj, "t");
								String ps = JSONUtils.getString(obj, "ps");
								if (!TextUtils.isEmpty(id)
										&& !TextUtils.isEmpty(siteCode)
										&& !TextUtils.isEmpty(t)
										&& !TextUtils.isEmpty(ps)) {
									SharedPreferencesUtil.savePlayInfo(
											getApplication(), new PlayInfo(id,
													siteCode, t, ps));
								}

							} else {
								ToastEx.show(WelrizoLoginActivity.this,
										JSONUtils.getString(obj, "msg"));
								loadingDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastEx.showParseError(WelrizoLoginActivity.this);
							loadingDialog.dismiss();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(
								WelrizoLoginActivity.this, error.toString());
						loadingDialog.dismiss();
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "mobile_fast_login");

				if (info == null) {
					map.put("isFirst", "yes");
				} else {
					map.put("isFirst", "no");
					map.put("id", info.getId());
					map.put("siteCode", info.getSiteCode());
					map.put("t", info.getT());
					map.put("ps", info.getPs());
				}

				map.put("gameCode", RenvoTroMSG.gameCode);
				map.put("imeiNum", PhoneMSG.getimei(WelrizoLoginActivity.this));
				map.put("xuhaoNum", PhoneMSG.getSerialNumber());

				map.put("packageName", getPackageName());
				map.put("os", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "os"));
				map.put("language",
						WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "language"));
				return map;
			}
		};

		stringRequest.setTag(TAG);
		mQueue.add(stringRequest);

	}

	/**
	 * facebook login
	 */
	private void facebook_getAccessToken() {
		// 指定FB SDK读取信息的权限，并进行登陆授权
		LoginManager.getInstance().logInWithReadPermissions(
				this,
				Arrays.asList("public_profile",
						"email"));
	}

	/**
	 * Exchanges the Facebook token for a server session through HttpConnUtil rather than the
	 * Volley queue, so this call carries no TAG and onDestroy does not cancel it. Code "1400" with
	 * a non-empty sessionID sets the session fields, starts getCK and returns with the dialog
	 * still up. Every other outcome falls through to the dismiss; "1400" without a session id gets
	 * there with no message.
	 */
	private void getSessionIdByFB(final String appAccessToken) {
		loadingDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "fbuserLoginGameForMobile");

		map.put("access_token", appAccessToken);
		map.put("appid", RenvoTroMSG.fb_appid);

		map.put("language", WelrizoGetView.findStringByName(this, "language"));
		map.put("gameCode", RenvoTroMSG.gameCode);
		map.put("packageName", getPackageName());
		map.put("os", RenvoTroMSG.os);
		map.put("tag", "redirect");
		HttpConnUtil.post(LP_URL.welrizo_facebook, map, new HttpConnUtil.OnListener() {

			@Override
			public void onResponse(String response) {
				try {

					JSONObject obj = new JSONObject(response);
					String code = JSONUtils.getString(obj, "code");

					if ("1400".equals(code)) {
						String sessionID = JSONUtils.getString(obj,
								"sessionID");
						if (!TextUtils.isEmpty(sessionID)) {

							WelrizoUserMSG.sessionid = sessionID;
							WelrizoUserMSG.type = JSONUtils.getString(obj,
									"type");
							WelrizoUserMSG.type_sdk = "Login_facebook";
							getCK();
							return;
						}
					} else {
						ToastEx.show(WelrizoLoginActivity.this,
								JSONUtils.getString(obj, "msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastEx.showParseError(WelrizoLoginActivity.this);
				}
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(String response) {
				ToastEx.showCommFailure(WelrizoLoginActivity.this);
				loadingDialog.dismiss();
			}
		});
	}

	String isFirst = null;
	String id = "";
	String siteCode = "";
	String t = "";
	String ps = "";


	/**
	 * The result comes back in onActivityResult under RC_GPLUS_SIGN_IN. The button is hidden
	 * unless queryGpButtonState enabled Google, but this method does not check that flag itself.
	 */
	private void gplusSignIn() {
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_GPLUS_SIGN_IN);
	}

	/**
	 * Does nothing for an empty token. Otherwise it follows getSessionIdByFB over
	 * LP_URL.google_login without the method and appid parameters, with one difference: a "1400"
	 * reply stores the session id before checking it, so an empty one replaces the earlier value
	 * and only closes the dialog.
	 */
	private void getSessionIdByGoogleToken(String token){
		if(!TextUtils.isEmpty(token)){
			loadingDialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("access_token", token);
			map.put("language", WelrizoGetView.findStringByName(this, "language"));
			map.put("gameCode", RenvoTroMSG.gameCode);
			map.put("packageName", getPackageName());
			map.put("os", RenvoTroMSG.os);
			map.put("tag", "redirect");

			HttpConnUtil.post(LP_URL.google_login, map, new HttpConnUtil.OnListener() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String code = JSONUtils.getString(obj, "code");
						if ("1400".equals(code)) {
							WelrizoUserMSG.sessionid = JSONUtils.getString(
									obj, "sessionID");
							WelrizoUserMSG.type = JSONUtils.getString(obj, "type");
							WelrizoUserMSG.type_sdk = "Login_google";
							if (!TextUtils.isEmpty(WelrizoUserMSG.sessionid)) {
								getCK();
								return;
							}
						} else {
							ToastEx.show(WelrizoLoginActivity.this,
									JSONUtils.getString(obj, "msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastEx.showParseError(WelrizoLoginActivity.this);
					}
					loadingDialog.dismiss();
				}

				@Override
				public void onFailure(String response) {
					ToastEx.showCommFailure(WelrizoLoginActivity.this);
					loadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 查询用户是否完善信息
	 */
	private void queryBindState() {
		// Asks the server for the user record with method js_getUser and the current session id;
		// an empty session id only closes the dialog. On "1000", a user.isupgrade of 1 returns the
		// stored CP_JSON with 1024 and finishes, provided CP_JSON is non-empty. Any other value
		// opens WelrizoQZBingActivity with the login kind in BandType and the session id, and the
		// flow continues under request code 110. A missing user object makes getJSONObject throw,
		// which ends in the parse-error toast.
		if (JSONUtils.isEmpty(WelrizoUserMSG.sessionid)) {
			loadingDialog.dismiss();
		} else {
			loadingDialog.show();
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					LP_URL.welrizo_login, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							loadingDialog.dismiss();
							try {
								JSONObject obj = new JSONObject(response);
								String code = JSONUtils.getString(obj, "code");
								String msg = JSONUtils.getString(obj, "msg");

								if ("1000".equals(code)) {
									JSONObject childObj = obj
											.getJSONObject("user");
									int isupgrade = JSONUtils.getInt(childObj,
											"isupgrade");

									// 已升级的账号直接返回登陆信息，否则进入绑定界面
									if (isupgrade == 1) {
										if (!JSONUtils
												.isEmpty(WelrizoUserMSG.CP_JSON)) {
											LP_OnResult.getBackIntent(
													WelrizoLoginActivity.this, 1024,
													WelrizoUserMSG.CP_JSON);
											WelrizoLoginActivity.this.finish();
										}

									} else {
										Intent intent_bind = new Intent(
												WelrizoLoginActivity.this, WelrizoQZBingActivity.class);
										intent_bind.putExtra("BandType",
												WelrizoUserMSG.type_sdk);
										intent_bind.putExtra("sessionID",
												WelrizoUserMSG.sessionid);
										startActivityForResult(intent_bind, 110);
									}

								} else {
									ToastEx.show(WelrizoLoginActivity.this, msg);
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastEx.showParseError(WelrizoLoginActivity.this);
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyErrorHelper.isNetworkConnectedandservice(
									WelrizoLoginActivity.this, error.toString());
							loadingDialog.dismiss();
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {

					Map<String, String> map = new HashMap<String, String>();
					map.put("method", "js_getUser");
					map.put("SessionID_LP", WelrizoUserMSG.sessionid);

					map.put("gameCode", RenvoTroMSG.gameCode);
					map.put("packageName", getPackageName());
					map.put("os", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "os"));
					map.put("language",
							WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "language"));
					return map;

				}
			};
			stringRequest.setTag(TAG);
			mQueue.add(stringRequest);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 清理队列
		// The sign-in steps carry the tag TAG and are dropped only at onDestroy: none of them is
		// sent again on resume.
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
	}

	/**
	 * First step shared by every login path and by the register return. It posts
	 * get_mobile_passport_login_param with the session id, and on code "1406" it stores passport,
	 * ck, t and sitecode in WelrizoUserMSG before calling getSwitch. Any other code, a parse
	 * failure or a network error closes the dialog and stops the chain. An empty session id sends
	 * nothing.
	 */
	private void getCK() {

		if(!JSONUtils.isEmpty(WelrizoUserMSG.sessionid)){
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					LP_URL.welrizo_login, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// 解析登陆结果
							try {

								JSONObject obj = new JSONObject(response);
								String code = JSONUtils.getString(obj, "code");

								if ("1406".equals(code)) {

									WelrizoUserMSG.passport = JSONUtils.getString(
											obj, "passport");

									WelrizoUserMSG.ck = JSONUtils.getString(obj,
											"ck");
									WelrizoUserMSG.t = JSONUtils.getString(obj, "t");
									WelrizoUserMSG.sitecode = JSONUtils.getString(
											obj, "sitecode");

									getSwitch();

								} else {
									loadingDialog.dismiss();
									ToastEx.show(WelrizoLoginActivity.this,
											JSONUtils.getString(obj, "msg"));

								}
							} catch (Exception e) {
								e.printStackTrace();
								loadingDialog.dismiss();
								ToastEx.showParseError(WelrizoLoginActivity.this);

							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyErrorHelper.isNetworkConnectedandservice(
									WelrizoLoginActivity.this, error.toString());
							loadingDialog.dismiss();
						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {

					Map<String, String> map = new HashMap<String, String>();
					map.put("method", "get_mobile_passport_login_param");

					map.put("sitecode", RenvoTroMSG.siteCode);
					map.put("gameCode", RenvoTroMSG.gameCode);
					map.put("SessionID_LP", WelrizoUserMSG.sessionid);

					map.put("gameCode", RenvoTroMSG.gameCode);
					map.put("packageName", getPackageName());
					map.put("os", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "os"));
					map.put("language",
							WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "language"));

					return map;
				}
			};
			stringRequest.setTag(TAG);
			mQueue.add(stringRequest);
		}	
	}

	/**
	 * Reads the bind and notice switches that getPassport and onActivityResult decide on. Code
	 * "1000" copies bangding.code and content, and notice.code and content, into WelrizoUserMSG,
	 * then calls getPassport. If either object is missing, the call throws inside the try, so the
	 * chain stops with a parse-error toast and the dialog closed. Its parameters carry no session
	 * id, though it runs only when one is set.
	 */
	private void getSwitch() {

		if(!JSONUtils.isEmpty(WelrizoUserMSG.sessionid)){
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					LP_URL.welrizo_getswitch_new, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								String code = JSONUtils.getString(obj, "code");
								if ("1000".equals(code)) {

									JSONObject childObj = obj
											.getJSONObject("bangding");
									WelrizoUserMSG.code_bang = JSONUtils.getString(
											childObj, "code");
									WelrizoUserMSG.code_bang_content = JSONUtils
											.getString(childObj, "content");

									childObj = obj.getJSONObject("notice");
									WelrizoUserMSG.code_note = JSONUtils.getString(
											childObj, "code");
									WelrizoUserMSG.code_note_content = JSONUtils
											.getString(childObj, "content");

									getPassport();

								} else {
									ToastEx.show(WelrizoLoginActivity.this,
											JSONUtils.getString(obj, "msg"));
									loadingDialog.dismiss();
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastEx.showParseError(WelrizoLoginActivity.this);
								loadingDialog.dismiss();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyErrorHelper.isNetworkConnectedandservice(
									WelrizoLoginActivity.this, error.toString());
							loadingDialog.dismiss();
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {

					Map<String, String> map = new HashMap<String, String>();
					map.put("siteCode", RenvoTroMSG.siteCode);
					map.put("gameCode", RenvoTroMSG.gameCode);
					map.put("version", "2");
					map.put("packageName", getPackageName());
					map.put("os", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "os"));
					map.put("language",
							WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "language"));
					return map;
				}
			};
			stringRequest.setTag(TAG);
			mQueue.add(stringRequest);
		}
		
	}

	/**
	 * Last request of the chain. On "1406", the whole reply text becomes WelrizoUserMSG.CP_JSON,
	 * which is what is later handed back to the caller. Login events go to paySentToAppsflyer
	 * twice, once as Login_All and once under type_sdk, and the passport is passed to
	 * FirebaseUtils. The next step is chosen in order: notice code "1" with content opens
	 * WelrizoNoteActivity under 109; otherwise bind code "1" calls queryBindState; otherwise the
	 * reply is returned with 1024 and the screen finishes. For example, notice code "1" with empty
	 * content skips the notice and goes straight to the bind check.
	 */
	private void getPassport() {

		if(!JSONUtils.isEmpty(WelrizoUserMSG.sessionid)){
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					LP_URL.welrizo_login, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// The dialog closes before parsing because every branch below either
							// ends the flow or opens a screen; queryBindState shows it again for
							// its own request.
							loadingDialog.dismiss();
							// 解析登陆结果
							try {

								// Parsed first, so a reply that is no JSON reaches the catch.
								JSONObject obj = new JSONObject(response);
								String code = JSONUtils.getString(obj, "code");

								if ("1406".equals(code)) {
									WelrizoUserMSG.CP_JSON = response;
									paySentToAppsflyer.sendAppfly_Login(
											WelrizoLoginActivity.this, "Login_All",
											WelrizoUserMSG.passport);
									paySentToAppsflyer.sendAppfly_Login(
											WelrizoLoginActivity.this,
											WelrizoUserMSG.type_sdk, WelrizoUserMSG.passport);

									FirebaseUtils.sendRefreshTokenToServer(getApplication(), WelrizoUserMSG.passport,
											RenvoTroMSG.gameCode, RenvoTroMSG.os, getPackageName());
									// 判断公告信息
									if ("1".equals(WelrizoUserMSG.code_note)
											&& !TextUtils
											.isEmpty(WelrizoUserMSG.code_note_content)) {

										Intent intent_note = new Intent(
												WelrizoLoginActivity.this,
												WelrizoNoteActivity.class);
										startActivityForResult(intent_note, 109);
										Log.v(TAG, "跳转公告界面");
									} else {
										// 判断跳转绑定信息
										if ("1".equals(WelrizoUserMSG.code_bang)) {

											queryBindState();
										} else {
											// 直接返回登陆信息
											LP_OnResult.getBackIntent(
													WelrizoLoginActivity.this, 1024,
													WelrizoUserMSG.CP_JSON);
											WelrizoLoginActivity.this.finish();

										}

									}

								} else {
									ToastEx.show(WelrizoLoginActivity.this,
											JSONUtils.getString(obj, "msg"));
								}

							} catch (Exception e) {
								e.printStackTrace();
								loadingDialog.dismiss();
								ToastEx.showParseError(WelrizoLoginActivity.this);
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyErrorHelper.isNetworkConnectedandservice(
									WelrizoLoginActivity.this, error.toString());
							loadingDialog.dismiss();
						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {

					Map<String, String> map = new HashMap<String, String>();
					map.put("method", "mobile_auth");
					map.put("sitecode", RenvoTroMSG.siteCode);
					map.put("gameCode", RenvoTroMSG.gameCode);
					// type comes from whichever login reply started the chain; the register return
					// reuses the value already held.
					map.put("type", WelrizoUserMSG.type);
					map.put("mos",WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "os"));

					map.put("SessionID_LP", WelrizoUserMSG.sessionid);

					map.put("gameCode", RenvoTroMSG.gameCode);
					map.put("packageName", getPackageName());
					map.put("os", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "os"));
					map.put("language",
							WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "language"));
					return map;
				}
			};
			stringRequest.setTag(TAG);
			mQueue.add(stringRequest);
		}
		
	}

	/**
	 * Every result goes to the Facebook callbackManager first, and then the request code picks the
	 * branch. 109 resumes getPassport's choice after the notice screen, and 110 saves the
	 * credentials returned by the bind screen and hands back CP_JSON. 112 restarts the chain at
	 * getCK after registering, 111 refills the fields after account management, and
	 * RC_GPLUS_SIGN_IN checks the Google result. Non-OK results for 109 to 112 do nothing, leaving
	 * the user on this screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		
		if (requestCode == 109) { // 公告界面
			if (resultCode == RESULT_OK) {

				// 判断跳转绑定信息
				if ("1".equals(WelrizoUserMSG.code_bang)) {
					queryBindState();
				} else {
					// 直接返回登陆信息
					if (!JSONUtils.isEmpty(WelrizoUserMSG.CP_JSON)) {
						LP_OnResult.getBackIntent(this, 1024,
								WelrizoUserMSG.CP_JSON);
						WelrizoLoginActivity.this.finish();
					}
				}
			}
		} else if (requestCode == 110) { // 绑定界面返回
			if (resultCode == RESULT_OK) {
				// Saves the account the bind screen returns, so it joins the saved accounts this
				// screen offers later.
				String username = data.getStringExtra("username");
				String pwd = data.getStringExtra("password");
				SdCardDBHelper helper = SdCardDBHelper.getInstance(this);
				helper.saveAccountInfoAsync(username, pwd);

				if (!JSONUtils.isEmpty(WelrizoUserMSG.CP_JSON)) {
					LP_OnResult.getBackIntent(this, 1024, WelrizoUserMSG.CP_JSON);
					WelrizoLoginActivity.this.finish();
				}
			}
		} else if (requestCode == 112) {// 注册界面返回
			if (resultCode == RESULT_OK) {
				// The dialog is shown here because getCK never shows it. This relies on a session
				// id already being held in WelrizoUserMSG, since getCK sends nothing without one.
				loadingDialog.show();
				getCK();
			}

		} else if (requestCode == 111) {// 账户管理界面
			if (resultCode == RESULT_OK) {
				// Unlike showLastAccount, this overwrites whatever the fields hold.
				if (!TextUtils.isEmpty(WelrizoUserMSG.sec)) {
					SdCardDBHelper helper = SdCardDBHelper.getInstance(this);
					helper.getLastAccountInfoAsync(new SdCardDBHelper.OnQueryLastAccountFinishListener() {

						@Override
						public void finish(NamePwd namePwd) {
							// 若上次的账户存在，直接显示
							if (namePwd != null) {
								edt_account.setText(namePwd.getName());
								edt_password.setText(namePwd.getPwd());
							}
						}
					});
				}
			}
		} else if (requestCode == RC_GPLUS_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if (result.isSuccess()) {
				GoogleSignInAccount acct = result.getSignInAccount();
				// A null account and an empty ID token each stop with their own message; only a
				// non-empty token reaches getSessionIdByGoogleToken.
				if(acct == null){
					ToastEx.showRes(this, "login_gplus_login_failure_account_null");
					return;
				}
				Log.v(TAG, "DisplayName:" + acct.getDisplayName() + "  Email:"
				+ acct.getEmail()+ "  Id:" + acct.getId());
				if(TextUtils.isEmpty(acct.getIdToken())){
					ToastEx.showRes(this, "login_gplus_login_failure_idtoken_null");
					return;
				}
				getSessionIdByGoogleToken(acct.getIdToken());
			} else{
				Log.v(TAG, result.toString() + ",   Status:" + result.getStatus());
				ToastEx.showRes(this, "login_gplus_login_failure");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A chain may still be in flight when the screen goes away, so the shared dialog is closed
		// here as well.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (mQueue != null) {
			// Requests still pending are dropped, and the queue's threads end with the screen.
			mQueue.cancelAll(TAG);
			mQueue.stop();
		}
	}

	/**
	 * Back hands 1023 with an empty payload to LP_OnResult.getBackIntent and finishes. Every key,
	 * back included, returns false, so none is reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LP_OnResult.getBackIntent(this, 1023, "");
			WelrizoLoginActivity.this.finish();
		}
		return false;
	}

}
