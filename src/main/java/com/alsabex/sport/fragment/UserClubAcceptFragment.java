/*
 * Shows a paged list of UserClubAcceptData records, fetched ten per page from the server into a
 * pull-to-refresh list. The first page is requested once when the view is first created. It is
 * requested again on pull, on a retry tap or after a successful login; these refreshes replace
 * userClubAcceptList, while load-more appends the page after the server's last reported pageNow.
 * getUserClubAccept sends each request and passes the parsed status on to adapterClubAcceptList,
 * to the login screen or to a toast. A network failure hides the list behind a retry layout.
 */
package com.alsabex.sport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.alsabex.sport.activity.UserLoginActivity;
import com.alsabex.sport.adapter.UserClubAcceptAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.UserClubAcceptData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.UserClubAcceptListCS;
import com.alsabex.sport.json.UserClubAcceptListSC;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户接受的对战
 * 
 */
public class UserClubAcceptFragment extends Fragment implements View.OnClickListener, OnListViewListener, AdapterView.OnItemClickListener {

	private LinearLayout dialogLoadingLayout;
	private LinearLayout resultNoData;
	private TextView resultNoDataNotice;
	private LinearLayout resultNetworkError;
	private PullListView userClubAcceptListview;
	private UserClubAcceptAdapter userClubAcceptAdapter;
	/**
	 * Server's last pageNow. It is reused as the zero-based index for load-more, so page 1 leads
	 * to a request for page 2.
	 */
	private int nowPageIndex;
	/**
	 * Total count reported by the server. Once the list holds this many, load-more shows LOAD_ALL
	 * instead of requesting.
	 */
	private int nowTotalCount;
	/**
	 * Set on the first onViewCreated, so a view recreated for the same instance does not request
	 * the first page again.
	 */
	private boolean hasLoadedOnce;

	/**
	 * Backing list handed to userClubAcceptAdapter. It is only cleared and refilled, never
	 * replaced.
	 */
	private List<UserClubAcceptData> userClubAcceptList = new ArrayList<UserClubAcceptData>();

	/**
	 * Builds the fragment with obj stored in its arguments under the key "obj".
	 */
	public static UserClubAcceptFragment newInstance(Parcelable obj) {
		UserClubAcceptFragment f = new UserClubAcceptFragment();
		Bundle args = new Bundle();
		args.putParcelable("obj", obj);
		f.setArguments(args);
		return f;
	}

	/**
	 * Requests data only while no adapter exists. Otherwise it reattaches the held adapter if the
	 * list view lost it.
	 */
	public void initData() {
		if (userClubAcceptAdapter == null) {
			onRefresh();
		} else if (userClubAcceptListview.getAdapter() == null) {
			userClubAcceptListview.setAdapter(userClubAcceptAdapter);// 重新绑定已分离的适配器
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.user_club_accept, container, false);
		userClubAcceptListview = (PullListView) layout.findViewById(R.id.user_club_accept_listview);// 获取ListView
		userClubAcceptListview.setOnListViewListener(this);// 注册监听器
		resultNoData = (LinearLayout) layout.findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) layout.findViewById(R.id.result_no_data_notice);
		dialogLoadingLayout = (LinearLayout) layout.findViewById(R.id.dialog_loading_layout);
		resultNetworkError = (LinearLayout) layout.findViewById(R.id.result_network_error);
		resultNetworkError.setOnClickListener(this);
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!hasLoadedOnce) {
			hasLoadedOnce = true;
			onRefresh();
		}
	}

	/**
	 * Sends pageIndex + 1 with a page size of 10. refresh chooses between replacing the list and
	 * appending to it; needDialogLoading shows the loading layout.
	 */
	private void getUserClubAccept(int pageIndex, final boolean refresh, boolean needDialogLoading) {
		resultNoData.setVisibility(View.GONE);
		dialogLoadingLayout.setVisibility(needDialogLoading ? View.VISIBLE : View.GONE);
		BaseStringRequest request = new BaseStringRequest(RequestURL.USER_CREATE_ACCEPT, UserClubAcceptListCS.getParams(pageIndex + 1, 10), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d("onResponse", response == null ? "" : response);
				dialogLoadingLayout.setVisibility(View.GONE);
				UserClubAcceptListSC sc = JSON.parseObject(response, UserClubAcceptListSC.class);
				// The counters are saved before the list is updated, because the load-all check
				// reads nowTotalCount.
				if (sc.getStatus() == ResponseCode.SUCCESS) {
					nowPageIndex = sc.getData().getPage().getPageNow();
					nowTotalCount = sc.getData().getPage().getCount();
					adapterClubAcceptList(sc.getData().getClub(), refresh);
				} else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
					if (refresh) {
						userClubAcceptListview.stopRefresh();
					}
					userClubAcceptListview.stopLoadMore(PullListView.LOAD_FAIL);
					startActivityForResult(new Intent(getActivity(), UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
				} else {
					if (refresh) {
						userClubAcceptListview.stopRefresh();
					}
					userClubAcceptListview.stopLoadMore(PullListView.LOAD_FAIL);
					ToastUtils.showToast(getActivity(), sc.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (refresh) {
					userClubAcceptListview.stopRefresh();
				}
				userClubAcceptListview.stopLoadMore(PullListView.LOAD_FAIL);
				dialogLoadingLayout.setVisibility(View.GONE);
				// The list stays hidden behind the retry layout until the next success makes it
				// visible again.
				userClubAcceptListview.setVisibility(View.GONE);
				resultNetworkError.setVisibility(View.VISIBLE);
			}
		});
		// The tag ties the request to this fragment, so onDestroy can cancel it.
		request.setTag(this);
		LoveSportApplication.getRequestQueue().add(request);
	}

	private void adapterClubAcceptList(List<UserClubAcceptData> list, boolean refresh) {
		userClubAcceptListview.setVisibility(View.VISIBLE);
		resultNetworkError.setVisibility(View.GONE);
		if (list != null) {
			// The first successful response creates the adapter over userClubAcceptList. Later
			// responses reuse it.
			if (userClubAcceptAdapter == null) {
				userClubAcceptList.addAll(list);
				userClubAcceptAdapter = new UserClubAcceptAdapter(userClubAcceptList, getLayoutInflater(null));
				userClubAcceptListview.setAdapter(userClubAcceptAdapter);
				userClubAcceptListview.stopRefresh();
				userClubAcceptListview.stopLoadMore(PullListView.LOAD_MORE);
			} else {
				// A recreated list view may have no adapter, so it is reattached before the data
				// changes and the update is shown.
				if (userClubAcceptListview.getAdapter() == null) {
					userClubAcceptListview.setAdapter(userClubAcceptAdapter);// 重新绑定已分离的适配器
				}
				if (refresh) {
					userClubAcceptList.clear();
					userClubAcceptList.addAll(list);
					userClubAcceptListview.stopRefresh();
					userClubAcceptListview.stopLoadMore(PullListView.LOAD_MORE);
				} else {
					userClubAcceptList.addAll(list);
					// Example: with nowTotalCount 12, page 1 gives 10 items and page 2 brings the
					// size to 12, so the footer switches to LOAD_ALL.
					if (userClubAcceptList.size() >= nowTotalCount) {
						userClubAcceptListview.stopLoadMore(PullListView.LOAD_ALL);
					} else {
						userClubAcceptListview.stopLoadMore(PullListView.LOAD_MORE);
					}
				}
				userClubAcceptAdapter.notifyDataSetChanged();
			}
		} else {
			// A null list leaves the held items unchanged but still stops the spinners.
			if (refresh) {
				userClubAcceptListview.stopRefresh();
			}
			userClubAcceptListview.stopLoadMore(PullListView.LOAD_MORE);
		}
		// Runs on every success path, so an empty list shows the no-data notice.
		refreshNodata();
	}

	private void refreshNodata() {
		// The notice text and icon are set again each time it is shown.
		if (userClubAcceptList != null && userClubAcceptList.isEmpty()) {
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
			// Retries from the first page with the loading layout shown.
			getUserClubAccept(0, true, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		// Resets the footer to LOAD_MORE before the request, so a list that showed LOAD_ALL can
		// page again.
		userClubAcceptListview.stopLoadMore(PullListView.LOAD_MORE);
		getUserClubAccept(0, true, true);
	}

	@Override
	public void onLoadMore() {
		if (userClubAcceptList.size() < nowTotalCount) {// 还有未加载的数据
			// Asks for the page after the last reported one, without the loading layout.
			getUserClubAccept(nowPageIndex, false, false);
		} else {
			userClubAcceptListview.stopLoadMore(PullListView.LOAD_ALL);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 接收登录页数据
		if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
			// Only a successful login that returned data reloads the list.
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Cancels this fragment's queued requests, so none of their callbacks runs after
		// destruction.
		LoveSportApplication.getRequestQueue().cancelAll(this);
		super.onDestroy();
	}

}
