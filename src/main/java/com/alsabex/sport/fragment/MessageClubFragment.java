/*
 * Shows the signed-in user's club messages in a pull-to-refresh list, loaded from the server ten
 * at a time, and lets the user agree to or refuse challenge and join requests. A refresh (from
 * onViewCreated, initData, the retry layout or a successful login) calls getClubMessageList for
 * the first page; its response stores the paging state and hands the rows to
 * adapterClubMessageList, which fills the shared messageClubDatas list behind MessageClubAdapter.
 * onLoadMore asks for the next page only while fewer rows are held than the server's total. The
 * agree and refuse buttons in each row go through onAgreeRefuseListener to one of four answer
 * requests, and each answer updates its row in place. Every request is tagged with this fragment,
 * so onDestroy can cancel any that are still pending.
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
import com.alsabex.sport.adapter.MessageClubAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.MessageClubData;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.ClubAgreeAcceptCS;
import com.alsabex.sport.json.ClubAgreeJoinCS;
import com.alsabex.sport.json.ClubRefuseAcceptCS;
import com.alsabex.sport.json.ClubRefuseJoinCS;
import com.alsabex.sport.json.MessageClubListCS;
import com.alsabex.sport.json.MessageClubListSC;
import com.alsabex.sport.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/** 消息俱乐部fragment */
public class MessageClubFragment extends Fragment implements View.OnClickListener,OnListViewListener,AdapterView.OnItemClickListener {
	/** 列表 */
	private PullListView messageClubListview;
	/** 列表适配器 */
	private MessageClubAdapter messageClubAdapter;
	/** 列表数据 */
	private List<MessageClubData> messageClubDatas = new ArrayList<MessageClubData>();
	/** 无数据布局 */
	private LinearLayout resultNoData;
	/** 无数据提示 */
	private TextView resultNoDataNotice;
	/** 网络错误布局 */
	private LinearLayout resultNetworkError;
	/** 加载框布局 */
	private LinearLayout dialogLoadingLayout;
	/** 请求框 */
	private LoadingDialog loadingDialog;
	
	/** 当前页索引 */
	private int nowPageIndex;
	/** 当前总数 */
	private int nowTotalCount;
	/** 是否已经加载过 */
	private boolean hasLoadedOnce;
	
	/**
	 * With no adapter yet, this starts a full first-page refresh. Otherwise it only re-attaches
	 * the existing adapter when the current list view has none, as happens after onCreateView
	 * builds a new list view. It must run after onCreateView, because it dereferences
	 * messageClubListview.
	 */
	public void initData(){
		if(messageClubAdapter == null){
			onRefresh();
		} else {
			if(messageClubListview.getAdapter() == null){
				messageClubListview.setAdapter(messageClubAdapter);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These view fields are reassigned each time the view is recreated, while the adapter and
		// messageClubDatas live as long as the fragment instance.
		View layout = inflater.inflate(R.layout.message_club, container, false);
		messageClubListview = (PullListView) layout.findViewById(R.id.message_club_listview);
		messageClubListview.setOnListViewListener(this);
		resultNoData = (LinearLayout) layout.findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) layout.findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) layout.findViewById(R.id.result_network_error);
		dialogLoadingLayout = (LinearLayout) layout.findViewById(R.id.dialog_loading_layout);
		
		// The network-error layout doubles as a retry button, handled in onClick.
		resultNetworkError.setOnClickListener(this);
		
		return layout;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// hasLoadedOnce is a fragment field, so a recreated view does not fetch again on its own;
		// initData covers re-attaching the kept adapter.
		if(!hasLoadedOnce){
			hasLoadedOnce = true;
			onRefresh();
		}
	}
	
	/**
	 * pageIndex counts pages already loaded, starting at zero, and the server is sent pageIndex +
	 * 1 with a page size of 10. For example, after the first page the server reports pageNow 1,
	 * onLoadMore passes 1, and page 2 is requested. refresh chooses between replacing and
	 * appending the rows, and showProgress toggles the inline loading layout.
	 */
	private void getClubMessageList(int pageIndex,final boolean refresh, boolean showProgress){
		resultNoData.setVisibility(View.GONE);
		dialogLoadingLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		BaseStringRequest request = new BaseStringRequest(RequestURL.MESSAGE_DATA, 
				MessageClubListCS.getParams(pageIndex + 1, 10),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LogUtils.d("onResponse", result == null ? "" : result);
						dialogLoadingLayout.setVisibility(View.GONE);
						MessageClubListSC sc = JSON.parseObject(result, MessageClubListSC.class);
						// The paging state is stored before merging, so adapterClubMessageList
						// compares the list size against the newly reported total.
						if (sc.getStatus() == ResponseCode.SUCCESS) {
							nowPageIndex = sc.getData().getPage().getPageNow();
							nowTotalCount = sc.getData().getPage().getCount();
							adapterClubMessageList(sc.getData().getClub(), refresh);
						} else if(sc.getStatus() == ResponseCode.TOKEN_FAIL){
							if(refresh){
								messageClubListview.stopRefresh();
							}
							resultNetworkError.setVisibility(View.VISIBLE);
							messageClubListview.stopLoadMore(PullListView.LOAD_FAIL);
							startActivityForResult(new Intent(getActivity(), UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
						} else {
							if(refresh){
								messageClubListview.stopRefresh();
							}
							messageClubListview.stopLoadMore(PullListView.LOAD_FAIL);
							resultNetworkError.setVisibility(View.VISIBLE);
							ToastUtils.showToast(getActivity(), sc.getMessage());
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike a failure status, a transport error also hides the list itself;
						// adapterClubMessageList makes it visible again on the next successful
						// load.
						if(refresh){
							messageClubListview.stopRefresh();
						}
						messageClubListview.stopLoadMore(PullListView.LOAD_FAIL);
						messageClubListview.setVisibility(View.GONE);
						dialogLoadingLayout.setVisibility(View.GONE);
						resultNetworkError.setVisibility(View.VISIBLE);
					}
				});
		// The tag is what onDestroy's cancelAll matches on.
		request.setTag(this);
		LoveSportApplication.getRequestQueue().add(request);
	}
	
	/**
	 * The adapter receives this listener and is expected to set each button's tag to its row's
	 * MessageClubData. Type 1 goes to the challenge answers and type 3 to the join answers, in
	 * both cases only while status is 0. The success handlers set status to 1 or 2, so taps on an
	 * already answered message are ignored.
	 */
	private View.OnClickListener onAgreeRefuseListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			MessageClubData msg = (MessageClubData) view.getTag();
			if(msg != null) {
				switch (view.getId()) {
				case R.id.message_agree:
					if(msg.getType() == 1 && msg.getStatus() == 0){
						agreeAccept(msg);
					} else if(msg.getType() == 3  && msg.getStatus() == 0){
						agreeJoin(msg);
					} 
					break;
				case R.id.message_refuse:
					if(msg.getType() == 1 && msg.getStatus() == 0){
						refuseAccept(msg);
					} else if(msg.getType() == 3  && msg.getStatus() == 0){
						refuseJoin(msg);
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * The first non-null batch creates the adapter over messageClubDatas. Later batches either
	 * replace the contents (refresh) or append to them. Because the adapter holds the same list
	 * object, the clear and addAll calls are what it displays after notifyDataSetChanged.
	 */
	private void adapterClubMessageList(List<MessageClubData> data, boolean refresh){
		messageClubListview.setVisibility(View.VISIBLE);
		resultNetworkError.setVisibility(View.GONE);
		if(data != null){
			if(messageClubAdapter == null){
				messageClubDatas.addAll(data);
				// getLayoutInflater is given a null saved state here.
				messageClubAdapter = new MessageClubAdapter(messageClubDatas, getLayoutInflater(null));
				messageClubAdapter.setOnAgreeRefuseListener(onAgreeRefuseListener);
				messageClubListview.setAdapter(messageClubAdapter);
				messageClubListview.stopRefresh();
				// The first batch always leaves the footer in LOAD_MORE; if everything already
				// fits, the next onLoadMore finds the size at or above the total and switches to
				// LOAD_ALL.
				messageClubListview.stopLoadMore(PullListView.LOAD_MORE);
			} else {
				if(refresh){
					messageClubDatas.clear();
					messageClubDatas.addAll(data);
					messageClubListview.stopRefresh();
					messageClubListview.stopLoadMore(PullListView.LOAD_MORE);
				} else {
					messageClubDatas.addAll(data);
					// For example, with a total of 23 and pages of 10, the third page brings the
					// size to 23, and 23 >= 23 marks everything as loaded.
					if(messageClubDatas.size() >= nowTotalCount){
						messageClubListview.stopLoadMore(PullListView.LOAD_ALL);
					} else {
						messageClubListview.stopLoadMore(PullListView.LOAD_MORE);
					}
				}
				messageClubAdapter.notifyDataSetChanged();
			}
		} else {
			// A null row list leaves the current rows untouched and only ends the refresh and
			// load-more indicators.
			if(refresh){
				messageClubListview.stopRefresh();
			}
			messageClubListview.stopLoadMore(PullListView.LOAD_MORE);
		}
		// This runs after every merge, so the empty-state layout follows the final list size.
		refreshNodata();
	}
	
	/** 同意应战 **/
	private void agreeAccept(final MessageClubData data){
		// The loading dialog is created on first use and then shared by all four answer methods.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(getActivity(), getString(R.string.request_doing));
		}
		loadingDialog.setMessage("处理中..");
		loadingDialog.show();
		// The challenge is accepted by posting the message id to the ANSWER endpoint with
		// ClubAgreeAcceptCS parameters.
		BaseStringRequest request = new BaseStringRequest(RequestURL.ANSWER,
				ClubAgreeAcceptCS.getParams(data.getId()), 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LogUtils.d("onResponse", result == null ? "" : result);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ResponseData sc = JSON.parseObject(result, ResponseData.class);
						if (sc.getStatus() == ResponseCode.SUCCESS) {
							ToastUtils.showToast(getActivity(), "接受成功");
							// Status 1 marks the message as accepted, which stops
							// onAgreeRefuseListener from sending it again. The shown text is
							// rebuilt locally from the answer and my_club names instead of
							// reloading the list.
							data.setStatus(1);
							data.setMessage(String.format("%s 应战您的 %s，您同意了", data.getAnswer().getName(), data.getMy_club().getName()));
							messageClubAdapter.notifyDataSetChanged();
						} else if(sc.getStatus() == ResponseCode.TOKEN_FAIL){
							// Login opens here without a request code, so onActivityResult does
							// not refresh the list afterwards.
							startActivity(new Intent(getActivity(), UserLoginActivity.class));
						} 
						else {
							ToastUtils.showToast(getActivity(), sc.getMessage());
						}
					}
				}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					ToastUtils.showToast(getActivity(),R.string.request_error_network_hint);
				}
			});
		request.setTag(this);
		LoveSportApplication.getRequestQueue().add(request);
	}
	
	/** 拒绝应战 **/
	private void refuseAccept(final MessageClubData data){
		// refuseAccept follows the same flow as agreeAccept, with the ClubRefuseAcceptCS
		// parameters.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(getActivity(), getString(R.string.request_doing));
		}
		loadingDialog.setMessage("处理中..");
		loadingDialog.show();
		BaseStringRequest request = new BaseStringRequest(RequestURL.ANSWER,
				ClubRefuseAcceptCS.getParams(data.getId()), 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LogUtils.d("onResponse", result == null ? "" : result);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ResponseData sc = JSON.parseObject(result, ResponseData.class);
						if (sc.getStatus() == ResponseCode.SUCCESS) {
							ToastUtils.showToast(getActivity(), "成功拒绝");
							// Status 2 marks the message as refused, which also ends its agree and
							// refuse handling.
							data.setStatus(2);
							data.setMessage(String.format("%s 应战您的 %s，您拒绝了", data.getAnswer().getName(), data.getMy_club().getName()));
							messageClubAdapter.notifyDataSetChanged();
						} else if(sc.getStatus() == ResponseCode.TOKEN_FAIL){
							startActivity(new Intent(getActivity(), UserLoginActivity.class));
						}
						else {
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
		request.setTag(this);
		LoveSportApplication.getRequestQueue().add(request);
	}
	
	/** 同意加入我的俱乐部 **/
	private void agreeJoin(final MessageClubData data){
		// agreeJoin follows the same flow for a request to join the user's club (type 3), built
		// from ClubAgreeJoinCS.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(getActivity(), getString(R.string.request_doing));
		}
		loadingDialog.setMessage("处理中..");
		loadingDialog.show();
		BaseStringRequest request = new BaseStringRequest(RequestURL.ANSWER,
				ClubAgreeJoinCS.getParams(data.getId()), 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LogUtils.d("onResponse", result == null ? "" : result);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ResponseData sc = JSON.parseObject(result, ResponseData.class);
						if (sc.getStatus() == ResponseCode.SUCCESS) {
							ToastUtils.showToast(getActivity(), "接受成功");
							// Status 1 marks the join request as accepted, and the message text
							// switches to the join wording.
							data.setStatus(1);
							data.setMessage(String.format("%s 申请加入您的 %s，您同意了", data.getAnswer().getName(), data.getMy_club().getName()));
							messageClubAdapter.notifyDataSetChanged();
						} else if(sc.getStatus() == ResponseCode.TOKEN_FAIL){
							startActivity(new Intent(getActivity(), UserLoginActivity.class));
						}
						else {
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
		request.setTag(this);
		LoveSportApplication.getRequestQueue().add(request);
	}
	
	/** 拒绝加入我的俱乐部 **/
	private void refuseJoin(final MessageClubData data){
		// refuseJoin declines a join request through the ClubRefuseJoinCS parameters, otherwise
		// following agreeJoin.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(getActivity(), getString(R.string.request_doing));
		}
		loadingDialog.setMessage("处理中..");
		loadingDialog.show();
		BaseStringRequest request = new BaseStringRequest(RequestURL.ANSWER,
				ClubRefuseJoinCS.getParams(data.getId()), 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LogUtils.d("onResponse", result == null ? "" : result);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ResponseData sc = JSON.parseObject(result, ResponseData.class);
						if (sc.getStatus() == ResponseCode.SUCCESS) {
							ToastUtils.showToast(getActivity(), "成功拒绝");
							// Status 2 marks the join request as refused, so later taps on its
							// buttons do nothing.
							data.setStatus(2);
							data.setMessage(String.format("%s 申请加入您的 %s，您拒绝了", data.getAnswer().getName(), data.getMy_club().getName()));
							messageClubAdapter.notifyDataSetChanged();
						} else if(sc.getStatus() == ResponseCode.TOKEN_FAIL){
							startActivity(new Intent(getActivity(), UserLoginActivity.class));
						}
						else {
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
		request.setTag(this);
		LoveSportApplication.getRequestQueue().add(request);
	}
	
	private void refreshNodata(){
		// The empty-state icon and text are set again on each call before the layout is shown.
		if(messageClubDatas != null && messageClubDatas.isEmpty()){
			resultNoDataNotice.setText(R.string.result_no_data);
			resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.result_no_data, 0, 0);
			resultNoData.setVisibility(View.VISIBLE);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.result_network_error:
			resultNetworkError.setVisibility(View.GONE);
			// A retry always reloads the first page with the loading layout shown, replacing any
			// existing rows.
			getClubMessageList(0, true, true);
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
		// The footer is reset to LOAD_MORE first, so a LOAD_ALL state left by a previous, longer
		// list does not block paging after the reload.
		messageClubListview.stopLoadMore(PullListView.LOAD_MORE);
		getClubMessageList(0, true, true);
	}

	@Override
	public void onLoadMore() {
		// The next page is fetched without the loading layout and appended. Once the held rows
		// reach nowTotalCount, the footer is simply marked LOAD_ALL.
		if(messageClubDatas.size() < nowTotalCount){
			getClubMessageList(nowPageIndex, false, false);
		} else {
			messageClubListview.stopLoadMore(PullListView.LOAD_ALL);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a login that returns RESULT_OK with a non-null intent triggers a refresh.
		if (requestCode==UserLoginActivity.REQUEST_CODE_LOGIN && resultCode==Activity.RESULT_OK && data!=null) {
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Cancelling every request tagged with this fragment keeps their Volley listeners from
		// running, and so from touching the views, after the fragment is destroyed.
		LoveSportApplication.getRequestQueue().cancelAll(this);
		super.onDestroy();
	}

}
