/*
 * Shows the user's clubs as a paged list, fetched ten rows per request, and opens a club's detail
 * screen when a row is tapped. onCreate wires the views and requests the first page through
 * getUserClubList. On success that method records the page number and total, then passes the rows
 * to adapterClubList, which builds, replaces or extends the shared clubDatas list. PullListView's
 * refresh and load-more callbacks reuse the same request. onActivityResult handles two returns: a
 * login started after a token failure, and the detail screen, which triggers a refresh when it
 * reports an edit.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.alsabex.sport.R;
import com.alsabex.sport.adapter.ClubListAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.ClubData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.UserClubListCS;
import com.alsabex.sport.json.UserClubListSC;
import com.alsabex.sport.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的俱乐部
 */
public class UserClubListActivity extends BaseFragmentActivity implements View.OnClickListener, OnListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Created on the first request that shows progress and reused by later ones.
	 */
	private LoadingDialog loadingDialog;
	// 页面View
	private ImageButton headerLeft;
	private TextView headerTitle;
	private PullListView clubListview;
	private LinearLayout resultNoData, resultNetworkError;
	private TextView resultNoDataNotice;

	// 业务数据
	private int nowPageIndex;
	/**
	 * Stays null until the first successful page; adapterClubList uses this to choose between
	 * building the adapter and updating it.
	 */
	private ClubListAdapter clubListAdapter;
	/**
	 * The same list object is given to the adapter, and every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<ClubData> clubDatas = new ArrayList<>();
	// 总记录数
	private int nowTotalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_club_list);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.user_data_my_club_title);
		clubListview = (PullListView) findViewById(R.id.club_listview);
		clubListview.setOnListViewListener(this);
		clubListview.setOnItemClickListener(this);
		resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
		headerLeft.setOnClickListener(this);
		// nowPageIndex is still 0 here, so this asks for page 1 as a refresh, with the loading
		// dialog shown.
		getUserClubList(nowPageIndex, true, true);
	}

	/**
	 * 获取俱乐部列表
	 * 
	 * @param pageIndex
	 * @param refresh
	 */
	private void getUserClubList(final int pageIndex, final boolean refresh, final boolean showProgress) {
		if (showProgress) {
			resultNoData.setVisibility(View.GONE);
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(UserClubListActivity.this, getString(R.string.common_loading));
			}
			loadingDialog.show();
		}
		// The server page is one-based. Index 0 asks for page 1, and load-more passes the last
		// stored page number, so after page 1 it asks for page 2. The page size is fixed at 10.
		BaseStringRequest stringRequest = new BaseStringRequest(RequestURL.USER_DATA_FIELD, UserClubListCS.getParams(pageIndex + 1, 10), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d("onResponse", response == null ? "" : response);
				// Only a request that showed the dialog dismisses it; load-more passes
				// showProgress false.
				if (loadingDialog != null && showProgress) {
					loadingDialog.dismiss();
				}
				UserClubListSC sc = JSON.parseObject(response, UserClubListSC.class);
				if (sc.getStatus() == ResponseCode.SUCCESS) {
					// These are stored before adapterClubList, so the end-of-list check compares
					// against this response's total.
					nowPageIndex = sc.getData().getPage().getPageNow();
					nowTotalCount = sc.getData().getPage().getCount();
					adapterClubList(sc.getData().getData(), refresh);
				} else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
					// 登录过期或无效
					if (refresh) {
						clubListview.stopRefresh();
					}
					// The list stays as it is until the login result arrives in onActivityResult.
					startActivityForResult(new Intent(UserClubListActivity.this, UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
				} else {
					if (refresh) {
						clubListview.stopRefresh();
					}
					clubListview.stopLoadMore(PullListView.LOAD_FAIL);
					ToastUtils.showToast(UserClubListActivity.this, sc.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null && showProgress) {
					loadingDialog.dismiss();
				}
				if (refresh) {
					clubListview.stopRefresh();
				}
				clubListview.stopLoadMore(PullListView.LOAD_FAIL);
				// A network error hides the whole list; the next successful response makes it
				// visible again in adapterClubList.
				clubListview.setVisibility(View.GONE);
				resultNetworkError.setVisibility(View.VISIBLE);
			}
		});
		LoveSportApplication.getRequestQueue().add(stringRequest);
	}

	/**
	 * 适配数据
	 * 
	 * @param list
	 */
	private void adapterClubList(List<ClubData> list, boolean refresh) {
		// Any successful response restores the list and hides the network-error panel.
		clubListview.setVisibility(View.VISIBLE);
		resultNetworkError.setVisibility(View.GONE);
		// A null list leaves clubDatas and the footer unchanged; only the empty-data panel is
		// checked again.
		if (list != null) {
			// The first successful page fills clubDatas and builds the adapter. Later responses
			// either replace the contents on refresh or append on load-more.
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
					// Example: with a total of 15, pages of 10 and 5 bring the size to 15, which
					// is at least 15, so the footer shows everything loaded. After only the first
					// page, 10 is less than 15 and load-more stays open.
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

	/**
	 * 刷新无数据提醒
	 */
	private void refreshNodata() {
		// The panel also appears after a refresh that returns no rows, because clubDatas was
		// cleared first.
		if (clubDatas != null && clubDatas.isEmpty()) {
			resultNoDataNotice.setText(R.string.result_no_data);
			resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.result_no_data, 0, 0);
			resultNoData.setVisibility(View.VISIBLE);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		// Resets the footer first, so an earlier all-loaded or failed state does not carry over
		// into the refreshed list.
		clubListview.stopLoadMore(PullListView.LOAD_MORE);
		getUserClubList(0, true, true);
	}

	@Override
	public void onLoadMore() {
		// Compares against the total from the last success. Before any success the total is 0, so
		// the footer is marked all-loaded without a request.
		if (clubDatas.size() < nowTotalCount) {
			getUserClubList(nowPageIndex, false, false);
		} else {
			clubListview.stopLoadMore(PullListView.LOAD_ALL);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.club_listview) {
			ClubData clubData = (ClubData) parent.getAdapter().getItem(position);
			if (clubData != null) {
				// Only the club id is passed to the detail screen. Request code 10011 lets
				// onActivityResult recognise its return.
				Intent it = new Intent(this, ClubDetailActivity.class);
				it.putExtra(ClubDetailActivity.PARAM_KEY_CLUB_ID, clubData.getId());
				startActivityForResult(it, 10011);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN) {
			// Only RESULT_OK with data counts as a completed login; otherwise this screen closes.
			// The reload is a refresh, so the list is replaced by page 1.
			if (resultCode == RESULT_OK && data != null) {
				// 重新请求数据
				getUserClubList(0, true, true);
			} else {
				finish();
			}
		} else if (requestCode == 10011) {
			// The detail screen reports a change through the hasEdit boolean extra. Only RESULT_OK
			// with data and hasEdit true reloads the list from page 1; any other return leaves it
			// as it is.
			if (resultCode == RESULT_OK && data != null) {
				// 编辑修改
				boolean hasEdit = data.getBooleanExtra("hasEdit", false);
				if (hasEdit) {
					onRefresh();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
