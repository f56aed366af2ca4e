/*
 * Shows a pull-to-refresh list of UserPlayerCreateData rows fetched page by page from the server,
 * with loading, empty and network-error panels around the list. Loads come from initData, a
 * pull-down (onRefresh), a load-more scroll (onLoadMore) or a tap on the error panel. All of them
 * call getUserPlayerCreateList, whose Volley callbacks either merge the page into the shared row
 * list through adapterPlayerCreateList or switch which panel is shown. The server's page number
 * and total count are kept in fields and decide the next page requested and when the footer
 * reports that everything is loaded. A token failure opens the login screen, and its result either
 * reloads the list or closes the host activity.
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
import com.alsabex.sport.adapter.UserPlayerCreateAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.UserPlayerCreateData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.UserPlayerCreateListCS;
import com.alsabex.sport.json.UserPlayerCreateListSC;

import java.util.ArrayList;
import java.util.List;

/**
 * The PullListView calls onRefresh and onLoadMore through OnListViewListener, and onClick only
 * reacts to the network-error panel.
 */
public class UserPlayerCreateFragment extends Fragment implements View.OnClickListener, OnListViewListener, AdapterView.OnItemClickListener {

    private PullListView userPlayerCreateListview;
    private UserPlayerCreateAdapter userPlayerCreateAdapter;
    private LinearLayout resultNetworkError;
    private LinearLayout resultNoData;
    private TextView resultNoDataNotice;
    private LinearLayout dialogLoadingLayout;

    /**
     * The rows gathered so far. The list instance is never replaced, so the adapter created over
     * it sees every later clear and addAll.
     */
    private List<UserPlayerCreateData> userPlayerCreateList = new ArrayList<UserPlayerCreateData>();
    /**
     * The last page number reported by the server. onLoadMore sends it back as pageIndex, so the
     * +1 in the request moves on to the next page.
     */
    private int nowPageIndex;
    /**
     * The server's total row count, used against the list size to tell whether pages remain. It is
     * 0 until the first successful response.
     */
    private int nowTotalCount;

    public static UserPlayerCreateFragment newInstance(Parcelable obj) {
        UserPlayerCreateFragment f = new UserPlayerCreateFragment();

        Bundle args = new Bundle();
        args.putParcelable("obj", obj);
        f.setArguments(args);
        return f;
    }


    /**
     * A request is made only while no adapter exists yet. Afterwards this just reattaches the
     * adapter if the list view has none, so the rows already loaded are kept. The views from
     * onCreateView must already exist.
     */
    public void initData() {
        if (userPlayerCreateAdapter == null) {
            onRefresh();
        } else {
            if (userPlayerCreateListview.getAdapter() == null) {
                userPlayerCreateListview.setAdapter(userPlayerCreateAdapter);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.user_player_create, container, false);

        userPlayerCreateListview = (PullListView)layout.findViewById(R.id.user_player_create_listview);
        userPlayerCreateListview.setOnListViewListener(this);

        resultNoData = (LinearLayout)layout.findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView)layout.findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout)layout.findViewById(R.id.result_network_error);
        dialogLoadingLayout = (LinearLayout)layout.findViewById(R.id.dialog_loading_layout);
        // The error panel is the only clickable view here, and a tap on it reloads the first page.
        resultNetworkError.setOnClickListener(this);
        return layout;
    }

    /**
     * 分页获取列表，pageIndex 从 0 开始，每页 10 条
     */
    private void getUserPlayerCreateList(final int pageIndex, final boolean isDownRefresh, final boolean isShowProgress) {
        // Hide the empty panel during loading; refreshNodata brings it back if nothing arrives.
        resultNoData.setVisibility(View.GONE);
        // Load-more calls pass false, so the overlay covers the list only for refreshes and
        // retries.
        dialogLoadingLayout.setVisibility(isShowProgress? View.VISIBLE : View.GONE);
        
		// pageIndex 0 is sent as page 1, and after the server reports pageNow 1 a load-more sends
		// page 2.
		BaseStringRequest request = new BaseStringRequest(RequestURL.USER_CREATE_ACCEPT,
                UserPlayerCreateListCS.getParams(pageIndex + 1, 10),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
                LogUtils.d("onResponse", response != null ? response : "");
                // The overlay is removed whatever status comes back.
                dialogLoadingLayout.setVisibility(View.GONE);
                UserPlayerCreateListSC userPlayerCreateListSC = JSON.parseObject(response, UserPlayerCreateListSC.class);
                if (userPlayerCreateListSC.getStatus() == ResponseCode.SUCCESS) {
                    // Stored before merging so the size comparison in adapterPlayerCreateList sees
                    // this response's total.
                    nowPageIndex = userPlayerCreateListSC.getData().getPage().getPageNow();
                    nowTotalCount = userPlayerCreateListSC.getData().getPage().getCount();
                    adapterPlayerCreateList(userPlayerCreateListSC.getData().getPlayer(), isDownRefresh);
                } else if (userPlayerCreateListSC.getStatus() == ResponseCode.TOKEN_FAIL) {
                    // Only the header is stopped here, and onActivityResult handles whatever the
                    // login screen returns.
                    if (isDownRefresh) {
                        userPlayerCreateListview.stopRefresh();
                    }
                    startActivityForResult(new Intent(getActivity(), UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
                } else {
                    if (isDownRefresh) {
                        userPlayerCreateListview.stopRefresh();
                    }
                    // The footer is marked failed and the server's message is shown as a toast.
                    userPlayerCreateListview.stopLoadMore(PullListView.LOAD_FAIL);
                    ToastUtils.showToast(getActivity(), userPlayerCreateListSC.getMessage());
                }
			}
		}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Animations are stopped, then the list gives way to the error panel, whose click
                // retries the load.
                if (isDownRefresh) {
                    userPlayerCreateListview.stopRefresh();
                }
                userPlayerCreateListview.stopLoadMore(PullListView.LOAD_FAIL);

                userPlayerCreateListview.setVisibility(View.GONE);
                dialogLoadingLayout.setVisibility(View.GONE);
                resultNetworkError.setVisibility(View.VISIBLE);

            }
        });
        // The fragment is used as the tag so onDestroy can cancel all of its queued requests.
        request.setTag(this);
        LoveSportApplication.getRequestQueue().add(request);
    }

    /**
     * The parameter shadows the field: the bare name is the new page, and
     * this.userPlayerCreateList holds the accumulated rows. The list view is made visible again
     * after a possible network error.
     */
    private void adapterPlayerCreateList(List<UserPlayerCreateData> userPlayerCreateList, boolean isDownRefresh) {
        userPlayerCreateListview.setVisibility(View.VISIBLE);
        resultNetworkError.setVisibility(View.GONE);
        if (userPlayerCreateList != null) {
            // The first result creates the adapter over the field list. The footer is set to
            // LOAD_MORE regardless of page size, and onLoadMore later switches it to LOAD_ALL once
            // the total is reached.
            if (userPlayerCreateAdapter == null) {
                this.userPlayerCreateList.addAll(userPlayerCreateList);
                userPlayerCreateAdapter = new UserPlayerCreateAdapter(this.userPlayerCreateList, getLayoutInflater(null));
                userPlayerCreateListview.setAdapter(userPlayerCreateAdapter);
                userPlayerCreateListview.stopRefresh();
                userPlayerCreateListview.stopLoadMore(PullListView.LOAD_MORE);
            } else {
                if (userPlayerCreateListview.getAdapter() == null) {
                    userPlayerCreateListview.setAdapter(userPlayerCreateAdapter);
                }
                // On a refresh, all the old rows are replaced by the first page.
                if (isDownRefresh) {
                    this.userPlayerCreateList.clear();
                    this.userPlayerCreateList.addAll(userPlayerCreateList);
                    userPlayerCreateListview.stopRefresh();
                    userPlayerCreateListview.stopLoadMore(PullListView.LOAD_MORE);
                } else {
                    this.userPlayerCreateList.addAll(userPlayerCreateList);
                    // With a total of 15, a first page of 10 gives 10 < 15 and the footer stays
                    // LOAD_MORE; adding 5 more makes 15 and it switches to LOAD_ALL.
                    if (this.userPlayerCreateList.size() >= nowTotalCount) {
                        userPlayerCreateListview.stopLoadMore(PullListView.LOAD_ALL);
                    } else {
                        userPlayerCreateListview.stopLoadMore(PullListView.LOAD_MORE);
                    }
                }
                userPlayerCreateAdapter.notifyDataSetChanged();
            }
        } else {
            // With no page in the response, the current rows stay and only the animations stop.
            if (isDownRefresh) {
                userPlayerCreateListview.stopRefresh();
            }
            userPlayerCreateListview.stopLoadMore(PullListView.LOAD_MORE);
        }
        refreshNodata();
    }

    private void refreshNodata() {
        // The empty notice, with its text and icon, shows only when the row list holds nothing.
        if (userPlayerCreateList != null && userPlayerCreateList.isEmpty()) {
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
                getUserPlayerCreateList(0, true, true);
                break;
            default: break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        // The footer is reset before reloading page 1 so an earlier LOAD_ALL or LOAD_FAIL state
        // does not remain.
        userPlayerCreateListview.stopLoadMore(PullListView.LOAD_MORE);
        getUserPlayerCreateList(0, true, true);
    }

    @Override
    public void onLoadMore() {
        // While nowTotalCount is still 0, this sets LOAD_ALL immediately; otherwise the next page
        // loads quietly until the size reaches the total.
        if (userPlayerCreateList.size() < nowTotalCount) {
            getUserPlayerCreateList(nowPageIndex, false, false);
        } else {
            userPlayerCreateListview.stopLoadMore(PullListView.LOAD_ALL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Successful login with data reloads the first page, and anything else finishes the host
        // activity.
        if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onRefresh();
            } else {
                getActivity().finish();
            }
        }

        // The superclass also receives results for request codes this fragment does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Drops the requests tagged in getUserPlayerCreateList so pending responses are not
        // delivered to a destroyed fragment.
        LoveSportApplication.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }


}
