/*
 * Shows a paged list of clubs that the user can sort, search and filter by ball type, loading each
 * page from the server. onCreate wires the views, sizes the tab cursor and requests the first
 * page. getClubList sends the current order, ball type id, search text and page number, and
 * adapterClubList either replaces or appends to the shared clubDatas list and sets the footer
 * state of the pull list. The tabs, search, ball type choice, retry and results from login or club
 * detail all restart from the first page. A token failure sends the user to login, and cancelling
 * that login closes this screen.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.alsabex.sport.R;
import com.alsabex.sport.adapter.ClubListAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.entity.ClubData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.ClubListCS;
import com.alsabex.sport.json.ClubListSC;
import com.alsabex.sport.view.BallTypeChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:俱乐部列表
 */
public class ClubListActivity extends BaseFragmentActivity implements View.OnClickListener, OnListViewListener, AdapterView.OnItemClickListener {
	private ImageButton headerLeft;
	private TextView headerTitle;
	private TextView headerRight;
	/**
	 * The four sort tabs, indexed 0 to 3 in onClick; the index is also the cursor's slot in
	 * moveTopSelect.
	 */
	private TextView clubListNumTab, clubListDistanceTab, clubListAcceptTab, clubListCreateTab;
	private PullListView clubListview;
	private EditText clubListSearch;
	private LinearLayout resultNoData, resultNetworkError, dialogLoadingLayout;
	private TextView resultNoDataNotice;
	// 标签底部游标图片
	private View clubListTabLine;
	private ClubListAdapter clubListAdapter;
	/**
	 * nowPageIndex holds the page number the server last reported, and getClubList adds 1 to it,
	 * so load-more asks for the following page; nowTotalCount is the server's total used to decide
	 * when everything is loaded.
	 */
	private int nowPageIndex, nowTotalCount;
	/**
	 * Backing list shared with the adapter; it is cleared on refresh and appended to on load-more.
	 */
	private List<ClubData> clubDatas = new ArrayList<ClubData>();
	private BallTypeChooseDialog ballTypeChooseDialog;
	/**
	 * Sort expression sent to the server; each tab in onClick replaces it, and this starting value
	 * matches tab 0.
	 */
	private String order = "player_count desc";
	private String search = null;
	/**
	 * Id 0 with the label "全部" is the starting filter until the user picks a type in the dialog.
	 */
	private BallType ballType = new BallType(0, "全部");
	/**
	 * Index of the selected tab, needed as the start position for the cursor animation.
	 */
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_list);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerRight = (TextView) findViewById(R.id.header_right);
		headerTitle.setText(R.string.club_list_title);

		clubListSearch = (EditText) findViewById(R.id.club_list_search);
		findViewById(R.id.club_search).setOnClickListener(this);
		clubListNumTab = (TextView) findViewById(R.id.club_list_num_tab);
		clubListDistanceTab = (TextView) findViewById(R.id.club_list_distance_tab);
		clubListAcceptTab = (TextView) findViewById(R.id.club_list_accept_tab);
		clubListCreateTab = (TextView) findViewById(R.id.club_list_create_tab);
		clubListTabLine = findViewById(R.id.club_list_tab_line);

		clubListview = (PullListView) findViewById(R.id.club_listview);
		clubListview.setOnListViewListener(this);
		clubListview.setOnItemClickListener(this);
		resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
		dialogLoadingLayout = (LinearLayout) findViewById(R.id.dialog_loading_layout);

		headerLeft.setOnClickListener(this);
		headerRight.setOnClickListener(this);
		resultNetworkError.setOnClickListener(this);
        clubListNumTab.setOnClickListener(this);
        clubListDistanceTab.setOnClickListener(this);
        clubListAcceptTab.setOnClickListener(this);
        clubListCreateTab.setOnClickListener(this);
        
        // The cursor is a quarter of the screen wide so it spans one of the four tabs; on a 1080
        // px screen it is 270 px.
        DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clubListTabLine.getLayoutParams();
        params.width = dm.widthPixels / 4;
        clubListTabLine.setLayoutParams(params);
		
		// nowPageIndex is still 0 here, so this asks for page 1.
		getClubList(order, nowPageIndex, true, true);
	}

	/**
	 * Built once and reused; this activity is its item listener, so onItemClick must tell its list
	 * apart from the club list.
	 */
	private void showBallTypeDialog() {
		if (ballTypeChooseDialog == null) {
			ballTypeChooseDialog = new BallTypeChooseDialog(this);
			ballTypeChooseDialog.setOnItemClickListener(this);
		}
		ballTypeChooseDialog.show();
	}
	
	/**
	 * pageIndex is 0-based from the caller and sent as pageIndex + 1 with a page size of 10, so 0
	 * fetches page 1. refresh decides whether the reply replaces or extends the list, and
	 * showProgress controls the loading layout.
	 */
	private void getClubList(String order, int pageIndex, final boolean refresh, final boolean showProgress) {
		resultNoData.setVisibility(View.GONE);
		dialogLoadingLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		BaseStringRequest request = new BaseStringRequest(RequestURL.CLUB_FIND, ClubListCS.getParams(order, ballType.getId(),
		        search, pageIndex + 1, 10), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d("onResponse", response == null ? "" : response);
				dialogLoadingLayout.setVisibility(View.GONE);
				ClubListSC sc = JSON.parseObject(response, ClubListSC.class);
				// On success the page counters are updated before adapterClubList runs, because
				// its load-more branch compares the list size with nowTotalCount.
				if (sc.getStatus() == ResponseCode.SUCCESS) {
					nowPageIndex = sc.getData().getPage().getPageNow();
					nowTotalCount = sc.getData().getPage().getCount();
					adapterClubList(sc.getData().getClub(), refresh);
				} else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
					if (refresh) {
						clubListview.stopRefresh();
					}
					// The login result arrives in onActivityResult, which refreshes on success or
					// closes this screen.
					startActivityForResult(new Intent(ClubListActivity.this, UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
				} else {
					if (refresh) {
						clubListview.stopRefresh();
					}
					clubListview.stopLoadMore(PullListView.LOAD_FAIL);
					ToastUtils.showToast(ClubListActivity.this, sc.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (refresh) {
					clubListview.stopRefresh();
				}
				clubListview.stopLoadMore(PullListView.LOAD_FAIL);
				// The list is hidden and the error layout shown; tapping that layout retries from
				// page 1 in onClick.
				clubListview.setVisibility(View.GONE);
				dialogLoadingLayout.setVisibility(View.GONE);
				resultNetworkError.setVisibility(View.VISIBLE);
			}
		});
		LoveSportApplication.getRequestQueue().add(request);
	}

	/**
	 * A null list leaves the data untouched but still updates the empty view. The first reply
	 * creates the adapter around clubDatas, and later replies change clubDatas and notify it.
	 */
	private void adapterClubList(List<ClubData> list, boolean refresh) {
		clubListview.setVisibility(View.VISIBLE);
		resultNetworkError.setVisibility(View.GONE);
		if (list != null) {
			if (clubListAdapter == null) {
				clubDatas.addAll(list);
				clubListAdapter = new ClubListAdapter(clubDatas, getLayoutInflater());
				clubListview.setAdapter(clubListAdapter);
			} else {
				if (refresh) {
					clubDatas.clear();
					clubDatas.addAll(list);
					clubListview.stopRefresh();
					clubListview.stopLoadMore(PullListView.LOAD_MORE);
				} else {
					clubDatas.addAll(list);
					// For example, with a total of 25 and 20 rows loaded, one more page brings 25
					// rows, so the footer switches to all loaded.
					if (clubDatas.size() >= nowTotalCount) {
						clubListview.stopLoadMore(PullListView.LOAD_ALL);
					} else {
						clubListview.stopLoadMore(PullListView.LOAD_MORE);
					}
				}
				clubListAdapter.notifyDataSetChanged();
			}
		}
		refreshNodata();
	}

	private void refreshNodata() {
		// The empty notice shows only when the list exists and has no rows.
		if (clubDatas != null && clubDatas.isEmpty()) {
			resultNoDataNotice.setText(R.string.result_no_data);
			resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.result_no_data, 0, 0);
			resultNoData.setVisibility(View.VISIBLE);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both the ball type dialog and the club list send clicks here, so the parent's id picks
		// the branch.
		if (parent.getId() == R.id.ball_listview) {
			ballType = (BallType) parent.getAdapter().getItem(position);
			if (ballType != null) {
				headerRight.setText(ballType.getName());
				ballTypeChooseDialog.dismiss();
				// A new ball type goes into the next request, so the list is reloaded from page 1.
				onRefresh();
			}
		} else if (parent.getId() == R.id.club_listview) {
			ClubData club = (ClubData) parent.getAdapter().getItem(position);
			if (club != null) {
				Intent it = new Intent(this, ClubDetailActivity.class);
				it.putExtra(ClubDetailActivity.PARAM_KEY_CLUB_ID, club.getId());
				// 10011 is matched in onActivityResult to refresh after the club was edited.
				startActivityForResult(it, 10011);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resets the footer before page 1 is requested, since a finished load-more may have left
		// it showing all loaded.
		clubListview.stopLoadMore(PullListView.LOAD_MORE);
		getClubList(order, 0, true, true);
	}

	@Override
	public void onLoadMore() {
		// For example, with 20 of 25 rows loaded and the server on page 2, this requests page 3;
		// with 25 of 25 it only marks the footer as all loaded.
		if (clubDatas.size() < nowTotalCount) {
			getClubList(order, nowPageIndex, false, false);
		} else {
			clubListview.stopLoadMore(PullListView.LOAD_ALL);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.club_search:
            // The typed text stays in search, so it also applies to later sorting, paging and
            // refreshing.
            search = clubListSearch.getText().toString();
            getClubList(order, 0, true, true);
            break;
            
        case R.id.club_list_num_tab:
            moveTopSelect(current, 0);
            current = 0;
            order = "player_count desc";
            getClubList(order, 0, true, true);
            break;
            
        case R.id.club_list_distance_tab:
            moveTopSelect(current, 1);
            current = 1;
            order = "distance";
            getClubList(order, 0, true, true);
            break;
            
        case R.id.club_list_accept_tab:
            moveTopSelect(current, 2);
            current = 2;
            order = "answer_num desc";
            getClubList(order, 0, true, true);
            break;
            
        case R.id.club_list_create_tab:
            moveTopSelect(current, 3);
            current = 3;
            order = "agreement_num desc";
            getClubList(order, 0, true, true);
            break;
            
		case R.id.header_left:
			finish();
			break;

		case R.id.header_right:
			showBallTypeDialog();
			break;

		case R.id.result_network_error:
			resultNoData.setVisibility(View.GONE);
			getClubList(order, 0, true, true);
			break;

		default:
			break;
		}

	}

    public void moveTopSelect(int oldIndex, int selectIndex) {
    	// The animation offsets are relative to the cursor's laid-out position at slot 0, so
    	// moving from tab 0 to tab 2 with a 270 px cursor runs from 0 to 540 px; fill-after keeps
    	// it at the end.
    	TranslateAnimation animation = new TranslateAnimation(clubListTabLine.getWidth() * oldIndex, clubListTabLine.getWidth()  * selectIndex, 0, 0);
        animation.setDuration(200);// 设置动画持续时间
        animation.setFillAfter(true);
        clubListTabLine.bringToFront();
        clubListTabLine.startAnimation(animation);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful login with result data reloads page 1; anything else closes the screen
		// because the list cannot be loaded without a valid token.
		if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN) {
			if (resultCode == RESULT_OK && data != null) {
				onRefresh();
			} else {
				finish();
			}
		} else if (requestCode == 10011){
		    if (resultCode == RESULT_OK && data != null) {
		        boolean hasEdit = data.getBooleanExtra("hasEdit", false);
		        if (hasEdit) {
		            onRefresh();
                }
		    }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
