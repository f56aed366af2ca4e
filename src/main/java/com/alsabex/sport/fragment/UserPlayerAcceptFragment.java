/*
 * Shows a pull-to-refresh list of UserPlayerAcceptData rows that are loaded from the server one
 * page at a time, with loading, empty and network-error panels around the list. A load can start
 * from initData, a pull-down (onRefresh), a load-more scroll (onLoadMore) or a tap on the error
 * panel. Every one of these goes through getUserPlayerAcceptList, whose Volley callbacks either
 * merge the page into the shared row list through adapterPlayerAcceptList or switch which panel is
 * shown. The page number and total count from the server are kept in fields and decide which page
 * is asked for next and when the footer reports that everything is loaded. A token failure opens
 * the login screen, and its result either reloads the list or closes the host activity.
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
import com.alsabex.sport.adapter.UserPlayerAcceptAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.UserPlayerAcceptData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.UserPlayerAcceptListCS;
import com.alsabex.sport.json.UserPlayerAcceptListSC;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OnListViewListener makes the PullListView call onRefresh and onLoadMore, and
 * onClick only handles the network-error panel.
 */
public class UserPlayerAcceptFragment extends Fragment implements View.OnClickListener, OnListViewListener, AdapterView.OnItemClickListener {

    private PullListView userPlayerAcceptListview;
    private UserPlayerAcceptAdapter userPlayerAcceptAdapter;
    private LinearLayout resultNetworkError;
    private LinearLayout resultNoData;
    private TextView resultNoDataNotice;
    private LinearLayout dialogLoadingLayout;

    /**
     * The rows gathered so far. The field is never replaced, so the adapter built over it sees
     * every later clear and addAll.
     */
    private List<UserPlayerAcceptData> userPlayerAcceptList = new ArrayList<UserPlayerAcceptData>();
    /**
     * The page number from the last successful response. onLoadMore passes it back as pageIndex,
     * and the +1 in the request then asks for the following page.
     */
    private int nowPageIndex;
    /**
     * The total row count from the server, which is compared with the list size to decide whether
     * more pages exist. It stays 0 until the first successful response.
     */
    private int nowTotalCount;

    public static UserPlayerAcceptFragment newInstance(Parcelable obj) {
        UserPlayerAcceptFragment f = new UserPlayerAcceptFragment();

        Bundle args = new Bundle();
        args.putParcelable("obj", obj);
        f.setArguments(args);
        return f;
    }


    /**
     * Only the first call, while there is no adapter yet, starts a request. Later calls just
     * reattach the existing adapter if the list view has lost it, which keeps the loaded rows.
     * onCreateView must have run first, because onRefresh uses the list view.
     */
    public void initData() {
        if (userPlayerAcceptAdapter == null) {
            onRefresh();
        } else {
            if (userPlayerAcceptListview.getAdapter() == null) {
                userPlayerAcceptListview.setAdapter(userPlayerAcceptAdapter);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.user_player_accept, container, false);

        userPlayerAcceptListview = (PullListView)layout.findViewById(R.id.user_player_accept_listview);
        userPlayerAcceptListview.setOnListViewListener(this);

        resultNoData = (LinearLayout)layout.findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView)layout.findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout)layout.findViewById(R.id.result_network_error);
        dialogLoadingLayout = (LinearLayout)layout.findViewById(R.id.dialog_loading_layout);
        // Only the error panel is clickable, and a tap on it retries from the first page.
        resultNetworkError.setOnClickListener(this);
        return layout;
    }

    /**
     * 分页获取列表，pageIndex 从 0 开始，每页 10 条
     */
    private void getUserPlayerAcceptList(final int pageIndex, final boolean isDownRefresh, final boolean isShowProgress) {
        // Hide the empty panel while loading; refreshNodata shows it again if the result is still
        // empty.
        resultNoData.setVisibility(View.GONE);
        // Load-more passes false, so only refreshes and retries cover the list with the loading
        // overlay.
        dialogLoadingLayout.setVisibility(isShowProgress? View.VISIBLE : View.GONE);
        
		// The page sent to the server is one higher than pageIndex: pageIndex 0 requests page 1,
		// and after the server reports pageNow 2 the next load-more requests page 3.
		BaseStringRequest request = new BaseStringRequest(RequestURL.USER_CREATE_ACCEPT,
                UserPlayerAcceptListCS.getParams(pageIndex + 1, 10),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
                LogUtils.d("onResponse", response != null ? response : "");
                // The overlay is hidden for every status, not only on success.
                dialogLoadingLayout.setVisibility(View.GONE);
                UserPlayerAcceptListSC userPlayerAcceptListSC = JSON.parseObject(response, UserPlayerAcceptListSC.class);
                if (userPlayerAcceptListSC.getStatus() == ResponseCode.SUCCESS) {
                    // Both fields are stored before merging, so the size check in
                    // adapterPlayerAcceptList uses this response's total.
                    nowPageIndex = userPlayerAcceptListSC.getData().getPage().getPageNow();
                    nowTotalCount = userPlayerAcceptListSC.getData().getPage().getCount();
                    adapterPlayerAcceptList(userPlayerAcceptListSC.getData().getPlayer(), isDownRefresh);
                } else if (userPlayerAcceptListSC.getStatus() == ResponseCode.TOKEN_FAIL) {
                    // The pull-down header is stopped but the footer is left as it is.
                    // onActivityResult decides what happens after login.
                    if (isDownRefresh) {
                        userPlayerAcceptListview.stopRefresh();
                    }
                    startActivityForResult(new Intent(getActivity(), UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
                } else {
                    if (isDownRefresh) {
                        userPlayerAcceptListview.stopRefresh();
                    }
                    // The footer shows a failed load, and the server's message appears as a toast.
                    userPlayerAcceptListview.stopLoadMore(PullListView.LOAD_FAIL);
                    ToastUtils.showToast(getActivity(), userPlayerAcceptListSC.getMessage());
                }
			}
		}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any running header or footer animation is stopped, then the list is hidden and
                // the error panel shown, which onClick turns into a retry.
                if (isDownRefresh) {
                    userPlayerAcceptListview.stopRefresh();
                }
                userPlayerAcceptListview.stopLoadMore(PullListView.LOAD_FAIL);

                userPlayerAcceptListview.setVisibility(View.GONE);
                dialogLoadingLayout.setVisibility(View.GONE);
                resultNetworkError.setVisibility(View.VISIBLE);

            }
        });
        // Tagging the request with the fragment lets onDestroy cancel every request it still has
        // queued.
        request.setTag(this);
        LoveSportApplication.getRequestQueue().add(request);
    }

    /**
     * The parameter shadows the field: the bare name is the page just received, and
     * this.userPlayerAcceptList holds all the rows gathered so far. The list is shown again here
     * because a network error may have hidden it.
     */
    private void adapterPlayerAcceptList(List<UserPlayerAcceptData> userPlayerAcceptList, boolean isDownRefresh) {
        userPlayerAcceptListview.setVisibility(View.VISIBLE);
        resultNetworkError.setVisibility(View.GONE);
        if (userPlayerAcceptList != null) {
            // For the first result the adapter is built over the field list. The footer goes to
            // LOAD_MORE even for a short first page, and onLoadMore switches it to LOAD_ALL once
            // the size reaches the total.
            if (userPlayerAcceptAdapter == null) {
                this.userPlayerAcceptList.addAll(userPlayerAcceptList);
                userPlayerAcceptAdapter = new UserPlayerAcceptAdapter(this.userPlayerAcceptList, getLayoutInflater(null));
                userPlayerAcceptListview.setAdapter(userPlayerAcceptAdapter);
                userPlayerAcceptListview.stopRefresh();
                userPlayerAcceptListview.stopLoadMore(PullListView.LOAD_MORE);
            } else {
                if (userPlayerAcceptListview.getAdapter() == null) {
                    userPlayerAcceptListview.setAdapter(userPlayerAcceptAdapter);
                }
                // A refresh replaces every row with the newly loaded first page.
                if (isDownRefresh) {
                    this.userPlayerAcceptList.clear();
                    this.userPlayerAcceptList.addAll(userPlayerAcceptList);
                    userPlayerAcceptListview.stopRefresh();
                    userPlayerAcceptListview.stopLoadMore(PullListView.LOAD_MORE);
                } else {
                    this.userPlayerAcceptList.addAll(userPlayerAcceptList);
                    // With a total of 23, two pages of 10 give 20 < 23, so the footer shows
                    // LOAD_MORE; a third page of 3 gives 23 and it switches to LOAD_ALL.
                    if (this.userPlayerAcceptList.size() >= nowTotalCount) {
                        userPlayerAcceptListview.stopLoadMore(PullListView.LOAD_ALL);
                    } else {
                        userPlayerAcceptListview.stopLoadMore(PullListView.LOAD_MORE);
                    }
                }
                userPlayerAcceptAdapter.notifyDataSetChanged();
            }
        } else {
            // A null page keeps the existing rows and only stops the animations.
            if (isDownRefresh) {
                userPlayerAcceptListview.stopRefresh();
            }
            userPlayerAcceptListview.stopLoadMore(PullListView.LOAD_MORE);
        }
        refreshNodata();
    }

    private void refreshNodata() {
        // The empty panel appears only when no rows at all are held.
        if (userPlayerAcceptList != null && userPlayerAcceptList.isEmpty()) {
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
            case R.id.result_network_error:
                resultNoData.setVisibility(View.GONE);
                getUserPlayerAcceptList(0, true, true);
                break;
            default: break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        // The footer is reset first so that an earlier LOAD_ALL or LOAD_FAIL state does not carry
        // over into the reload of page 1.
        userPlayerAcceptListview.stopLoadMore(PullListView.LOAD_MORE);
        getUserPlayerAcceptList(0, true, true);
    }

    @Override
    public void onLoadMore() {
        // Before any success nowTotalCount is 0, so the footer goes straight to LOAD_ALL. With 20
        // of 23 rows, the next page is fetched without the overlay.
        if (userPlayerAcceptList.size() < nowTotalCount) {
            getUserPlayerAcceptList(nowPageIndex, false, false);
        } else {
            userPlayerAcceptListview.stopLoadMore(PullListView.LOAD_ALL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If login returns RESULT_OK with data, the list reloads from page 1. A cancel or a
        // missing intent closes the host activity.
        if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onRefresh();
            } else {
                getActivity().finish();
            }
        }

        // super is called for every request code, including the login one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancels the requests tagged in getUserPlayerAcceptList, so queued ones deliver no
        // callbacks to this fragment's views after it is destroyed.
        LoveSportApplication.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }


}
