/*
 * Shows one player's profile, fetched from the server by the int id passed in the starting intent.
 * onCreate binds the views, reads the id, and calls getPlayerDetail only when the id is non-zero.
 * getPlayerDetail shows a loading dialog and queues a Volley string request, then parses the JSON
 * reply into PlayerDetailSC. A successful reply goes to fillPlayerData, which keeps the data in
 * playerData and swaps the error panel for the detail layout. playerData is then what gets saved
 * with the instance state and what the joined-clubs tap needs. A token failure opens the login
 * screen for a result, and a successful login return sends the same request again.
 */
package com.alsabex.sport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Enumerations;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.UserData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.PlayerDetailCS;
import com.alsabex.sport.json.PlayerDetailSC;
import com.alsabex.sport.view.LoadingDialog;

/**
 * 球员资料
 */
public class PlayerDataActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Callers put an int player id under this key; a missing extra reads as 0, and then no request
	 * is sent.
	 */
	public static final String PARAM_KEY_PLAYER_ID = "player_id";
	private ImageButton headerLeft;
	private TextView headerTitle;
	private LinearLayout playerDetailLayout, playerHasJoinClub, resultNetworkError;
	private ImageView playerHeader;
	private TextView playerName, playerNickName, playerAge, playerNumber, playerAddr, playerSex, playerSkill;

	/**
	 * Set once in onCreate and reused unchanged when the request is retried after login.
	 */
	private int playerId;
	/**
	 * Created lazily on the first request and reused, so a retry after login does not build a
	 * second dialog.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Last non-null player shown, or null before any successful reply or restore; it gates the
	 * club-list tap and is what onSaveInstanceState writes.
	 */
	private UserData playerData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_data);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText("球员资料");
		playerDetailLayout = (LinearLayout) findViewById(R.id.player_detail_layout);

		playerHeader = (ImageView) findViewById(R.id.player_header);
		playerHasJoinClub = (LinearLayout) findViewById(R.id.player_has_join_club);
		playerName = (TextView) findViewById(R.id.player_name);
		playerNickName = (TextView) findViewById(R.id.player_nickname);
		playerAge = (TextView) findViewById(R.id.player_age);
		playerNumber = (TextView) findViewById(R.id.player_number);
		playerAddr = (TextView) findViewById(R.id.player_addr);
		playerSex = (TextView) findViewById(R.id.player_sex);
		playerSkill = (TextView) findViewById(R.id.player_skill);

		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);

		headerLeft.setOnClickListener(this);
		playerHasJoinClub.setOnClickListener(this);

		playerId = getIntent().getIntExtra(PARAM_KEY_PLAYER_ID, 0);
		if (playerId != 0) {
			getPlayerDetail();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Written under the same key that onRestoreInstanceState reads; a null value is saved
			// if nothing has loaded yet.
			outState.putSerializable("playerDetail", playerData);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// This runs after onCreate, which has already started a new request when the intent
			// carries an id, so the restored data can be replaced when that reply arrives. Null
			// restored data is ignored by fillPlayerData.
			playerData = (UserData) savedInstanceState.getSerializable("playerDetail");
			fillPlayerData(playerData);
		}
	}

	/**
	 * Both callbacks dismiss the dialog before touching the views, so it never stays up after a
	 * reply or an error.
	 */
	private void getPlayerDetail() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.common_loading));
		}
		// The message is set again each time because the dialog instance is reused across
		// requests.
		loadingDialog.setMessage(getString(R.string.common_loading));
		loadingDialog.show();
		BaseStringRequest request =
				new BaseStringRequest(RequestURL.PLAYER_DETAIL, PlayerDetailCS.getParams(playerId), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.d("onResponse", response == null ? "" : response);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// Any status other than SUCCESS or TOKEN_FAIL falls to the last branch,
						// which shows the server's message in a toast.
						PlayerDetailSC sc = JSON.parseObject(response, PlayerDetailSC.class);
						if (sc.getStatus() == ResponseCode.SUCCESS) {
							fillPlayerData(sc.getData());
						} else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
							resultNetworkError.setVisibility(View.VISIBLE);
							// The error panel is shown first so it stays visible if login is
							// cancelled; onActivityResult repeats the request with the same
							// playerId.
							startActivityForResult(new Intent(PlayerDataActivity.this, UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
						} else {
							resultNetworkError.setVisibility(View.VISIBLE);
							ToastUtils.showToast(PlayerDataActivity.this, sc.getMessage());
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// Only a transport error hides the detail layout; the server-error
						// branches above leave it as it was.
						playerDetailLayout.setVisibility(View.GONE);
						resultNetworkError.setVisibility(View.VISIBLE);
					}
				});
		LoveSportApplication.getRequestQueue().add(request);
	}

	/**
	 * Null data is ignored, which keeps whatever is already on screen; otherwise the data is
	 * stored and the detail layout replaces the error panel.
	 */
	private void fillPlayerData(UserData data) {
		if (data != null) {
			playerData = data;
			playerDetailLayout.setVisibility(View.VISIBLE);
			resultNetworkError.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(playerData.getImg(), playerHeader);
			playerName.setText(playerData.getName());
			playerNickName.setText(String.format("昵称：%s", playerData.getName()));
			playerAge.setText(String.format("年龄：%s", playerData.getBirthday()));
			playerNumber.setText(String.format("球衣号：%s", playerData.getPlayer_num()));
			playerAddr.setText(String.format("地址：%s", playerData.getAddress()));
			// The sex code is compared against the three Enumerations.Sex values; a code matching
			// none of them leaves the sex text as it was.
			if (playerData.getSex() == Enumerations.Sex.UNKNOW.getData()) {
				playerSex.setText(String.format("性别：%s", "保密"));
			} else if (playerData.getSex() == Enumerations.Sex.MAN.getData()) {
				playerSex.setText(String.format("性别：%s", "男"));
			} else if (playerData.getSex() == Enumerations.Sex.WOMAN.getData()) {
				playerSex.setText(String.format("性别：%s", "女"));
			}
			playerSkill.setText(playerData.getBe_good_at());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.player_has_join_club:
			// Taps before any player has loaded do nothing.
			if (playerData != null) {
				Intent it = new Intent(this, PlayerClubListActivity.class);
				// The id comes from the loaded data, not from the playerId field.
				it.putExtra(PlayerClubListActivity.PARAM_KEY_PLAYER_ID, playerData.getId());
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login that returned an intent retries; a cancel leaves the error panel
		// showing.
		if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
			getPlayerDetail();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
