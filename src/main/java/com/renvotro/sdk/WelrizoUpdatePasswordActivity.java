/*
 * Lets a user change an account password: four text fields collect the account, the old password
 * and the new password twice, and a button checks them and posts them as form fields through a
 * Volley queue. Each field has a clear icon that is shown only while that field has focus and
 * holds text. Three checkboxes switch the password fields between masked and plain text. When the
 * reply carries code "1006", the screen finishes with RESULT_OK and returns the account and new
 * password in the result Intent; the return link and the back key finish it with RESULT_CANCELED.
 * The queue and loading dialog are created in initView and shared by the request callbacks and the
 * lifecycle methods.
 */
package com.renvotro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrizo.base.RenvoTroMSG;
import com.welrizo.tool.FormatAccount;
import com.welrizo.tool.JSONUtils;
import com.welrizo.tool.LP_URL;
import com.welrizo.tool.paySentToAppsflyer;
import com.welrizo.view.LoadingDialog;
import com.welrizo.view.WelrizoGetView;
import com.welrizo.view.VolleyErrorHelper;
import com.lunplayfloat.service.ToastEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks for the button, the return link and the four clear icons itself; every other
 * listener is an anonymous class built in initView.
 */
public class WelrizoUpdatePasswordActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Set on each password-change request, so onDestroy can cancel it by this key.
	 */
	static final String TAG = WelrizoUpdatePasswordActivity.class.getSimpleName();

	private Button btn_updatepassword;
	private EditText edt_updatepw_account;
	private EditText edt_updatepw_oldpassword;
	private EditText edt_updatepw_newpassword;
	private EditText edt_updatepw_reppassword;
	private TextView txt_updatepassword_return;
	/**
	 * Assigned in initView, so onCreate must run that before any request is added or the lifecycle
	 * methods use the queue.
	 */
	private RequestQueue mQueue;
	/**
	 * Each box toggles masking for one password field; the account field has no box.
	 */
	private CheckBox chk_old_pwd, chk_new_pwd, chk_new_pwd_again;
	/**
	 * Clear icons, one per text field, in the same order as the four fields above.
	 */
	private ImageView iv_del_user,iv_del_old_pwd,iv_del_new_pwd,iv_del_new_pwd_again;
	/**
	 * Shown while a request is pending and dismissed by either response listener and by onStop.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.getLayoutId(this,
				"welrizo_activity_updatepassword"));
		// initView must come after setContentView, because it reads every widget with
		// findViewById.
		initView();
	}

	private void initView() {
		mQueue = Volley.newRequestQueue(this);
		loadingDialog = new LoadingDialog(this);
		btn_updatepassword = (Button) findViewById(WelrizoGetView.getViewId(this, "btn_updatepassword"));
		edt_updatepw_account = (EditText) findViewById(WelrizoGetView.getViewId(this, "edt_updatepw_account"));
		edt_updatepw_oldpassword = (EditText) findViewById(WelrizoGetView.getViewId(this, "edt_updatepw_oldpassword"));
		edt_updatepw_newpassword = (EditText) findViewById(WelrizoGetView.getViewId(this, "edt_updatepw_newpassword"));
		edt_updatepw_reppassword = (EditText) findViewById(WelrizoGetView.getViewId(this, "edt_updatepw_reppassword"));
		txt_updatepassword_return = (TextView) findViewById(WelrizoGetView.getViewId(this, "txt_updatepassword_return"));
		txt_updatepassword_return.setOnClickListener(this);
		btn_updatepassword.setOnClickListener(this);
		
		iv_del_user = (ImageView) findViewById(WelrizoGetView.getViewId(this, "iv_del_user"));
		iv_del_old_pwd = (ImageView) findViewById(WelrizoGetView.getViewId(this, "iv_del_old_pwd"));
		iv_del_new_pwd = (ImageView) findViewById(WelrizoGetView.getViewId(this, "iv_del_new_pwd"));
		iv_del_new_pwd_again = (ImageView) findViewById(WelrizoGetView.getViewId(this, "iv_del_new_pwd_again"));
		iv_del_user.setOnClickListener(this);
		iv_del_old_pwd.setOnClickListener(this);
		iv_del_new_pwd.setOnClickListener(this);
		iv_del_new_pwd_again.setOnClickListener(this);
		// The focus listener and the text watcher apply the same rule. For example, typing "a" in
		// the focused field shows the icon, moving focus away hides it, and returning while "a" is
		// still there shows it again.
		edt_updatepw_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus&&!TextUtils.isEmpty(edt_updatepw_account.getText().toString())) {
					iv_del_user.setVisibility(View.VISIBLE);
				} else {
					iv_del_user.setVisibility(View.GONE);
				}
			}
		});
		// Needed as well as the focus listener, because focus does not change while typing;
		// deleting the last character hides the icon at once.
		edt_updatepw_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (edt_updatepw_account.hasFocus()&&!TextUtils.isEmpty(edt_updatepw_account.getText().toString())) {
					iv_del_user.setVisibility(View.VISIBLE);
				} else {
					iv_del_user.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// Same focus-and-text pairing as the account field, for the old password and its icon.
		edt_updatepw_oldpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus&&!TextUtils.isEmpty(edt_updatepw_oldpassword.getText().toString())) {
					iv_del_old_pwd.setVisibility(View.VISIBLE);
				} else {
					iv_del_old_pwd.setVisibility(View.GONE);
				}
			}
		});
		edt_updatepw_oldpassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (edt_updatepw_oldpassword.hasFocus()&&!TextUtils.isEmpty(edt_updatepw_oldpassword.getText().toString())) {
					iv_del_old_pwd.setVisibility(View.VISIBLE);
				} else {
					iv_del_old_pwd.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// Same pairing for the new password field.
		edt_updatepw_newpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus&&!TextUtils.isEmpty(edt_updatepw_newpassword.getText().toString())) {
					iv_del_new_pwd.setVisibility(View.VISIBLE);
				} else {
					iv_del_new_pwd.setVisibility(View.GONE);
				}
			}
		});
		edt_updatepw_newpassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (edt_updatepw_newpassword.hasFocus()&&!TextUtils.isEmpty(edt_updatepw_newpassword.getText().toString())) {
					iv_del_new_pwd.setVisibility(View.VISIBLE);
				} else {
					iv_del_new_pwd.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// Same pairing for the repeated new password field.
		edt_updatepw_reppassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus&&!TextUtils.isEmpty(edt_updatepw_reppassword.getText().toString())) {
					iv_del_new_pwd_again.setVisibility(View.VISIBLE);
				} else {
					iv_del_new_pwd_again.setVisibility(View.GONE);
				}
			}
		});
		edt_updatepw_reppassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (edt_updatepw_reppassword.hasFocus()&&!TextUtils.isEmpty(edt_updatepw_reppassword.getText().toString())) {
					iv_del_new_pwd_again.setVisibility(View.VISIBLE);
				} else {
					iv_del_new_pwd_again.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		chk_old_pwd = (CheckBox) findViewById(WelrizoGetView.getViewId(this, "chk_old_pwd"));
		chk_new_pwd = (CheckBox) findViewById(WelrizoGetView.getViewId(this, "chk_new_pwd"));;
		chk_new_pwd_again = (CheckBox) findViewById(WelrizoGetView.getViewId(this, "chk_new_pwd_again"));;
		// HideReturnsTransformationMethod leaves the characters readable and
		// PasswordTransformationMethod masks them; nothing here sets either before the first
		// toggle, so the starting state comes from the layout.
		chk_old_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edt_updatepw_oldpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					edt_updatepw_oldpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		chk_new_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edt_updatepw_newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					edt_updatepw_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		chk_new_pwd_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edt_updatepw_reppassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					edt_updatepw_reppassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each branch resolves its id from a name string at click time; the first two use
		// findViewIdByName and the rest use getViewId.
		int vid = v.getId();
		if (vid == WelrizoGetView.findViewIdByName(this,"btn_updatepassword")) {
			// The analytics event is sent before the request, so it fires even when the input
			// check then rejects the form.
			paySentToAppsflyer.sendAppfly_Button(this,"UpdatePassword","UpdatePassword_UpdatePassword");
			updatePassword();
		} else if (vid == WelrizoGetView.findViewIdByName(this,"txt_updatepassword_return")) {
			paySentToAppsflyer.sendAppfly_Button(this,"UpdatePassword","UpdatePassword_Return");
			// RESULT_CANCELED is sent with no Intent, so the caller gets no account or password
			// back.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}else if(v.getId()==WelrizoGetView.getViewId(this, "iv_del_user")){
			// Clearing the text fires this field's text watcher, which hides the icon because the
			// field is now empty.
			edt_updatepw_account.setText("");
		}else if(v.getId()==WelrizoGetView.getViewId(this, "iv_del_old_pwd")){
			edt_updatepw_oldpassword.setText("");
		}else if(v.getId()==WelrizoGetView.getViewId(this, "iv_del_new_pwd")){
			edt_updatepw_newpassword.setText("");
		}else if(v.getId()==WelrizoGetView.getViewId(this, "iv_del_new_pwd_again")){
			edt_updatepw_reppassword.setText("");
		}
	}

	private void updatePassword() {
		// The trimmed values are what get checked and sent, so a password typed with leading or
		// trailing spaces is sent without them.
		final String username = edt_updatepw_account.getText().toString().trim();
		final String oldpassword = edt_updatepw_oldpassword.getText().toString().trim();
		final String newpassword = edt_updatepw_newpassword.getText().toString().trim();
		final String reppassword = edt_updatepw_reppassword.getText().toString().trim();
		// No request is made unless this check returns true.
		if (FormatAccount.checkUpdatePasswordAccountMSG(this, username, oldpassword, newpassword, reppassword)) {
			loadingDialog.show();
			StringRequest stringRequest = new StringRequest(Request.Method.POST, LP_URL.welrizo_login, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Dismissed first, so the dialog closes even if parsing below throws.
					loadingDialog.dismiss();
					try {
						JSONObject obj = new JSONObject(response);
						String code = JSONUtils.getString(obj, "code");
						// The server's message is shown for every parsed reply, whether or not the
						// change succeeded.
						ToastEx.show(WelrizoUpdatePasswordActivity.this, JSONUtils.getString(obj, "msg"));
						// Only code "1006" finishes the screen; any other code leaves the form
						// open, with its fields intact, for another try.
						if("1006".equals(code)){
							Intent intent = new Intent();
							intent.putExtra("username",username);
							intent.putExtra("newpassword",newpassword);
							// The caller receives the trimmed account and new password under the
							// keys "username" and "newpassword".
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastEx.showParseError(WelrizoUpdatePasswordActivity.this);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The error's text is passed to the helper before the dialog is closed, so the
					// loading indicator stays up until that call returns.
					VolleyErrorHelper.isNetworkConnectedandservice(WelrizoUpdatePasswordActivity.this, error.toString());
					loadingDialog.dismiss();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("method", "js_changePassword");
					map.put("username", username);
					map.put("password", oldpassword);
					map.put("newpassword", newpassword);
					map.put("renewpassword", reppassword);
					map.put("isMobile", "yes");
					map.put("gameCode", RenvoTroMSG.gameCode);

					// 包名,操作系统,语言
					map.put("packageName", getPackageName());
					map.put("os", WelrizoGetView.findStringByName(WelrizoUpdatePasswordActivity.this, "os"));
					map.put("language",WelrizoGetView.findStringByName(WelrizoUpdatePasswordActivity.this,"language"));
					return map;
				}
			};

			// Not cancelled at onStop, since nothing sends it again; dropped at onDestroy.
			stringRequest.setTag(TAG);
			mQueue.add(stringRequest);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		// Closes the loading dialog whenever the screen leaves view, even if a reply has not
		// arrived yet.
		loadingDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The change still pending is dropped, and the queue's threads end with the screen.
		mQueue.cancelAll(TAG);
		mQueue.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here: the screen finishes with RESULT_CANCELED and false is returned
		// without calling super. Every other key keeps the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
