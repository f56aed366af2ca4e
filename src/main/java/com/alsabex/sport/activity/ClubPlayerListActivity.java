/*
 * Shows the members of one club, taking the club id and a captain flag from the launching intent.
 * getClubPlayerList fetches the members, and on the first successful load adapterPlayer moves the
 * captain out of the list into a header view and builds the adapter over the rest. A kick button
 * in the adapter leads through onKickListener to promptKickClub for confirmation and then to
 * kickClub, which removes the member locally once the server accepts. back() reports whether
 * anyone was kicked to the calling screen.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.adapter.ClubPlayerAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.PlayerData;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.ClubKickPlayerCS;
import com.alsabex.sport.json.ClubPlayerListCS;
import com.alsabex.sport.json.ClubPlayerListSC;
import com.alsabex.sport.view.LoadingDialog;
import com.alsabex.sport.view.SureCancelDialog;

import java.util.List;

/**
 * 功能描述: 俱乐部成员列表
 */
public class ClubPlayerListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code for callers that start this screen for a result and read the hasKick extra.
	 */
	public static final int REQUEST_CODE_CLUB_PLAYER = 11100;
	public static final String PARAM_KEY_CLUB_ID = "club_id";
	/**
	 * Passed unchanged to the adapter; its value decides nothing in this class.
	 */
	public static final String PARAM_KEY_IS_CAPTAIN = "is_captain";
	private ImageButton headerLeft;
	private TextView headerTitle;
	private ImageView clubCaptainImg;
	private TextView clubCaptainName;
	private ListView clubPlayerListview;
	private LinearLayout clubCaptainLayout;
	private LinearLayout resultNoData, resultNetworkError;
	private TextView resultNoDataNotice;
	private PlayerData captainData;
	private int clubId, isCaptain;
	/**
	 * Shared by list loading and kicking, so its message can be the one the last caller set.
	 */
	private LoadingDialog loadingDialog;
	private List<PlayerData> playerDatas;
	private ClubPlayerAdapter clubPlayerAdapter;
	/**
	 * The adapter tags each kick button with its PlayerData, so the tag says which member to
	 * remove.
	 */
	private View.OnClickListener onKickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlayerData playerData = (PlayerData) v.getTag();
			if (playerData != null) {
				promptKickClub(playerData);
			}
		}
	};
	private SureCancelDialog sureCancelDialog;
    /**
     * Set after the first successful kick and returned by back() so the caller can reload.
     */
    private boolean hasKick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_player_list);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText("俱乐部成员");

		clubCaptainLayout = (LinearLayout) findViewById(R.id.club_captain_layout);
		clubCaptainImg = (ImageView) findViewById(R.id.club_captain_img);
		clubCaptainName = (TextView) findViewById(R.id.club_captain_name);

		clubPlayerListview = (ListView) findViewById(R.id.club_player_listview);
		resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);

		headerLeft.setOnClickListener(this);
		resultNetworkError.setOnClickListener(this);
		clubCaptainLayout.setOnClickListener(this);

		Intent it = getIntent();
		if (it != null) {
			clubId = it.getIntExtra(PARAM_KEY_CLUB_ID, 0);
			isCaptain = it.getIntExtra(PARAM_KEY_IS_CAPTAIN, 0);
			// With no club id nothing is requested and the screen stays empty.
			if (clubId != 0) {
				getClubPlayerList(true);
			}
		}
	}

	private void getClubPlayerList(final boolean showProgress) {
		if (showProgress) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, getString(R.string.common_loading));
			}
			loadingDialog.show();
		}
		// The list is made visible before the request so that a retry after an error brings it
		// back.
		clubPlayerListview.setVisibility(View.VISIBLE);
		BaseStringRequest request = new BaseStringRequest(RequestURL.CLUB_PLAYER_FIND, ClubPlayerListCS.getParams(clubId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.d("onResponse", response == null ? "" : response);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ClubPlayerListSC sc = JSON.parseObject(response, ClubPlayerListSC.class);
						if (sc.getStatus() == ResponseCode.SUCCESS) {
							playerDatas = sc.getData();
							adapterPlayer();
						} else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
							// The error layout doubles as a retry button; a successful login in
							// onActivityResult reloads the list.
							resultNetworkError.setVisibility(View.VISIBLE);
							clubPlayerListview.setVisibility(View.GONE);
							startActivityForResult(new Intent(ClubPlayerListActivity.this, UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
						} else {
							resultNetworkError.setVisibility(View.VISIBLE);
							clubPlayerListview.setVisibility(View.GONE);
							ToastUtils.showToast(ClubPlayerListActivity.this, sc.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						clubPlayerListview.setVisibility(View.GONE);
						resultNetworkError.setVisibility(View.VISIBLE);
					}
				});
		LoveSportApplication.getRequestQueue().add(request);
	}

	private void kickClub(final PlayerData player) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
		}
		// The message is set on every kick because the dialog may have been created with the
		// loading text.
		loadingDialog.setMessage("处理中...");
		loadingDialog.show();
		BaseStringRequest request = new BaseStringRequest(RequestURL.ANSWER, ClubKickPlayerCS.getParams(clubId, player
				.getId()), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d("onResponse", response == null ? "" : response);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ResponseData sc = JSON.parseObject(response, ResponseData.class);
				if (sc.getStatus() == ResponseCode.SUCCESS) {
					hasKick = true;
					ToastUtils.showToast(ClubPlayerListActivity.this, "踢出成功");
					// Removes the same object that was tagged on the clicked button, then updates
					// the rows and the empty notice.
					playerDatas.remove(player);
					clubPlayerAdapter.notifyDataSetChanged();
					refreshNodata();
				} else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
					// Started without a result code, so a login made from here does not reload the
					// list.
					startActivity(new Intent(ClubPlayerListActivity.this, UserLoginActivity.class));
				} else {
					ToastUtils.showToast(ClubPlayerListActivity.this, sc.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtils.showToast(ClubPlayerListActivity.this, R.string.request_error_network_hint);
			}
		});
		LoveSportApplication.getRequestQueue().add(request);
	}

	/**
	 * The dialog and its cancel button are created once, while the confirm listener is replaced on
	 * each call so that it captures the member from this call.
	 */
	private void promptKickClub(final PlayerData playerData) {
		if (sureCancelDialog == null) {
			sureCancelDialog = new SureCancelDialog(this, "您确定要将此人踢出俱乐部吗？");
			sureCancelDialog.setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sureCancelDialog.dismiss();
				}
			});
		}
		// 每次都重新绑定，确保踢出的是本次选中的成员
		sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureCancelDialog.dismiss();
				if (playerData != null) {
					kickClub(playerData);
				} else {
					ToastUtils.showToast(ClubPlayerListActivity.this, "球员信息异常");
				}
			}
		});
		sureCancelDialog.show();
	}

	private void adapterPlayer() {
		if (playerDatas != null) {
			// The captain is taken out only when the adapter is first built; the loop stops at the
			// first member whose captain field is 1, so a list with no captain leaves the header
			// empty.
			if (clubPlayerAdapter == null) {
				PlayerData player = null;
				for(int i = 0; i < playerDatas.size(); i ++) {
					player = playerDatas.get(i);
					if (player.getCaptain() == 1) {
						captainData = player;
						// The captain is removed before the adapter sees the list, so the list and
						// the empty notice cover only the other members.
						playerDatas.remove(i);
						clubCaptainName.setText(player.getName());
						ImageLoader.getInstance().displayImage(player.getImg(), clubCaptainImg);
					    break;
					}
				}
				clubPlayerAdapter = new ClubPlayerAdapter(playerDatas, getLayoutInflater(), isCaptain);
				clubPlayerAdapter.setOnKickListener(onKickListener);
				clubPlayerListview.setOnItemClickListener(this);
				clubPlayerListview.setAdapter(clubPlayerAdapter);
			} else {
				// Later loads only notify the existing adapter.
				clubPlayerAdapter.notifyDataSetChanged();
			}
			refreshNodata();
		}
	}

	private void refreshNodata() {
		// An empty list here means the club has no members other than the captain.
		if (playerDatas != null && playerDatas.isEmpty()) {
			resultNoDataNotice.setText("该俱乐部没有其他成员");
			resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.result_no_data, 0, 0);
			resultNoData.setVisibility(View.VISIBLE);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows open the member's profile by id; the captain opens the same screen through the
		// header layout in onClick.
		PlayerData data = (PlayerData) parent.getAdapter().getItem(position);
		if (data != null) {
			Intent it = new Intent(this, PlayerDataActivity.class);
			it.putExtra(PlayerDataActivity.PARAM_KEY_PLAYER_ID, data.getId());
			startActivity(it);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			back();
			break;

		case R.id.result_network_error:
			// Retry happens only when the intent supplied a club id.
			if (clubId != 0) {
				resultNoData.setVisibility(View.GONE);
				resultNetworkError.setVisibility(View.GONE);
				getClubPlayerList(true);
			}
			break;

		case R.id.club_captain_layout:
			if (captainData != null) {
				Intent it = new Intent(this, PlayerDataActivity.class);
				it.putExtra(PlayerDataActivity.PARAM_KEY_PLAYER_ID, captainData.getId());
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN) {
			// A cancelled login leaves the screen on the error view instead of closing it.
			if (resultCode == RESULT_OK && data != null) {
				getClubPlayerList(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back goes through back() so the kick result is set before the activity finishes.
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// A result is set only when someone was kicked; otherwise the caller gets the default
		// result.
		if (hasKick) {
			Intent it = new Intent();
			it.putExtra("hasKick", hasKick);
			setResult(RESULT_OK, it);
		}
		finish();
	}
}
