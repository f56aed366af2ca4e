/*
 * Shows a paged, pull-to-refresh list of player messages from the server, and lets the user accept
 * or decline pending challenges in place. onRefresh and onLoadMore call getPlayerMessageList,
 * whose Volley callback records the page counters and hands the page to adapterPlayerMessageList.
 * That method builds or updates the adapter over the shared messagePlayerDatas list and toggles
 * the empty panel. Agree and refuse taps in rows go through onAgreeRefuseListener to requests that
 * change the tapped item's status and text. A token failure opens login, a successful login result
 * triggers a fresh load, and every request is tagged with the fragment so onDestroy can cancel
 * them.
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
import com.alsabex.sport.adapter.MessagePlayerAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.MessagePlayerData;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.MessagePlayerListCS;
import com.alsabex.sport.json.MessagePlayerListSC;
import com.alsabex.sport.json.PlayerAgreeAcceptCS;
import com.alsabex.sport.json.PlayerRefuseAcceptCS;
import com.alsabex.sport.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息-约投递消息
 */
public class MessagePlayerFragment extends Fragment implements View.OnClickListener, OnListViewListener,
        AdapterView.OnItemClickListener {
    private PullListView messagePlayerListview;
    private MessagePlayerAdapter messagePlayerAdapter;
    private LinearLayout resultNoData, resultNetworkError, dialogLoadingLayout;
    private TextView resultNoDataNotice;
    /**
     * Backing list shared with the adapter; it is cleared and appended in place, so the adapter
     * sees changes after notifyDataSetChanged.
     */
    private List<MessagePlayerData> messagePlayerDatas = new ArrayList<>();
    /**
     * Page number last reported by the server and its total item count. onLoadMore compares the
     * list size with nowTotalCount and passes nowPageIndex back as the zero-based index of the
     * next page: after page 1 arrives, passing 1 requests page 2.
     */
    private int nowPageIndex, nowTotalCount;
    /**
     * Created on the first accept or refuse and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    /**
     * Loads on first use: with no adapter yet it starts a full refresh, otherwise it only
     * reattaches the existing adapter if the list view has none, without refetching. The view must
     * already exist, because both paths touch messagePlayerListview.
     */
    public void initData() {
        if (messagePlayerAdapter == null) {
            onRefresh();
        } else if (messagePlayerListview.getAdapter() == null) {
            messagePlayerListview.setAdapter(messagePlayerAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.message_player, container, false);

        messagePlayerListview = (PullListView) layout.findViewById(R.id.message_player_listview);
        // The fragment itself receives pull-to-refresh and load-more callbacks.
        messagePlayerListview.setOnListViewListener(this);

        resultNoData = (LinearLayout) layout.findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) layout.findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) layout.findViewById(R.id.result_network_error);
        dialogLoadingLayout = (LinearLayout) layout.findViewById(R.id.dialog_loading_layout);

        // Tapping the network-error panel retries from the first page through onClick.
        resultNetworkError.setOnClickListener(this);
        return layout;
    }

    /**
     * Requests one page of ten messages; pageIndex is zero-based and sent as pageIndex + 1.
     * refresh decides whether the result replaces or extends the list and whether the pull header
     * must be closed; isShowProgress shows the full loading overlay, which refreshes use and
     * load-more does not.
     */
    private void getPlayerMessageList(int pageIndex, final boolean refresh, boolean isShowProgress) {
        resultNoData.setVisibility(View.GONE);
        dialogLoadingLayout.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
        BaseStringRequest messageListRequest = new BaseStringRequest(RequestURL.MESSAGE_DATA, MessagePlayerListCS.getParams(pageIndex + 1, 10), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("onResponse", response == null ? "" : response);
                dialogLoadingLayout.setVisibility(View.GONE);
                MessagePlayerListSC sc = JSON.parseObject(response, MessagePlayerListSC.class);
                if (sc.getStatus() == ResponseCode.SUCCESS) {
                    // Stored before adapterPlayerMessageList runs, because that method compares
                    // the list size against nowTotalCount to decide whether everything is loaded.
                    nowPageIndex = sc.getData().getPage().getPageNow();
                    nowTotalCount = sc.getData().getPage().getCount();
                    adapterPlayerMessageList(sc.getData().getPlayer(), refresh);
                } else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
                    // Session expired: stop the indicators, show the retry panel and open login
                    // for a result, which onActivityResult turns into a reload.
                    if (refresh)
                        messagePlayerListview.stopRefresh();
                    resultNetworkError.setVisibility(View.VISIBLE);
                    messagePlayerListview.stopLoadMore(PullListView.LOAD_FAIL);
                    startActivityForResult(new Intent(getActivity(), UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
                } else {
                    if (refresh)
                        messagePlayerListview.stopRefresh();
                    messagePlayerListview.stopLoadMore(PullListView.LOAD_FAIL);
                    resultNetworkError.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(getActivity(), sc.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refresh)
                    messagePlayerListview.stopRefresh();
                messagePlayerListview.stopLoadMore(PullListView.LOAD_FAIL);
                // Hides the list so only the retry panel shows; adapterPlayerMessageList makes it
                // visible again on the next success.
                messagePlayerListview.setVisibility(View.GONE);
                dialogLoadingLayout.setVisibility(View.GONE);
                resultNetworkError.setVisibility(View.VISIBLE);
            }
        });
        // The tag lets onDestroy cancel this request together with every other one this fragment
        // queued.
        messageListRequest.setTag(this);
        LoveSportApplication.getRequestQueue().add(messageListRequest);
    }

    /**
     * Merges one page into messagePlayerDatas. The first page creates the adapter and wires the
     * row-button listener; later refresh pages replace the list, and load-more pages append and
     * switch the footer to LOAD_ALL once the size reaches nowTotalCount. For example, with a total
     * of 25, the refresh page and two load-more pages give 10 + 10 + 5 = 25, so the footer shows
     * LOAD_ALL. A null page only stops the indicators.
     */
    private void adapterPlayerMessageList(List<MessagePlayerData> messages, boolean refresh) {
        messagePlayerListview.setVisibility(View.VISIBLE);
        resultNetworkError.setVisibility(View.GONE);
        if (messages != null) {
            if (messagePlayerAdapter == null) {
                messagePlayerDatas.addAll(messages);
                // The adapter wraps this same list object, so later edits need only
                // notifyDataSetChanged.
                messagePlayerAdapter = new MessagePlayerAdapter(messagePlayerDatas, getLayoutInflater(null));
                messagePlayerAdapter.setOnAgreeRefuseListener(onAgreeRefuseListener);
                messagePlayerListview.setAdapter(messagePlayerAdapter);
                messagePlayerListview.stopRefresh();
                messagePlayerListview.stopLoadMore(PullListView.LOAD_MORE);
            } else {
                if (refresh) {
                    messagePlayerDatas.clear();
                    messagePlayerDatas.addAll(messages);
                    messagePlayerListview.stopRefresh();
                    messagePlayerListview.stopLoadMore(PullListView.LOAD_MORE);
                } else {
                    messagePlayerDatas.addAll(messages);
                    if (messagePlayerDatas.size() >= nowTotalCount) {
                        messagePlayerListview.stopLoadMore(PullListView.LOAD_ALL);
                    } else {
                        messagePlayerListview.stopLoadMore(PullListView.LOAD_MORE);
                    }
                }
                messagePlayerAdapter.notifyDataSetChanged();
            }
        } else {
            if (refresh)
                messagePlayerListview.stopRefresh();
            messagePlayerListview.stopLoadMore(PullListView.LOAD_MORE);
        }
        // Runs on every path so the empty-state panel follows the list after each response.
        refreshNodata();
    }

    /**
     * Sends an accept answer for one message to the ANSWER endpoint behind a modal dialog. On
     * success it sets the item's status and rewrites its text locally, so the row updates without
     * reloading the list; the item is captured final for use in the callback.
     */
    private void agreeAccept(final MessagePlayerData message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), getString(R.string.request_doing));
        }
        loadingDialog.setMessage("处理中..");
        loadingDialog.show();
        BaseStringRequest messageAcceptRequest = new BaseStringRequest(RequestURL.ANSWER, PlayerAgreeAcceptCS.getParams(message.getId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("onResponse", response == null ? "" : response);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ResponseData sc = JSON.parseObject(response, ResponseData.class);
                if (sc.getStatus() == ResponseCode.SUCCESS) {
                    ToastUtils.showToast(getActivity(), "接受成功");
                    // Status 1 marks the challenge as accepted; onAgreeRefuseListener acts only on
                    // status 0, so later taps on this row send nothing.
                    message.setStatus(1);
                    // The new text is built from the answering player's name and the ball name of
                    // the message's rule, so both must be present in the parsed message.
                    message.setMessage(String.format("%s 应战您的 %s比赛，您同意了", message.getAnswer().getName(), message.getRule()
                            .getBall_name()));
                    messagePlayerAdapter.notifyDataSetChanged();
                } else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
                    // Unlike the list loader, this opens login without asking for a result, so no
                    // reload follows that login.
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    ToastUtils.showToast(getActivity(), sc.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(getActivity(), R.string.request_error_network_hint);
            }
        });
        messageAcceptRequest.setTag(this);
        LoveSportApplication.getRequestQueue().add(messageAcceptRequest);
    }

    /**
     * Same flow as agreeAccept but sends the refuse parameters to the same endpoint and records a
     * decline.
     */
    private void refuseAccept(final MessagePlayerData message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), getString(R.string.request_doing));
        }
        loadingDialog.setMessage("处理中..");
        loadingDialog.show();
        BaseStringRequest messageAcceptRequest = new BaseStringRequest(RequestURL.ANSWER, PlayerRefuseAcceptCS.getParams(message.getId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("onResponse", response == null ? "" : response);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ResponseData sc = JSON.parseObject(response, ResponseData.class);
                if (sc.getStatus() == ResponseCode.SUCCESS) {
                    ToastUtils.showToast(getActivity(), "成功拒绝");
                    // Status 2 marks the challenge as declined, which also takes the row out of
                    // the status-0 check in onAgreeRefuseListener.
                    message.setStatus(2);
                    message.setMessage(String.format("%s 应战您的 %s比赛，您拒绝了", message.getAnswer().getName(), message.getRule()
                            .getBall_name()));
                    messagePlayerAdapter.notifyDataSetChanged();
                } else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    ToastUtils.showToast(getActivity(), sc.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(getActivity(), R.string.request_error_network_hint);
            }
        });
        messageAcceptRequest.setTag(this);
        LoveSportApplication.getRequestQueue().add(messageAcceptRequest);
    }

    /**
     * Click handler given to the adapter for the agree and refuse buttons; each button's tag must
     * hold its MessagePlayerData. Only type 1 messages still at status 0 send a request, so taps
     * on other or already answered messages do nothing.
     */
    private View.OnClickListener onAgreeRefuseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views with no tagged message are ignored.
            MessagePlayerData msg = (MessagePlayerData) v.getTag();
            if (msg != null)
                switch (v.getId()) {
                    case R.id.message_agree:
                        if (msg.getType() == 1 && msg.getStatus() == 0) {

                            agreeAccept(msg);
                        }
                        break;
                    case R.id.message_refuse:
                        if (msg.getType() == 1 && msg.getStatus() == 0) {

                            refuseAccept(msg);
                        }
                        break;
                }

        }
    };

    /**
     * Shows the no-data panel with its text and top icon when the list is empty, and hides it
     * otherwise.
     */
    private void refreshNodata() {
        if (messagePlayerDatas != null && messagePlayerDatas.isEmpty()) {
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
                // Hides the error panel and reloads the first page with the overlay shown.
                resultNetworkError.setVisibility(View.GONE);
                getPlayerMessageList(0, true, true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // The footer is reset first so a previous LOAD_ALL or LOAD_FAIL state is cleared before
        // page one is loaded with the overlay.
        messagePlayerListview.stopLoadMore(PullListView.LOAD_MORE);
        getPlayerMessageList(0, true, true);
    }

    @Override
    public void onLoadMore() {
        // Fetches only while fewer items are held than the server total; with 10 of 25 held and
        // nowPageIndex 1, page 2 is requested. Otherwise the footer is marked all loaded and no
        // request is sent.
        if (messagePlayerDatas.size() < nowTotalCount) {
            getPlayerMessageList(nowPageIndex, false, false);
        } else {
            messagePlayerListview.stopLoadMore(PullListView.LOAD_ALL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when login returns RESULT_OK with an intent; every result is still passed
        // to the superclass.
        if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancels every queued request tagged with this fragment so no callback touches the views
        // after destruction.
        LoveSportApplication.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
