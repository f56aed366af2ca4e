/*
 * Account home screen that reflects login state. On create it reads the current user from
 * LoveSportApplication, showing the name, avatar and the header's right button when logged in, or
 * a login prompt and default avatar otherwise. The right button logs out by clearing the field and
 * two stored preference entries. When no user is held, the avatar and name open the login screen
 * for a result, and the result's user is read from the intent. onResume reloads the user when the
 * shared HAS_CHANGE_USER_HEADER flag is set. The four menu rows open their screens whatever the
 * login state, and back must be pressed twice within three seconds.
 */
package com.alsabex.sport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;
import com.alsabex.sport.entity.UserLoginData;

/**
 * 用户
 */
public class UserAccountActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageButton headerLeft;
	private TextView headerTitle, headerRight;
	private ImageView userAccountHeader;
	private TextView userAccountName;
	private LinearLayout userAccountMyClub, userAccountMyCreate, userAccountMyAccept, userAccountMyData;
	/**
	 * Back presses in the current three-second window, either 0 or 1.
	 */
	private int backClickCount = 0;

	/**
	 * Null means no user is logged in; the avatar and name taps check it before opening login.
	 */
	private UserLoginData userLoginData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerLeft.setVisibility(View.GONE);
		headerRight = (TextView) findViewById(R.id.header_right);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.user_title);

		userAccountHeader = (ImageView) findViewById(R.id.user_account_header);
		userAccountName = (TextView) findViewById(R.id.user_account_name);
		userAccountMyClub = (LinearLayout) findViewById(R.id.user_account_my_club);
		userAccountMyCreate = (LinearLayout) findViewById(R.id.user_account_my_create);
		userAccountMyAccept = (LinearLayout) findViewById(R.id.user_account_my_accept);
		userAccountMyData = (LinearLayout) findViewById(R.id.user_account_my_data);

		headerLeft.setOnClickListener(this);
		headerRight.setOnClickListener(this);
		userAccountHeader.setOnClickListener(this);
		userAccountName.setOnClickListener(this);
		userAccountMyClub.setOnClickListener(this);
		userAccountMyCreate.setOnClickListener(this);
		userAccountMyAccept.setOnClickListener(this);
		userAccountMyData.setOnClickListener(this);

		userLoginData = LoveSportApplication.getInstance().getUserData();
		if (userLoginData != null) {
			// The header's right button is the logout action, so it is shown only while a user is
			// present.
			headerRight.setVisibility(View.VISIBLE);
			userAccountName.setText(userLoginData.getName());
			ImageLoader.getInstance().displayImage(userLoginData.getImg(), userAccountHeader);
		} else {
			headerRight.setVisibility(View.GONE);
			userAccountName.setText(R.string.user_login_now);
			userAccountHeader.setImageResource(R.drawable.user_account_not_login_header);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and shared; it is cleared right after reading so the reload happens
		// once per change.
		if (Constants.HAS_CHANGE_USER_HEADER) {
			headerRight.setVisibility(View.VISIBLE);
			Constants.HAS_CHANGE_USER_HEADER = false;
			userLoginData = LoveSportApplication.getInstance().getUserData();
			userAccountName.setText(userLoginData.getName());
			ImageLoader.getInstance().displayImage(userLoginData.getImg(), userAccountHeader);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			// Logout resets the field and the views here, then removes the stored user data and
			// token preferences.
			userLoginData = null;
			headerRight.setVisibility(View.GONE);
			userAccountName.setText(R.string.user_login_now);
			userAccountHeader.setImageResource(R.drawable.user_account_not_login_header);
			SharedPreferencesUtils.remove(LoveSportApplication.getInstance(), Constants.SHARE_KEY_USER_DATA);
			SharedPreferencesUtils.remove(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN);
			ToastUtils.showToast(this, R.string.setting_login_out_success);
			break;
		case R.id.user_account_header:
			if (userLoginData == null) {
				// Opened for a result so onActivityResult can show the newly logged-in user.
				startActivityForResult(new Intent(this, UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.user_account_name:
			if (userLoginData == null) {
				startActivityForResult(new Intent(this, UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.user_account_my_club:
			// The menu rows open their screens without checking userLoginData.
			startActivity(new Intent(this, UserClubListActivity.class));
			break;
		case R.id.user_account_my_create:
			startActivity(new Intent(this, UserCreateListActivity.class));
			break;
		case R.id.user_account_my_accept:
			startActivity(new Intent(this, UserAcceptListActivity.class));
			break;
		case R.id.user_account_my_data:
			startActivity(new Intent(this, UserDataActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
			// The login screen's user must come back under the "key_user_data" extra; a null value
			// leaves the screen unchanged.
			userLoginData = (UserLoginData) data.getSerializableExtra("key_user_data");
			if (userLoginData != null) {
				// Raises the shared flag so other screens reading HAS_CHANGE_USER can see that the
				// user changed.
				Constants.HAS_CHANGE_USER = true;
				headerRight.setVisibility(View.VISIBLE);
				userAccountName.setText(userLoginData.getName());
				ImageLoader.getInstance().displayImage(userLoginData.getImg(), userAccountHeader);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 再次点击退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			// The first press is consumed with a toast; a second press inside the window finishes
			// the activity and still passes the event to super.
			if (backClickCount < 1) {
				backClickCount++;
				ToastUtils.showToast(UserAccountActivity.this, "再按一次退出约战");
				// Posting on a view runs the reset on the main thread after 3000 ms, which reopens
				// the window.
				headerTitle.postDelayed(new Runnable() {
					@Override
					public void run() {
						backClickCount = 0;
					}
				}, 3000);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
