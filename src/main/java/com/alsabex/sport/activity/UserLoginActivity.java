/*
 * Runs phone-number login: the user asks for a verification code, then submits phone and code to
 * the server, and the outcome is reported back to the caller. verifyPhone and login each validate
 * input, show the shared loadingDialog and queue a BaseStringRequest on the application's request
 * queue; their listeners dismiss the dialog and parse the JSON reply. A success reply stores the
 * user data and token and returns RESULT_OK with the user under "key_user_data". A FILL_USER_DATA
 * reply first opens UserDataCompleteActivity, and onActivityResult passes its user data on before
 * finishing. Typed phone and code are kept across state loss via the saved-instance Bundle.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.UserLoginData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.UserLoginCS;
import com.alsabex.sport.json.UserLoginSC;
import com.alsabex.sport.json.UserVerifyPhoneCS;
import com.alsabex.sport.json.UserVerifyPhoneSC;
import com.alsabex.sport.view.LoadingDialog;

/**
 * 用户登录
 */
public class UserLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Request code a caller can use when starting this screen for a result; on success the result
	 * is RESULT_OK with the logged-in user in the "key_user_data" extra.
	 */
	public static final int REQUEST_CODE_LOGIN = 100;

	/**
	 * Bundle keys under which the typed phone and code are saved and restored.
	 */
	private static final String KEY_LOGIN_PHONE = "key_login_phone";
	private static final String KEY_LOGIN_CODE = "key_login_code";

	private ImageButton headerLeft;
	private TextView headerTitle;

	private EditText userLoginPhone;

	private EditText userLoginCode;
	private Button userLoginGetCode;

	private Button userLogin;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);

		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.user_login_title);

		userLoginPhone = (EditText) findViewById(R.id.user_login_phone);
		userLoginCode = (EditText) findViewById(R.id.user_login_code);
		userLoginGetCode = (Button) findViewById(R.id.user_login_get_code);
		userLogin = (Button) findViewById(R.id.user_login);

		headerLeft.setOnClickListener(this);
		userLoginGetCode.setOnClickListener(this);
		userLogin.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Both fields are written even when empty, so restore always finds a non-null string for a
		// previously saved state.
		if (outState != null) {
			outState.putString(KEY_LOGIN_PHONE, userLoginPhone.getText().toString());
			outState.putString(KEY_LOGIN_CODE, userLoginCode.getText().toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onCreate, so the EditText fields are already bound when the text is put back.
		if (savedInstanceState != null) {
			String temp = savedInstanceState.getString(KEY_LOGIN_PHONE);

			if (temp != null) {
				userLoginPhone.setText(temp);
				// Places the cursor after the restored text, e.g. at index 11 for an 11-character
				// phone number.
				userLoginPhone.setSelection(temp.length());
			}

			temp = savedInstanceState.getString(KEY_LOGIN_CODE);

			if (temp != null) {
				userLoginCode.setText(temp);
				userLoginCode.setSelection(temp.length());
			}
		}
	}

	/**
	 * 验证手机号
	 */
	private void verifyPhone() {
		final String phone = userLoginPhone.getText().toString();

		// An invalid number stops here with a toast, so no dialog is shown and no request is sent.
		if (!StringUtils.isMobileNo(phone)) {
			ToastUtils.showToast(this, R.string.user_login_input_correct_phone);
			return;
		}

		// The one dialog is shared with login(), so it is created lazily by whichever runs first.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, "短信发送中");
		}
		// The message is set again on every call because the dialog may have been created by
		// login() with its own text.
		loadingDialog.setMessage("短信发送中");

		loadingDialog.show();

		BaseStringRequest baseStringRequest = new BaseStringRequest(
				RequestURL.USER_GET_PHONE_CODE,
				UserVerifyPhoneCS.getParams(phone), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						// The dialog is dismissed before parsing so it closes whatever the reply
						// status is.
						UserVerifyPhoneSC userVerifyPhoneSC = JSON.parseObject(response,
								UserVerifyPhoneSC.class);

						if (userVerifyPhoneSC.getStatus() == ResponseCode.SUCCESS) {
							ToastUtils.showToast(UserLoginActivity.this, "收到后请填写验证码");
							// On success the code field is filled with the code from the reply.
							userLoginCode.setText(userVerifyPhoneSC.getPhoneCode());
						} else {
							ToastUtils.showToast(UserLoginActivity.this,
									userVerifyPhoneSC.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						// Network or server failures only show a hint; the inputs are left as
						// typed so the user can retry.
						ToastUtils.showToast(UserLoginActivity.this,
								R.string.request_error_network_hint);
					}
				});
		LoveSportApplication.getRequestQueue().add(baseStringRequest);
	}

	/**
	 * 登录
	 */
	private void login() {
		final String phone = userLoginPhone.getText().toString();

		if (!StringUtils.isMobileNo(phone)) {
			ToastUtils.showToast(this, R.string.user_login_input_correct_phone);
			return;
		}

		final String code = userLoginCode.getText().toString();

		// Both checks pass before any request: a valid phone and a non-blank code.
		if (StringUtils.isBlank(code)) {
			ToastUtils.showToast(this, R.string.user_login_input_code_hint);
			return;
		}

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.user_login_loading));
		}
		// Resets the text in case verifyPhone() created or last used the dialog with its
		// SMS-sending message.
		loadingDialog.setMessage(getString(R.string.user_login_loading));

		loadingDialog.show();

		BaseStringRequest baseStringRequest = new BaseStringRequest(
				RequestURL.USER_LOGIN,
				UserLoginCS.getParams(phone, code), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						UserLoginSC userLoginSC = JSON.parseObject(response, UserLoginSC.class);

						if (userLoginSC.getStatus() == ResponseCode.SUCCESS) {
							// Only the full-success branch sets this flag; the fill-data branch
							// below saves the same data without it.
							Constants.HAS_CHANGE_USER_HEADER = true;
							LoveSportApplication.getInstance().saveUserData(userLoginSC.getData());
							SharedPreferencesUtils.putString(LoveSportApplication.getInstance(),
									Constants.SHARE_KEY_TOKEN, userLoginSC.getData().getToken());

							ToastUtils.showToast(UserLoginActivity.this, R.string.user_login_success);

							Intent intent = new Intent();
							// The user entity goes back to the caller, which reads it with the
							// same key.
							intent.putExtra("key_user_data", userLoginSC.getData());
							setResult(RESULT_OK, intent);

							finish();
						} else if (userLoginSC.getStatus() == ResponseCode.FILL_USER_DATA) {
							LoveSportApplication.getInstance().saveUserData(userLoginSC.getData());
							SharedPreferencesUtils.putString(LoveSportApplication.getInstance(),
									Constants.SHARE_KEY_TOKEN, userLoginSC.getData().getToken());

							ToastUtils.showToast(UserLoginActivity.this, R.string.user_login_success);

							startActivityForResult(new Intent(UserLoginActivity.this,
									UserDataCompleteActivity.class), UserDataCompleteActivity.REQUEST_CODE_COMPLETE_DATA);
						} else {
							ToastUtils.showToast(UserLoginActivity.this, userLoginSC.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						ToastUtils.showToast(UserLoginActivity.this,
								R.string.request_error_network_hint);
					}
				});
		LoveSportApplication.getRequestQueue().add(baseStringRequest);
	}

	@Override
	public void onClick(View v) {
		// Each clickable view registered in onCreate is dispatched by id; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.user_login_get_code:
			verifyPhone();
			break;
		case R.id.user_login:
			login();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with data from the completion screen ends login; a cancelled
		// completion leaves this screen open.
		if (requestCode == UserDataCompleteActivity.REQUEST_CODE_COMPLETE_DATA && resultCode == RESULT_OK && data != null) {
			UserLoginData userData = (UserLoginData) data
					.getSerializableExtra("key_user_data");

			// If the completion screen returned no user, the activity still finishes below without
			// setting a result here.
			if (userData != null) {
				Intent intent = new Intent();
				intent.putExtra("key_user_data", userData);
				setResult(RESULT_OK, intent);
			}

			finish();
		}

		// Called for every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
