/*
 * Lists, page by page, the clubs a given player has joined, using a pull-to-refresh list fed by
 * Volley requests whose JSON replies fastjson parses. getPlayerClubList sends each request. On
 * success adapterClubList merges the page into clubDatas and updates the list footer; failures
 * show the network-error view. nowPageIndex and nowTotalCount, taken from the last reply, decide
 * which page onLoadMore asks for and when everything is loaded. A token failure opens login, and
 * onActivityResult reloads or closes depending on the outcome. Returning from an edited club
 * detail also triggers a refresh.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.alsabex.sport.json.PlayerClubListCS;
import com.alsabex.sport.json.PlayerClubListSC;
import com.alsabex.sport.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 球员加入的俱乐部列表Activity
 * 
 *
 */
public class PlayerClubListActivity extends BaseFragmentActivity implements OnClickListener, OnListViewListener, OnItemClickListener{
	
	/**
	 * Intent extra carrying the player's id; a missing extra yields 0, and then no list is
	 * requested.
	 */
	public static final String PARAM_KEY_PLAYER_ID ="player_id";
	private ImageButton headerLeft;
	private TextView headerTitle;
	
	private PullListView clubListview;
	private TextView resultNoDataNotice;
	private LinearLayout resultNoData;
	private LinearLayout resultNetworkError;
	
	private int playerId;
	private ClubListAdapter clubListAdapter;
	private List<ClubData> clubDatas = new ArrayList<ClubData>();
	private LoadingDialog loadingDialog;
	/**
	 * Page number last reported by the server (pageNow). Requests send page+1, so it is also the
	 * zero-based index of the next page to fetch.
	 */
	private int nowPageIndex;
	/**
	 * Total club count reported by the server, compared with clubDatas.size() to decide whether
	 * more pages exist.
	 */
	private int nowTotalCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_club_list);
		
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText("他加入的俱乐部");
		
		clubListview = (PullListView) findViewById(R.id.club_listview);
		clubListview.setOnListViewListener(this);
		clubListview.setOnItemClickListener(this);
		resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
		
		headerLeft.setOnClickListener(this);
		
		playerId = getIntent().getIntExtra(PARAM_KEY_PLAYER_ID, 0);
		
		//获取俱乐部列表
		if (playerId != 0) {
			// nowPageIndex is still 0 here, so the first request asks for page 1.
			getPlayerClubList(nowPageIndex, true, true);
		}
	}
	
	/**
	 * 网络申请获取列表数据
	 * 
	 * @param page
	 * @param isRefresh
	 * @param showProgress
	 */
	private void getPlayerClubList(int page, final boolean isRefresh, final boolean showProgress){
		// Only the initial load and refreshes show the dialog; load-more passes false, so the list
		// footer shows the progress instead.
		if (showProgress) {
			resultNoData.setVisibility(View.GONE);
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, getString(R.string.common_loading));
			}
			loadingDialog.show();
		}
		resultNetworkError.setVisibility(View.GONE);

		// Pages are requested 1-based with 10 items each: page 0 becomes page 1, and after a reply
		// with pageNow 2, onLoadMore asks for page 3.
		BaseStringRequest getRequest = new BaseStringRequest(RequestURL.PLAYER_DATA_FIELD, PlayerClubListCS.getParams(playerId, page+1, 10), new Response.Listener<String>() {
			public void onResponse(String response) {
				LogUtils.d("onResponse", response == null ? "" : response);
				if (loadingDialog != null  && showProgress) {
					loadingDialog.dismiss();
				}
				PlayerClubListSC sc = JSON.parseObject(response, PlayerClubListSC.class);
				// Any status other than SUCCESS or TOKEN_FAIL is treated as a failure, and the
				// server's message is toasted.
				if (sc.getStatus() == ResponseCode.SUCCESS) {
					nowPageIndex = sc.getData().getPage().getPageNow();
					nowTotalCount = sc.getData().getPage().getCount();
					adapterClubList(sc.getData().getData(), isRefresh);
				} else if(sc.getStatus() == ResponseCode.TOKEN_FAIL){
					// The current rows are kept and the login screen opens. onActivityResult
					// retries after a successful login and finishes the activity otherwise.
					if (isRefresh) {
						clubListview.stopRefresh();
					}
					resultNetworkError.setVisibility(View.VISIBLE);
					startActivityForResult(new Intent(PlayerClubListActivity.this, UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
				} else{
					if (isRefresh) {
						clubListview.stopRefresh();
					}
					clubListview.stopLoadMore(PullListView.LOAD_FAIL);
					resultNetworkError.setVisibility(View.VISIBLE);
					ToastUtils.showToast(PlayerClubListActivity.this, sc.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null  && showProgress) {
					loadingDialog.dismiss();
				}
				if(isRefresh){
					clubListview.stopRefresh();
				}
				clubListview.stopLoadMore(PullListView.LOAD_FAIL);
				// Hides the list and shows the error view. A later successful response makes the
				// list visible again in adapterClubList.
				clubListview.setVisibility(View.GONE);
				resultNetworkError.setVisibility(View.VISIBLE);
			}
		});
		LoveSportApplication.getRequestQueue().add(getRequest);
	}

	//处理数据
	private void adapterClubList(List<ClubData> list, boolean isRefresh){
		clubListview.setVisibility(View.VISIBLE);
		resultNetworkError.setVisibility(View.GONE);
		if(list != null){
			// The first non-null page creates the adapter around clubDatas. Later pages change
			// that same list and notify the adapter, so clubDatas must not be replaced by a new
			// list.
			if(clubListAdapter == null){
				clubDatas.addAll(list);
				clubListAdapter = new ClubListAdapter(clubDatas, getLayoutInflater());
				clubListview.setAdapter(clubListAdapter);
			}else{
				// A refresh replaces all rows; a load-more appends and marks the footer LOAD_ALL
				// once the row count reaches the server total. For example, with 23 clubs in total
				// and 20 loaded after two pages, a third page of 3 brings the count to 23 and ends
				// loading.
				if(isRefresh){
					clubDatas.clear();
					clubDatas.addAll(list);
					clubListview.stopRefresh();
					clubListview.stopLoadMore(PullListView.LOAD_MORE);
				}else{
					clubDatas.addAll(list);
					if(clubDatas.size() >= nowTotalCount){
						clubListview.stopLoadMore(PullListView.LOAD_ALL);
					}else{
						clubListview.stopLoadMore(PullListView.LOAD_MORE);
					}
				}
				clubListAdapter.notifyDataSetChanged();
			}
		}
		// Runs even when the reply list is null, so an empty first reply shows the no-data view.
		refreshNodata();
	}
	
	private void refreshNodata(){
		if(clubDatas != null && clubDatas.isEmpty()){
			resultNoDataNotice.setText(R.string.result_no_data);
			resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.result_no_data, 0, 0);
			resultNoData.setVisibility(View.VISIBLE);
		} else{
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		clubListview.stopLoadMore(PullListView.LOAD_MORE);
		getPlayerClubList(0, true, true);
	}

	@Override
	public void onLoadMore() {
		// With 10 of 23 loaded, this requests the next page without a dialog; with 23 of 23 it
		// only marks the footer as fully loaded.
		if(clubDatas.size()<nowTotalCount){
			getPlayerClubList(nowPageIndex, false, false);
		}else{
			clubListview.stopLoadMore(PullListView.LOAD_ALL);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item from the parent's adapter rather than from clubDatas, so the position is
		// resolved by whatever adapter the list view holds.
		ClubData clubData = (ClubData) parent.getAdapter().getItem(position);
		if (clubData != null) {
			Intent it = new Intent(this, ClubDetailActivity.class);
			it.putExtra(ClubDetailActivity.PARAM_KEY_CLUB_ID, clubData.getId());
			// Opens the detail with request code 10011; onActivityResult then checks the result
			// for a hasEdit flag.
			startActivityForResult(it, 10011);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a login result, a successful login with returned data reloads from the first page;
		// any other outcome closes the activity.
		if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN) {
			if (resultCode == RESULT_OK && data != null) {
				//刷新
				getPlayerClubList(0, true, true);
			} else{
				finish();
			}
		}else if (requestCode == 10011) {
			if (resultCode == RESULT_OK && data != null) {
				// A true hasEdit extra from the club detail triggers a full reload through
				// onRefresh, which also resets the footer to LOAD_MORE.
				boolean hasEdit = data.getBooleanExtra("hasEdit", false);
				if (hasEdit) {
					onRefresh();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
