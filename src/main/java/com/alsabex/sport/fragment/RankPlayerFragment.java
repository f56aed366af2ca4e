/*
 * Shows a list of players filtered by ball type. The list is fetched ten per page from the server
 * and shown in a pull-to-refresh list. A refresh (pull, retry tap, ball-type change or a
 * successful login) requests the first page and replaces rankPlayers, while load-more appends the
 * page after the server's last reported pageNow. getPlayerDataList sends each request and passes
 * the parsed status on to adapterRankPlayerList, to the login screen or to a toast; a network
 * failure swaps the list for a retry layout. Any refresh needs the views that onCreateView finds.
 */
package com.alsabex.sport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.alsabex.sport.R;
import com.alsabex.sport.activity.PlayerDataActivity;
import com.alsabex.sport.activity.UserLoginActivity;
import com.alsabex.sport.adapter.RankPlayerAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.entity.PlayerData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.PlayerListCS;
import com.alsabex.sport.json.PlayerListSC;

import java.util.ArrayList;
import java.util.List;

/**
 * 球员排行榜
 *
 */
public class RankPlayerFragment extends Fragment implements View.OnClickListener, OnListViewListener, AdapterView.OnItemClickListener {

	private LinearLayout dialogLoadingLayout;
	private LinearLayout resultNoData;
	private TextView resultNoDataNotice;
	private LinearLayout resultNetworkError;
	private PullListView rankPlayerListview;
	private RankPlayerAdapter rankPlayerAdapter;
	/**
	 * Page number the server last reported as pageNow. Load-more passes it as the zero-based
	 * index, so it becomes the next page: after page 1 arrives, load-more requests page 2.
	 */
	private int nowPageIndex;
	/**
	 * Total item count reported by the server. Load-more stops once rankPlayers holds at least
	 * this many.
	 */
	private int nowTotalCount;

	/**
	 * Backing list shared with rankPlayerAdapter. It is cleared and refilled in place, so the
	 * adapter keeps reading the same object.
	 */
	private List<PlayerData> rankPlayers = new ArrayList<PlayerData>();
	
	/**
	 * Filter sent with every request as ballType.getId(). It starts with id 0 until setBallType
	 * replaces it.
	 */
	private BallType ballType = new BallType(0, "全部");

	/**
	 * Swaps the filter and reloads from the first page at once. onRefresh uses rankPlayerListview,
	 * so this must run after onCreateView.
	 */
	public void setBallType(BallType type) {
		ballType = type;
		onRefresh();
	}

	/**
	 * Requests the first page only while no adapter exists. Otherwise it keeps the loaded data and
	 * only reattaches the adapter when the list view has none.
	 */
	public void initData() {
		if (rankPlayerAdapter == null) {
			onRefresh();
		} else if (rankPlayerListview.getAdapter() == null) {
			rankPlayerListview.setAdapter(rankPlayerAdapter);// 重新绑定已分离的适配器
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.rank_player, container, false);
		rankPlayerListview = (PullListView) layout.findViewById(R.id.rank_player_listview);// 获取ListView
		rankPlayerListview.setOnListViewListener(this);// 注册监听器
		rankPlayerListview.setOnItemClickListener(this);// 注册监听器
		resultNoData = (LinearLayout) layout.findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) layout.findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) layout.findViewById(R.id.result_network_error);
		dialogLoadingLayout = (LinearLayout) layout.findViewById(R.id.dialog_loading_layout);
		resultNetworkError.setOnClickListener(this);
		return layout;
	}

	/**
	 * pageIndex is zero-based and is sent as pageIndex + 1 with a page size of 10. refresh decides
	 * whether the result replaces rankPlayers or extends it.
	 */
	private void getPlayerDataList(final int pageIndex, final boolean refresh, boolean needDialogLoading) {
		resultNoData.setVisibility(View.GONE);
		dialogLoadingLayout.setVisibility(needDialogLoading ? View.VISIBLE : View.GONE);
		BaseStringRequest request = new BaseStringRequest(RequestURL.PLAYER_FIND, PlayerListCS.getParams(null, ballType.getId(), pageIndex + 1, 10), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d("onResponse", response == null ? "" : response);
				dialogLoadingLayout.setVisibility(View.GONE);
				PlayerListSC sc = JSON.parseObject(response, PlayerListSC.class);
				// The paging counters are saved before adapterRankPlayerList runs, because its
				// load-all check compares against nowTotalCount.
				if (sc.getStatus() == ResponseCode.SUCCESS) {
					nowPageIndex = sc.getData().getPage().getPageNow();
					nowTotalCount = sc.getData().getPage().getCount();
					adapterRankPlayerList(sc.getData().getPlayer(), refresh);
				} else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
					if (refresh) {
						rankPlayerListview.stopRefresh();
					}
					rankPlayerListview.stopLoadMore(PullListView.LOAD_FAIL);
					startActivityForResult(new Intent(getActivity(), UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
				} else {
					if (refresh) {
						rankPlayerListview.stopRefresh();
					}
					rankPlayerListview.stopLoadMore(PullListView.LOAD_FAIL);
					ToastUtils.showToast(getActivity(), sc.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (refresh) {
					rankPlayerListview.stopRefresh();
				}
				rankPlayerListview.stopLoadMore(PullListView.LOAD_FAIL);
				// The list is hidden behind the retry layout. adapterRankPlayerList shows it again on the
				// next success.
				rankPlayerListview.setVisibility(View.GONE);
				dialogLoadingLayout.setVisibility(View.GONE);
				resultNetworkError.setVisibility(View.VISIBLE);
			}
		});
		// The tag lets onDestroy cancel every request this fragment still has queued.
		request.setTag(this);
		LoveSportApplication.getRequestQueue().add(request);
	}

	private void adapterRankPlayerList(List<PlayerData> list, boolean refresh) {
		rankPlayerListview.setVisibility(View.VISIBLE);
		resultNetworkError.setVisibility(View.GONE);
		if (list != null) {
			if (rankPlayerAdapter == null) {
				// The first successful response creates the adapter over rankPlayers. Later
				// responses reuse it.
				rankPlayers.addAll(list);
				rankPlayerAdapter = new RankPlayerAdapter(rankPlayers, getLayoutInflater(null));
				rankPlayerListview.setAdapter(rankPlayerAdapter);
				rankPlayerListview.stopRefresh();
				rankPlayerListview.stopLoadMore(PullListView.LOAD_MORE);
			} else {
				// A refresh replaces the contents of the same list object, so the adapter's
				// reference stays valid.
				if (refresh) {
					rankPlayers.clear();
					rankPlayers.addAll(list);
					rankPlayerListview.stopRefresh();
					rankPlayerListview.stopLoadMore(PullListView.LOAD_MORE);
				} else {
					rankPlayers.addAll(list);
					// Example: with nowTotalCount 25, the sizes go 10, 20, then 25 on the third
					// page, so the footer switches to LOAD_ALL.
					if (rankPlayers.size() >= nowTotalCount) {
						rankPlayerListview.stopLoadMore(PullListView.LOAD_ALL);
					} else {
						rankPlayerListview.stopLoadMore(PullListView.LOAD_MORE);
					}
				}
				rankPlayerAdapter.notifyDataSetChanged();
			}
		} else {
			// A null list leaves rankPlayers as it was but still stops the spinners and resets the
			// footer.
			if (refresh) {
				rankPlayerListview.stopRefresh();
			}
			rankPlayerListview.stopLoadMore(PullListView.LOAD_MORE);
		}
		// This also runs when the server sent no list, so an empty rankPlayers still shows the
		// no-data notice.
		refreshNodata();
	}

	/**
	 * Sets the notice text and top icon each time before showing it, so the layout always shows
	 * the no-data state.
	 */
	private void refreshNodata() {
		if (rankPlayers != null && rankPlayers.isEmpty()) {
			resultNoDataNotice.setText(R.string.result_no_data);
			resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.result_no_data, 0, 0);
			resultNoData.setVisibility(View.VISIBLE);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_network_error:// 网络错误布局点击事件
			resultNoData.setVisibility(View.GONE);
			// Retries from the first page with the loading layout visible. A later success hides
			// the error layout and shows the list again.
			getPlayerDataList(0, true, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent's adapter. A null item opens nothing.
		PlayerData info = (PlayerData) parent.getAdapter().getItem(position);
		if (info != null) {
			Intent it = new Intent(getActivity(), PlayerDataActivity.class);
			it.putExtra(PlayerDataActivity.PARAM_KEY_PLAYER_ID, info.getId());
			startActivity(it);
		}
	}

	@Override
	public void onRefresh() {
		// Resets the footer first, so a list that reached LOAD_ALL can page again after the
		// refresh.
		rankPlayerListview.stopLoadMore(PullListView.LOAD_MORE);
		getPlayerDataList(0, true, true);
	}

	@Override
	public void onLoadMore() {
		if (rankPlayers.size() < nowTotalCount) {// 还有未加载的数据
			// Requests the page after the last one reported. The loading layout stays hidden, so
			// only the footer shows progress.
			getPlayerDataList(nowPageIndex, false, false);
		} else {
			rankPlayerListview.stopLoadMore(PullListView.LOAD_ALL);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 接收登录页数据
		if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
			// Only a successful login that returned data triggers a reload from the first page.
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Volley cancels every queued request tagged with this fragment, so their listeners no
		// longer run against destroyed views.
		LoveSportApplication.getRequestQueue().cancelAll(this);
		super.onDestroy();
	}

}
