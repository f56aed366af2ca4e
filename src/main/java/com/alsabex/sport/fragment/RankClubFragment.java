/*
 * Shows a paged, pull-to-refresh ranking of clubs filtered by a ball type, ten per page, and opens
 * a club's detail screen on tap. onRefresh and onLoadMore go through getClubDataList, whose
 * callback stores the page counters and passes the clubs to adapterRankClubList to build or extend
 * the adapter over the shared rankClubs list. The first creation of the view triggers one
 * automatic load, and changing the ball type reloads from the first page. Returning from login, or
 * from a detail screen that reports an edit, also reloads, and onDestroy cancels every request
 * tagged with the fragment.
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
import com.alsabex.sport.activity.ClubDetailActivity;
import com.alsabex.sport.activity.UserLoginActivity;
import com.alsabex.sport.adapter.RankClubAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.entity.ClubData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.ClubListCS;
import com.alsabex.sport.json.ClubListSC;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行--球队排行榜
 */
public class RankClubFragment extends Fragment implements View.OnClickListener, OnListViewListener,
        AdapterView.OnItemClickListener {
    private PullListView rankClubListview;
    private RankClubAdapter rankClubAdapter;
    private LinearLayout resultNoData, resultNetworkError, dialogLoadingLayout;
    private TextView resultNoDataNotice;
    /**
     * Backing list shared with the adapter and changed in place by adapterRankClubList.
     */
    private List<ClubData> rankClubs = new ArrayList<>();
    /**
     * Last page number and total count from the server; onLoadMore sends nowPageIndex back as the
     * zero-based index of the next page.
     */
    private int nowPageIndex, nowTotalCount;
    /**
     * Filter sent with every request; it starts as id 0, labelled as all.
     */
    private BallType ballType = new BallType(0, "全部");
    /**
     * Limits onViewCreated to one automatic load, even if the view is created again later.
     */
    private boolean hasLoadedOnce;

    /**
     * Replaces the filter and reloads from page one; the list view must already exist, because
     * onRefresh uses it.
     */
    public void setBallType(BallType ballType) {
        this.ballType = ballType;
        onRefresh();
    }

    /**
     * Loads if no adapter exists yet, otherwise only reattaches the existing adapter when the list
     * view has none.
     */
    public void initData() {
        if (rankClubAdapter == null) {
            onRefresh();
        } else if (rankClubListview.getAdapter() == null) {
            rankClubListview.setAdapter(rankClubAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.rank_club, container, false);

        rankClubListview = (PullListView) layout.findViewById(R.id.rank_club_listview);
        rankClubListview.setOnListViewListener(this);
        rankClubListview.setOnItemClickListener(this);

        resultNoData = (LinearLayout) layout.findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) layout.findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) layout.findViewById(R.id.result_network_error);
        dialogLoadingLayout = (LinearLayout) layout.findViewById(R.id.dialog_loading_layout);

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
     * Requests one page of ten clubs for the current ballType, sending the zero-based pageIndex as
     * pageIndex + 1, with the other filter arguments null. refresh chooses whether the page
     * replaces or extends the list, and isShowProgress controls the loading overlay.
     */
    private void getClubDataList(int pageIndex, final boolean refresh, boolean isShowProgress) {
        resultNoData.setVisibility(View.GONE);
        dialogLoadingLayout.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
        BaseStringRequest clubListRequest = new BaseStringRequest(RequestURL.CLUB_FIND, ClubListCS.getParams(null, ballType
                .getId(), null, pageIndex + 1, 10), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("onResponse", response == null ? "" : response);
                dialogLoadingLayout.setVisibility(View.GONE);
                ClubListSC sc = JSON.parseObject(response, ClubListSC.class);
                if (sc.getStatus() == ResponseCode.SUCCESS) {
                    // Counters are set before adapterRankClubList so its all-loaded check uses
                    // this response's total.
                    nowPageIndex = sc.getData().getPage().getPageNow();
                    nowTotalCount = sc.getData().getPage().getCount();
                    adapterRankClubList(sc.getData().getClub(), refresh);
                } else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
                    // Expired session: stop the indicators and open login for a result, which
                    // onActivityResult turns into a reload.
                    if (refresh)
                        rankClubListview.stopRefresh();
                    rankClubListview.stopLoadMore(PullListView.LOAD_FAIL);
                    startActivityForResult(new Intent(getActivity(), UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
                } else {
                    if (refresh)
                        rankClubListview.stopRefresh();
                    rankClubListview.stopLoadMore(PullListView.LOAD_FAIL);
                    ToastUtils.showToast(getActivity(), sc.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refresh)
                    rankClubListview.stopRefresh();
                rankClubListview.stopLoadMore(PullListView.LOAD_FAIL);
                // The list is hidden behind the retry panel until a later success shows it again.
                rankClubListview.setVisibility(View.GONE);
                dialogLoadingLayout.setVisibility(View.GONE);
                resultNetworkError.setVisibility(View.VISIBLE);
            }
        });
        clubListRequest.setTag(this);
        LoveSportApplication.getRequestQueue().add(clubListRequest);
    }

    /**
     * The first page creates the adapter over rankClubs; later refresh pages replace its contents,
     * and load-more pages append and switch the footer to LOAD_ALL when the size reaches
     * nowTotalCount, for example 20 held plus 3 new against a total of 23. A null list only stops
     * the indicators, and the empty panel is updated last on every path.
     */
    private void adapterRankClubList(List<ClubData> clubs, boolean refresh) {
        rankClubListview.setVisibility(View.VISIBLE);
        resultNetworkError.setVisibility(View.GONE);
        if (clubs != null) {
            if (rankClubAdapter == null) {
                rankClubs.addAll(clubs);
                rankClubAdapter = new RankClubAdapter(rankClubs, getLayoutInflater(null));
                rankClubListview.setAdapter(rankClubAdapter);
                rankClubListview.stopRefresh();
                rankClubListview.stopLoadMore(PullListView.LOAD_MORE);
            } else {
                if (refresh) {
                    rankClubs.clear();
                    rankClubs.addAll(clubs);
                    rankClubListview.stopRefresh();
                    rankClubListview.stopLoadMore(PullListView.LOAD_MORE);
                } else {
                    rankClubs.addAll(clubs);
                    if (rankClubs.size() >= nowTotalCount) {
                        rankClubListview.stopLoadMore(PullListView.LOAD_ALL);
                    } else {
                        rankClubListview.stopLoadMore(PullListView.LOAD_MORE);
                    }
                }
                rankClubAdapter.notifyDataSetChanged();
            }
        } else {
            if (refresh)
                rankClubListview.stopRefresh();
            rankClubListview.stopLoadMore(PullListView.LOAD_MORE);
        }
        refreshNodata();
    }

    private void refreshNodata() {
        if (rankClubs != null && rankClubs.isEmpty()) {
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
                getClubDataList(0, true, true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the club the adapter holds at the tapped position; the detail screen is started
        // with request code 10011, which onActivityResult matches.
        ClubData club = (ClubData) parent.getAdapter().getItem(position);
        if (club != null) {
            Intent it = new Intent(getActivity(), ClubDetailActivity.class);
            it.putExtra(ClubDetailActivity.PARAM_KEY_CLUB_ID, club.getId());
            startActivityForResult(it, 10011);
        }
    }

    @Override
    public void onRefresh() {
        // Resets the footer from any LOAD_ALL or LOAD_FAIL state, then loads page one with the
        // overlay.
        rankClubListview.stopLoadMore(PullListView.LOAD_MORE);
        getClubDataList(0, true, true);
    }

    @Override
    public void onLoadMore() {
        // With 10 of 23 clubs held and nowPageIndex 1, page 2 is requested; once all are held,
        // only the footer is updated.
        if (rankClubs.size() < nowTotalCount) {
            getClubDataList(nowPageIndex, false, false);
        } else {
            rankClubListview.stopLoadMore(PullListView.LOAD_ALL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
            onRefresh();
        } else if (requestCode == 10011 && resultCode == Activity.RESULT_OK && data != null) {// 球队详情页
            boolean hasEdit = data.getBooleanExtra("hasEdit", false);
            if (hasEdit) {
                onRefresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancels the fragment's tagged requests so no callback runs against views that no longer
        // exist.
        LoveSportApplication.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
