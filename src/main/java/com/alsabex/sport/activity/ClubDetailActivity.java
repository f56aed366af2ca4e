/*
 * Shows one club's details fetched from the server and lets the user join or leave the club, or
 * open screens for its players, rules, join requirements, editing and announcement. getClubDetail
 * loads the club by the id from the starting intent and fillClubData draws the result; joins,
 * quits, logins, kicks and edits all lead back through a reload or a redraw. clubDetail holds the
 * last loaded data that the button handlers read, and loadingDialog is shared by every request.
 * hasEdit records any change made here so that back() can report it to the caller in the result
 * intent.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.adapter.ClubListAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.ClubData;
import com.alsabex.sport.entity.ClubDetail;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.ClubDetailCS;
import com.alsabex.sport.json.ClubDetailSC;
import com.alsabex.sport.json.ClubJoinCS;
import com.alsabex.sport.json.ClubQuitCS;
import com.alsabex.sport.view.LoadingDialog;

import java.util.Collections;
import java.util.Map;

/**
 * 俱乐部详情
 */
public class ClubDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Intent extra carrying the club id; when it is missing or 0, onCreate skips the load and the
	 * screen keeps its layout as inflated.
	 */
	public static final String PARAM_KEY_CLUB_ID = "club_id";
	private ImageButton headerLeft;
	private TextView headerTitle;
	private LinearLayout clubDetailLayout, clubDetailInfo, clubDetailCaptainLayout, resultNetworkError;
	private TextView clubDetailAddr, clubDetailAcceptNum, clubDetailAnnouncement;
	private Button clubDetailJoin;

	/**
	 * Id from the launching intent, sent with every detail, join and quit request.
	 */
	private int clubId;
	/**
	 * Last club data drawn by fillClubData; it is null until a load succeeds, and the button
	 * handlers read the captain flag, member flag, rules and other fields from it.
	 */
	private ClubDetail clubDetail;
	/**
	 * Created on the first getClubDetail call and reused for later requests with a different
	 * message.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * 本界面修改过俱乐部（编辑、公告、踢人、加入、退出）
	 */
	private boolean hasEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_detail);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText("俱乐部详情");

		clubDetailLayout = (LinearLayout) findViewById(R.id.club_detail_layout);
		clubDetailInfo = (LinearLayout) findViewById(R.id.club_detail_info);
		clubDetailAddr = (TextView) findViewById(R.id.club_detail_addr);
		clubDetailAcceptNum = (TextView) findViewById(R.id.club_detail_accept_num);
		clubDetailAnnouncement = (TextView) findViewById(R.id.club_detail_announcement);
		clubDetailCaptainLayout = (LinearLayout) findViewById(R.id.club_detail_captain_layout);
		clubDetailJoin = (Button) findViewById(R.id.club_detail_join);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);

		headerLeft.setOnClickListener(this);
		// The network-error panel is itself clickable and retries the load.
		resultNetworkError.setOnClickListener(this);
		clubDetailJoin.setOnClickListener(this);
		findViewById(R.id.club_detail_players).setOnClickListener(this);
		findViewById(R.id.club_detail_rules).setOnClickListener(this);
		findViewById(R.id.club_detail_require).setOnClickListener(this);
		findViewById(R.id.club_detail_edit).setOnClickListener(this);
		findViewById(R.id.club_detail_publish).setOnClickListener(this);

		// 0 doubles as "no id given", since getIntExtra returns the default when the extra is
		// absent.
		clubId = getIntent().getIntExtra(PARAM_KEY_CLUB_ID, 0);
		if (clubId != 0) {
			getClubDetail();
		}
	}

	/**
	 * Shows the loading dialog and queues a request for this club's detail. On success the data is
	 * drawn; a token failure opens login with REQUEST_CODE_LOGIN, whose OK result reloads in
	 * onActivityResult; any other status toasts the server's message.
	 */
	private void getClubDetail() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.common_loading));
		}
		// The message is reset on every call because joinOrQuitClub changes it on the same dialog.
		loadingDialog.setMessage(getString(R.string.common_loading));
		loadingDialog.show();
		BaseStringRequest request = new BaseStringRequest(RequestURL.CLUB_DETAIL, ClubDetailCS.getParams(clubId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.d("onResponse", response == null ? "" : response);
						// The dialog is dismissed before parsing, so it closes whatever the status
						// turns out to be.
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ClubDetailSC sc = JSON.parseObject(response, ClubDetailSC.class);
						if (sc.getStatus() == ResponseCode.SUCCESS) {
							fillClubData(sc.getData());
						} else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
							startActivityForResult(new Intent(ClubDetailActivity.this, UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
						} else {
							ToastUtils.showToast(ClubDetailActivity.this, sc.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// Hides the content so the retry panel replaces it; a later successful
						// load restores both visibilities in fillClubData.
						clubDetailLayout.setVisibility(View.GONE);
						resultNetworkError.setVisibility(View.VISIBLE);
					}
				});
		LoveSportApplication.getRequestQueue().add(request);
	}

	/**
	 * 申请加入或退出俱乐部
	 */
	private void joinOrQuitClub(Map<String, String> params, final String successHint) {
		// Uses loadingDialog without a null check, so it expects getClubDetail to have created it
		// first. The parameters are posted to RequestURL.ANSWER, and a token failure goes to login
		// as in getClubDetail.
		loadingDialog.setMessage(getString(R.string.request_doing));
		loadingDialog.show();
		BaseStringRequest request = new BaseStringRequest(RequestURL.ANSWER, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d("onResponse", response == null ? "" : response);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ResponseData sc = JSON.parseObject(response, ResponseData.class);
				if (sc.getStatus() == ResponseCode.SUCCESS) {
					// On success the change is recorded, successHint is shown and the detail is
					// reloaded, so the member flag and button text catch up with the server.
					hasEdit = true;
					ToastUtils.showToast(ClubDetailActivity.this, successHint);
					getClubDetail();
				} else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
					startActivityForResult(new Intent(ClubDetailActivity.this, UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
				} else {
					ToastUtils.showToast(ClubDetailActivity.this, sc.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// A network failure only toasts, and the current details stay on screen.
				ToastUtils.showToast(ClubDetailActivity.this, R.string.request_error_network_hint);
			}
		});
		LoveSportApplication.getRequestQueue().add(request);
	}

	/**
	 * Ignores null, so an edit result that carries no club object leaves the screen as it was.
	 */
	private void fillClubData(ClubDetail data) {
		if (data != null) {
			clubDetail = data;
			clubDetailLayout.setVisibility(View.VISIBLE);
			resultNetworkError.setVisibility(View.GONE);
			// 图片、名称、人数、约战次数、球类型和活动时间与俱乐部列表的一行相同
			clubDetailInfo.removeAllViews();
			// Builds the row with ClubListAdapter over a one-item list, asking for position 0 with
			// no recycled view; ClubDetail extends ClubData, so it fits the adapter's element
			// type.
			clubDetailInfo.addView(new ClubListAdapter(Collections.<ClubData>singletonList(clubDetail), getLayoutInflater())
					.getView(0, null, clubDetailInfo));
			clubDetailAddr.setText(String.format("地址：%s", clubDetail.getAddress()));
			clubDetailAcceptNum.setText(String.format("应战次数：%s", clubDetail.getAnswer_num()));
			// A null, empty or whitespace-only announcement shows the placeholder text.
			clubDetailAnnouncement.setText(StringUtils.isBlank(clubDetail.getAnnouncement()) ? "暂无公告" : clubDetail.getAnnouncement());
			// Only captain == 1 counts as captain: the captain tools show and the join button
			// hides. Any other value does the reverse, and then member == 1 picks the quit text
			// over the join text.
			clubDetailCaptainLayout.setVisibility(clubDetail.getCaptain() == 1 ? View.VISIBLE : View.GONE);
			clubDetailJoin.setVisibility(clubDetail.getCaptain() == 1 ? View.GONE : View.VISIBLE);
			clubDetailJoin.setText(clubDetail.getMember() == 1 ? "退出俱乐部" : "申请加入");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			back();
			break;
		case R.id.result_network_error:
			getClubDetail();
			break;
		case R.id.club_detail_join:
			// The member flag decides the request: 1 sends quit parameters, and anything else
			// sends join parameters with their own hint.
			if (clubDetail.getMember() == 1) {
				joinOrQuitClub(ClubQuitCS.getParams(clubId), "退出成功");
			} else {
				joinOrQuitClub(ClubJoinCS.getParams(clubId), "申请已提交，等待队长同意");
			}
			break;
		case R.id.club_detail_players:
			// This and the following handlers read clubDetail, so they rely on a detail load
			// having succeeded.
			Intent players = new Intent(this, ClubPlayerListActivity.class);
			players.putExtra(ClubPlayerListActivity.PARAM_KEY_CLUB_ID, clubId);
			// Passes the captain flag as the int from the server, not as a boolean.
			players.putExtra(ClubPlayerListActivity.PARAM_KEY_IS_CAPTAIN, clubDetail.getCaptain());
			// Started for a result, so a kick reported back as hasKick triggers a reload.
			startActivityForResult(players, ClubPlayerListActivity.REQUEST_CODE_CLUB_PLAYER);
			break;
		case R.id.club_detail_rules:
			Intent rules = new Intent(this, ClubRulesActivity.class);
			rules.putExtra(ClubRulesActivity.PARAMS_KEY_RULES, clubDetail.getRules());
			startActivity(rules);
			break;
		case R.id.club_detail_require:
			Intent require = new Intent(this, ClubJoinRequireActivity.class);
			require.putExtra(ClubJoinRequireActivity.PARAMS_KEY_REQUIRE, clubDetail.getAsk());
			startActivity(require);
			break;
		case R.id.club_detail_edit:
			Intent edit = new Intent(this, ClubEditActivity.class);
			// ClubDetail is Serializable through ClubData, so the whole object travels in the
			// extra and an edited copy comes back the same way.
			edit.putExtra(ClubEditActivity.PARAM_KEY_CLUB_DETAIL, clubDetail);
			startActivityForResult(edit, ClubEditActivity.REQUEST_CODE_CLUB_EDIT);
			break;
		case R.id.club_detail_publish:
			Intent publish = new Intent(this, ClubAnnouncementActivity.class);
			publish.putExtra(ClubAnnouncementActivity.PARAM_KEY_CLUB_ID, clubId);
			publish.putExtra(ClubAnnouncementActivity.PARAM_KEY_ANNOUNCEMENT, clubDetail.getAnnouncement());
			// The current announcement is sent so the editor starts from it; the result updates
			// only the local copy.
			startActivityForResult(publish, ClubAnnouncementActivity.REQUEST_CODE_CLUB_EDIT_ANNOUNCEMENT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK, or that carry no data intent, are ignored; a login
		// returning OK without data is ignored too.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN) {
				// A successful login retries the load that failed with a token error.
				getClubDetail();
			} else if (requestCode == ClubEditActivity.REQUEST_CODE_CLUB_EDIT) {
				hasEdit = true;
				// Redraws from the returned object with no network call; a missing extra gives
				// null, which fillClubData ignores.
				fillClubData((ClubDetail) data.getSerializableExtra(ClubEditActivity.PARAM_KEY_CLUB_DETAIL));
			} else if (requestCode == ClubAnnouncementActivity.REQUEST_CODE_CLUB_EDIT_ANNOUNCEMENT) {
				hasEdit = true;
				// Patches just the announcement into clubDetail and redraws, so clubDetail must
				// already be loaded here.
				clubDetail.setAnnouncement(data.getStringExtra(ClubAnnouncementActivity.PARAM_KEY_ANNOUNCEMENT));
				fillClubData(clubDetail);
			} else if (requestCode == ClubPlayerListActivity.REQUEST_CODE_CLUB_PLAYER && data.getBooleanExtra("hasKick", false)) {
				hasEdit = true;
				getClubDetail();
			}
		}
		// The base class still receives every result, handled here or not, so FragmentActivity can
		// pass results on to its fragments.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through back() and consumed, so the result is set before the activity
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// The result is set only after a change; otherwise finish() leaves the default
		// RESULT_CANCELED and no hasEdit extra.
		if (hasEdit) {
			Intent it = new Intent();
			it.putExtra("hasEdit", hasEdit);
			setResult(RESULT_OK, it);
		}
		finish();
	}
}
