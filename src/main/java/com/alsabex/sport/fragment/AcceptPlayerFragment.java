/*
 * Shows a paged list of players from the server, filtered by ball type, and lets the user accept
 * one. Pull-to-refresh, load-more and the retry view all call getAcceptPlayerList, which hands the
 * server's list to adapterAcceptPlayerList. That method builds the adapter on the first load,
 * replaces the items on a refresh, or appends them on load-more, and then updates the empty
 * notice. An expired token opens the login screen. When login returns, the fragment either
 * refreshes or finishes its host activity. Every request is tagged with the fragment so that
 * onDestroy can cancel any still pending.
 */
package com.alsabex.sport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.alsabex.sport.adapter.AcceptPlayerAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.AcceptPlayer;
import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.AcceptPlayerListCS;
import com.alsabex.sport.json.AcceptPlayerListSC;
import com.alsabex.sport.json.AcceptPlayerPlayCS;
import com.alsabex.sport.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the list's refresh and load-more listener and the retry view's click listener;
 * onItemClick has an empty body.
 */
public class AcceptPlayerFragment extends Fragment implements
		OnClickListener, OnListViewListener, OnItemClickListener {

    //陪练列表
	private PullListView acceptPlayerListview;
	//陪练适配器
	private AcceptPlayerAdapter acceptPlayerAdapter;
	//陪练数据
	private List<AcceptPlayer> acceptPlayers = new ArrayList<AcceptPlayer>();
	//球类类型
	private BallType ballType = new BallType(0, "全部");

	/**
	 * These overlays show the loading indicator, the empty-result notice and the network-error
	 * retry view; the request callbacks switch their visibility.
	 */
	private LinearLayout dialogLoadingLayout, resultNoData, resultNetworkError;
	private TextView resultNoDataNotice;
	//总条数
	private int nowTotalCount;
	//当前页号
    private int nowPageIndex;
    //请求提示框
    private LoadingDialog loadingDialog;

	/**
	 * Setting a new filter reloads at once, so this must only be called after onCreateView,
	 * because onRefresh uses the list view.
	 */
	public void setBallType(BallType ballType) {
		this.ballType = ballType;
		onRefresh();
	}

	/**
	 * 初始化数据<br>
	 */
	public void initData() {
		// A null adapter means no list has loaded yet, so a full load runs; otherwise the existing
		// adapter is attached to a list view that has been recreated, keeping the items already
		// loaded.
		if (acceptPlayerAdapter == null) {
			onRefresh();
		} else if (acceptPlayerListview.getAdapter() == null) {
			acceptPlayerListview.setAdapter(acceptPlayerAdapter);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.accept_player, container, false);

        acceptPlayerListview = (PullListView) layout.findViewById(R.id.accept_player_listview);
        acceptPlayerListview.setOnListViewListener(this);

        resultNoData = (LinearLayout) layout.findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) layout.findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) layout.findViewById(R.id.result_network_error);
        dialogLoadingLayout = (LinearLayout) layout.findViewById(R.id.dialog_loading_layout);
        // Tapping the network-error layout reaches onClick, which retries from the first page.
        resultNetworkError.setOnClickListener(this);

        return layout;
    }
	/**
	 * 获取陪练列表
	 */
	private void getAcceptPlayerList(int page, final boolean refresh,
                                     boolean dialog) {
		resultNoData.setVisibility(View.GONE);
		if (dialog) {
			dialogLoadingLayout.setVisibility(View.VISIBLE);
		} else {
			dialogLoadingLayout.setVisibility(View.GONE);
		}
		// The page index is zero-based here, but the server gets page + 1 and a page size of 10.
		// onRefresh passes 0 and so asks for page 1; load-more passes the server's last pageNow,
		// so after page 1 it asks for page 2.
		BaseStringRequest request = new BaseStringRequest(RequestURL.ACCEPT_DATA,
                AcceptPlayerListCS.getParams(ballType.getId(), page + 1, 10),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("onResponse", s == null ? "" : s);

                        dialogLoadingLayout.setVisibility(View.GONE);
                        AcceptPlayerListSC sc = JSON.parseObject(s, AcceptPlayerListSC.class);
                        if (sc.getStatus() == ResponseCode.SUCCESS) {
                            // These are stored so that onLoadMore can choose the next page and
                            // tell whether items remain.
                            nowPageIndex = sc.getData().getPage().getPageNow();
                            nowTotalCount = sc.getData().getPage().getCount();
                            adapterAcceptPlayerList(sc.getData().getPlayer(), refresh);
                        } else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
                            // The refresh spinner is stopped before login opens; the login result
                            // comes back through onActivityResult with REQUEST_CODE_LOGIN.
                            if (refresh) {
                                acceptPlayerListview.stopRefresh();
                            }
                            startActivityForResult(new Intent(getActivity(), UserLoginActivity.class),
                                    UserLoginActivity.REQUEST_CODE_LOGIN);
                        } else {

                            if (refresh) {
                                acceptPlayerListview.stopRefresh();
                            }
                            acceptPlayerListview.stopLoadMore(PullListView.LOAD_FAIL);
                            ToastUtils.showToast(getActivity(), sc.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (refresh) {
                    acceptPlayerListview.stopRefresh();
                }
                acceptPlayerListview.stopLoadMore(PullListView.LOAD_FAIL);

                dialogLoadingLayout.setVisibility(View.GONE);
                // A network failure hides the list and shows the retry layout; the next successful
                // load makes the list visible again.
                acceptPlayerListview.setVisibility(View.GONE);
                resultNetworkError.setVisibility(View.VISIBLE);
            }
        });

        // The fragment is the tag, so cancelAll(this) in onDestroy drops this request.
        request.setTag(this);
        LoveSportApplication.getRequestQueue().add(request);
	}


    /**
     *应战请求
     */
    private void acceptPlayer(final AcceptPlayer challengePlayer) {

        // The dialog is created on the first accept and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), getString(R.string.request_doing));
        }
        loadingDialog.show();

        BaseStringRequest request = new BaseStringRequest(RequestURL.ANSWER, AcceptPlayerPlayCS.getParams(challengePlayer.getId()),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("onResponse", s == null ? "" : s);
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ResponseData sc = JSON.parseObject(s, ResponseData.class);
                        if (sc.getStatus() == ResponseCode.SUCCESS) {
                           ToastUtils.showToast(getActivity(), "应战成功");
                            // On success, the accepted entry is removed from the list held by the
                            // fragment and the adapter is told to redraw.
                            acceptPlayers.remove(challengePlayer);
                            acceptPlayerAdapter.notifyDataSetChanged();
                        } else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
                            // This login is started with startActivity, not
                            // startActivityForResult, so onActivityResult neither refreshes nor
                            // finishes afterwards.
                            startActivity(new Intent(getActivity(), UserLoginActivity.class));
                        } else {
                            ToastUtils.showToast(getActivity(), sc.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(getActivity(), R.string.request_error_network_hint);
            }
        });

        request.setTag(this);
        LoveSportApplication.getRequestQueue().add(request);
    }

    /**
     * 应战点击监听
     */
    private OnClickListener onAcceptPlayerListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
                // The player is read from the tag of the clicked view; a view with no tag is
                // ignored.
                AcceptPlayer acceptPlayer = (AcceptPlayer) view.getTag();
            if (acceptPlayer != null) {
                acceptPlayer(acceptPlayer);
            }
        }
    };

	/**
	 * 适配陪练列表<br>
	 */
	private void adapterAcceptPlayerList(List<AcceptPlayer> list, boolean refresh) {
		acceptPlayerListview.setVisibility(View.VISIBLE);
		resultNetworkError.setVisibility(View.GONE);
		if (list != null) {
			// The first non-null result fills the backing list, builds the adapter over it and
			// installs the accept listener.
			if (acceptPlayerAdapter == null) {
				acceptPlayers.addAll(list);
				acceptPlayerAdapter = new AcceptPlayerAdapter(acceptPlayers,
                        getLayoutInflater(null));
                acceptPlayerAdapter.setOnAcceptPlayerListener(onAcceptPlayerListener);
				acceptPlayerListview.setAdapter(acceptPlayerAdapter);
				acceptPlayerListview.stopRefresh();
				acceptPlayerListview.stopLoadMore(PullListView.LOAD_MORE);
			} else {
				// A refresh replaces every item. A load-more appends and switches the footer to
				// LOAD_ALL once the size reaches the total. With a total of 23, the third page
				// brings the size to 23, and 23 >= 23 gives LOAD_ALL.
				if (refresh) {
					acceptPlayers.clear();
					acceptPlayers.addAll(list);
					acceptPlayerListview.stopRefresh();
					acceptPlayerListview.stopLoadMore(PullListView.LOAD_MORE);
				} else {
					acceptPlayers.addAll(list);
					if (acceptPlayers.size() >= nowTotalCount) {
						acceptPlayerListview.stopLoadMore(PullListView.LOAD_ALL);
					} else {
						acceptPlayerListview.stopLoadMore(PullListView.LOAD_MORE);
					}
				}
				acceptPlayerAdapter.notifyDataSetChanged();
			}
		} else {
			// A null list leaves the current items alone and only stops the indicators.
			if (refresh) {
				acceptPlayerListview.stopRefresh();
			}
			acceptPlayerListview.stopLoadMore(PullListView.LOAD_MORE);
		}
		// This runs after every successful response, so the empty notice always matches the list's
		// current contents.
		refreshNodata();

	}

	/**
	 * 显示无数据<br>
	 */
	private void refreshNodata() {
		// The empty notice is set up with its text and top drawable each time it is shown.
		if (acceptPlayers != null && acceptPlayers.isEmpty()) {
			resultNoDataNotice.setText(R.string.result_no_data);
			resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.result_no_data, 0, 0);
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
			// Retry starts from the first page as a refresh and shows the loading overlay.
			getAcceptPlayerList(0, true, true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {


	}

	@Override
	public void onRefresh() {
		// The footer is reset to LOAD_MORE so that an earlier LOAD_ALL or LOAD_FAIL state does not
		// carry over into the reloaded list.
		acceptPlayerListview.stopLoadMore(PullListView.LOAD_MORE);
		getAcceptPlayerList(0, true, true);

	}

	@Override
	public void onLoadMore() {

		// A request is sent only while fewer items are loaded than the server's total; otherwise
		// the footer just shows LOAD_ALL.
		if (acceptPlayers.size() < nowTotalCount) {
			getAcceptPlayerList(nowPageIndex, false, false);
		} else {
			acceptPlayerListview.stopLoadMore(PullListView.LOAD_ALL);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN) {

			// Only a RESULT_OK with non-null data refreshes the list; a cancelled login or a
			// missing intent finishes the host activity.
			if (resultCode == Activity.RESULT_OK && data != null) {
				onRefresh();
			} else {
				getActivity().finish();

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Pending requests tagged with this fragment are cancelled so that their callbacks do not
		// touch views after destruction.
		LoveSportApplication.getRequestQueue().cancelAll(this);
		super.onDestroy();
	}


}
