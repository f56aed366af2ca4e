/*
 * Shows a paged, pull-to-refresh list of clubs for the selected ball type and sends an accept
 * request when an item's button is tapped. Both refresh and load-more go through
 * getAcceptClubList, whose success branch passes each page to adapterAcceptClubList to replace or
 * append rows and set the footer state. The page number and total count from the last response
 * decide which page loads next and when loading stops. A 401 status opens the login screen, whose
 * result either reloads the list or closes the host activity. Every request is tagged with the
 * fragment and cancelled in onDestroy.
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
import com.alsabex.sport.activity.UserLoginActivity;
import com.alsabex.sport.adapter.AcceptClubAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.AcceptClub;
import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.AcceptClubListCS;
import com.alsabex.sport.json.AcceptClubListSC;
import com.alsabex.sport.json.AcceptClubPlayCS;
import com.alsabex.sport.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AcceptClubFragment extends Fragment implements View.OnClickListener,
        OnListViewListener, AdapterView.OnItemClickListener {

    private PullListView acceptClubListview;
    private AcceptClubAdapter acceptClubAdapter;
    /**
     * Backing list owned by the fragment; the adapter is built over this same list, so changes to
     * it show after notifyDataSetChanged.
     */
    private List<AcceptClub> acceptClubs = new ArrayList<AcceptClub>();
    private LinearLayout resultNoData;
    private TextView resultNoDataNotice;
    private LinearLayout resultNetworkError;
    private LinearLayout dialogLoadingLayout;

    /**
     * Makes onViewCreated load only the first time a view is created; later views rely on initData
     * to reattach the existing adapter.
     */
    private boolean hasLoadedOnce;
    /**
     * Default filter with id 0, sent with every list request until setBallType replaces it.
     */
    private BallType ballType = new BallType(0, "全部");
    /**
     * Last page number reported by the server; since requests send pageIndex+1, passing this value
     * back asks for the following page.
     */
    private int nowPageIndex;
    /**
     * Total count reported by the server; onLoadMore and adapterAcceptClubList compare the loaded
     * size with it to decide whether more pages remain.
     */
    private int nowTotalCount;

    private LoadingDialog loadingDialog;

    /**
     * Reloads at once through onRefresh, which uses the list view, so this must be called only
     * after onCreateView has run.
     */
    public void setBallType(BallType ballType){
        this.ballType = ballType;
        onRefresh();
    }

    /**
     * Loads data if no adapter exists yet; otherwise it only sets the adapter on a list view that
     * has none.
     */
    public void initData(){
        if (acceptClubAdapter == null) {
            onRefresh();
        }else{
            if (acceptClubListview.getAdapter() == null) {
                acceptClubListview.setAdapter(acceptClubAdapter);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.accept_club, container, false);
        acceptClubListview = (PullListView) layout.findViewById(R.id.accept_club_listview);
        acceptClubListview.setOnListViewListener(this);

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
     * Clears the no-data panel, shows the loading layout only if showProgress is set, and requests
     * page pageIndex+1 with a page size of 10. The refresh flag is kept for the callbacks, so they
     * know whether to stop the pull-to-refresh header and whether to replace or append rows.
     */
    private void getAcceptClubList(int pageIndex, final boolean refresh, boolean showProgress) {
        resultNoData.setVisibility(View.GONE);
        dialogLoadingLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);

        BaseStringRequest request = new BaseStringRequest(RequestURL.ACCEPT_DATA,
                AcceptClubListCS.getParams(ballType.getId(), pageIndex+1, 10),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("AcceptClubFragment", response == null ? "" : response);
                        dialogLoadingLayout.setVisibility(View.GONE);
                        AcceptClubListSC sc = JSON.parseObject(response, AcceptClubListSC.class);
                        // On success the page and count are stored first, because
                        // adapterAcceptClubList reads nowTotalCount to choose the footer state.
                        if (sc.getStatus() == ResponseCode.SUCCESS) {
                            nowPageIndex = sc.getData().getPage().getPageNow();
                            nowTotalCount = sc.getData().getPage().getCount();
                            adapterAcceptClubList(sc.getData().getClub(), refresh);
                        }else if(sc.getStatus() == ResponseCode.TOKEN_FAIL){
                            if (refresh) {
                                acceptClubListview.stopRefresh();
                            }
                            startActivityForResult(
                                    new Intent(getActivity(), UserLoginActivity.class),
                                    UserLoginActivity.REQUEST_CODE_LOGIN);
                        } else {
                            if (refresh) {
                                acceptClubListview.stopRefresh();
                            }
                            acceptClubListview.stopLoadMore(PullListView.LOAD_FAIL);
                            ToastUtils.showToast(getActivity(), sc.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (refresh) {
                            acceptClubListview.stopRefresh();
                        }
                        acceptClubListview.stopLoadMore(PullListView.LOAD_FAIL);
                        dialogLoadingLayout.setVisibility(View.GONE);
                        acceptClubListview.setVisibility(View.GONE);
                        resultNetworkError.setVisibility(View.VISIBLE);
                    }
                });
        // The tag ties the request to this fragment, so cancelAll in onDestroy drops it if the
        // fragment goes away.
        request.setTag(this);
        LoveSportApplication.getRequestQueue().add(request);
    }

    /**
     * Reuses one loading dialog across taps and posts the club id to the answer endpoint.
     */
    private void acceptClub(final AcceptClub acceptClub) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), getString(R.string.request_doing));
        }
        loadingDialog.show();

        BaseStringRequest request = new BaseStringRequest(RequestURL.ANSWER,
                AcceptClubPlayCS.getParams(acceptClub.getId()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("onResponse", response == null ? "" : response);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ResponseData sc = JSON.parseObject(response, ResponseData.class);
                        // On success the club is removed from the local list instead of reloading
                        // the page.
                        if (sc.getStatus() == ResponseCode.SUCCESS) {
                            ToastUtils.showToast(getActivity(), "应战成功");
                            acceptClubs.remove(acceptClub);
                            acceptClubAdapter.notifyDataSetChanged();
                        } else if(sc.getStatus() == ResponseCode.TOKEN_FAIL){
                            startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        } else {
                            ToastUtils.showToast(getActivity(), sc.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showToast(getActivity(), R.string.request_error_network_hint);
                    }
                });
        request.setTag(this);
        LoveSportApplication.getRequestQueue().add(request);
    }

    /**
     * The first non-null page builds the adapter around acceptClubs. Later pages either replace
     * the rows (refresh) or append them and set the footer to LOAD_ALL once the loaded size
     * reaches nowTotalCount. Example: with a count of 25 and pages of 10, loading page 2 gives 20
     * rows and LOAD_MORE, and page 3 gives 25 rows and LOAD_ALL. A null list changes no rows and
     * only resets the header and footer.
     */
    private void adapterAcceptClubList(List<AcceptClub> list, boolean refresh) {
        acceptClubListview.setVisibility(View.VISIBLE);
        resultNetworkError.setVisibility(View.GONE);
        if (list != null) {
            if (acceptClubAdapter == null) {
                acceptClubs.addAll(list);
                acceptClubAdapter = new AcceptClubAdapter(acceptClubs, getLayoutInflater(null));
                acceptClubAdapter.setOnAcceptClubListener(onAcceptClubListener);
                acceptClubListview.setAdapter(acceptClubAdapter);
                acceptClubListview.stopRefresh();
                acceptClubListview.stopLoadMore(PullListView.LOAD_MORE);
            } else {
                if (refresh) {
                    acceptClubs.clear();
                    acceptClubs.addAll(list);
                    acceptClubListview.stopRefresh();
                    acceptClubListview.stopLoadMore(PullListView.LOAD_MORE);
                } else {
                    acceptClubs.addAll(list);
                    if (acceptClubs.size() >= nowTotalCount) {
                        acceptClubListview.stopLoadMore(PullListView.LOAD_ALL);
                    } else {
                        acceptClubListview.stopLoadMore(PullListView.LOAD_MORE);
                    }
                }
                acceptClubAdapter.notifyDataSetChanged();
            }
        } else {
            if (refresh) {
                acceptClubListview.stopRefresh();
            }
            acceptClubListview.stopLoadMore(PullListView.LOAD_MORE);
        }
        // Runs on every path, so the empty-state panel always matches the list after each
        // response.
        refreshNodata();
    }

    private void refreshNodata(){
        if (acceptClubs != null && acceptClubs.isEmpty()) {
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
                // Retries from page 0 as a refresh, with the progress layout shown.
                getAcceptClubList(0, true, true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Resets the footer first, then loads page 0, which sends page 1 and replaces all rows.
     */
    @Override
    public void onRefresh() {
        acceptClubListview.stopLoadMore(PullListView.LOAD_MORE);
        getAcceptClubList(0, true, true);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only while fewer rows than the server's count are loaded;
        // otherwise it just marks the footer as all loaded.
        if (acceptClubs.size() < nowTotalCount) {
            getAcceptClubList(nowPageIndex, false, false);
        } else {
            acceptClubListview.stopLoadMore(PullListView.LOAD_ALL);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login from a token failure either succeeds with result data and reloads, or in every
        // other case closes the host activity.
        if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN ){
            if (resultCode ==Activity.RESULT_OK && data != null){
                onRefresh();
            }else {
                getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Drops every queued or running request tagged with this fragment, so no callback touches
        // views after destruction.
        LoveSportApplication.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }



    /**
     * Set on the adapter; it expects the tapped view's tag to hold the AcceptClub and ignores a
     * null tag.
     */
    private View.OnClickListener onAcceptClubListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AcceptClub acceptClub = (AcceptClub) v.getTag();
            if (acceptClub != null) {
                acceptClub(acceptClub);
            }
        }
    };



}
