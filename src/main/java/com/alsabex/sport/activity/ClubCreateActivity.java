/*
 * Collects the fields for a new club and submits them: name, address, ball type, flag image,
 * weekly activity days, join requirement and rules. onCreate wires the views, starts two requests
 * for ball types and flag images, and builds seven weekday toggles locally. The ball-type response
 * fills a FlowLayout of radio-style labels with the first one preselected. The image response
 * fills a horizontal list, and tapping an image picks it and previews it. createClub checks the
 * fields one at a time, sorts the chosen days and posts everything. A token failure sends the user
 * to login.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liangfeizc.flowlayout.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.util.UnitUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.adapter.ClubImageAdapter;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.entity.ClubImage;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.BallTypeListSC;
import com.alsabex.sport.json.ClubCreateCS;
import com.alsabex.sport.json.ClubImageListSC;
import com.alsabex.sport.view.HorizontalListView;
import com.alsabex.sport.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 俱乐部创建界面
 */
public class ClubCreateActivity extends  BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ImageButton headerLeft;
	private TextView headerTitle;

	private EditText clubCreateName;//名称
	private EditText clubCreateAddr;//地址
	private FlowLayout clubCreateTypeLayout;//俱乐部类型选择
	private ImageView clubCreateHeader;//俱乐部头像显示
	private HorizontalListView clubCreateImageListview;//俱乐部头像列表选择
	private FlowLayout clubCreateTimeLayout;//活动时间
	private EditText clubCreateJoinRequire;//加入要求
	private EditText clubCreateClubRule;//俱乐部规章制度

	/**
	 * Filled only by a successful ball-type response. It stays null if that request fails.
	 */
	private List<BallType> ballTypes;//球类型集合

	/**
	 * Null until the ball-type list loads, which blocks createClub. addBallTypeViews then sets it
	 * to the first type, and label clicks replace it.
	 */
	private BallType ballTypeSelect;//选中的球类型

	/**
	 * addClubTimeViews adds the numbers 1 to 7 here, one for each weekday toggle it builds.
	 */
	private List<Integer> clubTimes=new ArrayList<>();//俱乐部活动时间集合

	/**
	 * Chosen day numbers, 1 for Monday through 7 for Sunday, kept in click order until createClub
	 * sorts them.
	 */
	private List<Integer> clubTimesSelect=new ArrayList<>();//选择的时间集合

	private List<ClubImage> clubImages;//俱乐部头像集合

	/**
	 * There is no default. This stays null until the user taps an image, and createClub refuses to
	 * submit until then.
	 */
	private ClubImage clubImageSelect;//选中的头像



	/**
	 * Built on the first submit and reused after that.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_create);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.club_create_title);

		clubCreateName=(EditText) findViewById(R.id.club_create_name);
		clubCreateAddr=(EditText) findViewById(R.id.club_create_addr);
		clubCreateTypeLayout=(FlowLayout) findViewById(R.id.club_create_type_layout);
		clubCreateHeader=(ImageView) findViewById(R.id.club_create_header);
		clubCreateImageListview=(HorizontalListView) findViewById(R.id.club_create_image_listview);
		clubCreateImageListview.setDivider(new ColorDrawable(Color.WHITE));
		// Separates the flag thumbnails with a 10 dp white divider.
		clubCreateImageListview.setDividerWidth((int) UnitUtils.dip2px(this, 10));
		clubCreateTimeLayout=(FlowLayout) findViewById(R.id.club_create_time_layout);
		clubCreateJoinRequire=(EditText) findViewById(R.id.club_create_join_require);
		clubCreateClubRule=(EditText) findViewById(R.id.club_create_club_rule);

		findViewById(R.id.club_create).setOnClickListener(this);

		// Both flow layouts use the same 15 dp spacing between items, across and down.
		int padding=(int) UnitUtils.dip2px(this, 15);
		clubCreateTypeLayout.setHorizontalSpacing(padding);
		clubCreateTypeLayout.setVerticalSpacing(padding);
		clubCreateTimeLayout.setHorizontalSpacing(padding);
		clubCreateTimeLayout.setVerticalSpacing(padding);

		headerLeft.setOnClickListener(this);

		// The two requests finish asynchronously, while the weekday toggles are built at once. The
		// day row can therefore appear before the ball types and images.
		getBallTypeList();
		getClubImageList();
		addClubTimeViews();
	}


	/**
	 * 获取球类型
	 */
	private void getBallTypeList(){
		BaseStringRequest request=new BaseStringRequest(RequestURL.BALL_TYPE, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				BallTypeListSC sc = JSON.parseObject(response, BallTypeListSC.class);
				if (sc.getStatus()==ResponseCode.SUCCESS) {
					ballTypes=sc.getData();
					addBallTypeViews();
				}else {
					ToastUtils.showToast(ClubCreateActivity.this, sc.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showToast(ClubCreateActivity.this, "球类型获取失败");
			}
		});
		request.setShouldCache(true,600000L,600000L);
		LoveSportApplication.getRequestQueue().add(request);
	}


	/**
	 * 俱乐部创建
	 */
	private void createClub(){
		// Checks run in a fixed order: name, address, ball type, image, join requirement, rules.
		// Only the first failing field is reported, and nothing is sent.
		final String name=clubCreateName.getText().toString();
		if(StringUtils.isBlank(name)){
			ToastUtils.showToast(this, "请输入俱乐部名称");
		}else {
			final String addr=clubCreateAddr.getText().toString();
			if(StringUtils.isBlank(addr)){
				ToastUtils.showToast(this, "请输入俱乐部区域地址");
			}else if(ballTypeSelect==null){
				ToastUtils.showToast(this, "选择球类型");
			}else if(clubImageSelect==null){
				ToastUtils.showToast(this, "选择俱乐部旗帜");
			}else {
				String require=clubCreateJoinRequire.getText().toString();
				if(StringUtils.isBlank(require)){
					ToastUtils.showToast(this, "请输入俱乐部加入条件");
				}else {
					String rule=clubCreateClubRule.getText().toString();
					if(StringUtils.isBlank(rule)){
						ToastUtils.showToast(this, "请输入俱乐部规章制度");
					}else {
						// Sorting in place sends the days in ascending order whatever the click
						// order. For example, tapping Friday, Monday, Wednesday gives [5, 1, 3],
						// which becomes [1, 3, 5]. Days toggled on later are appended at the end
						// again.
						Collections.sort(clubTimesSelect);

						if(loadingDialog==null){
							loadingDialog = new LoadingDialog(this, getString(R.string.common_loading));
						}
						loadingDialog.show();

						BaseStringRequest request = new BaseStringRequest(RequestURL.CLUB_CREATE, ClubCreateCS.getParams(name, ballTypeSelect.getId(), clubImageSelect.getId(), addr, clubTimesSelect, require, rule), new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtils.d("onResponse", response==null?"":response);
								if(loadingDialog!=null){
									loadingDialog.dismiss();
								}
								ResponseData sc = JSON.parseObject(response, ResponseData.class);
								if (sc.getStatus() == ResponseCode.SUCCESS) {
									ToastUtils.showToast(ClubCreateActivity.this, "创建成功");
									finish();
								} else if(sc.getStatus()==ResponseCode.TOKEN_FAIL){
									Intent it=new Intent(ClubCreateActivity.this,UserLoginActivity.class);
									startActivityForResult(it, UserLoginActivity.REQUEST_CODE_LOGIN);
								}else {
									ToastUtils.showToast(ClubCreateActivity.this, sc.getMessage());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if(loadingDialog!=null){
									loadingDialog.dismiss();
								}

								ToastUtils.showToast(ClubCreateActivity.this, R.string.request_error_network_hint);
							}
						});
						LoveSportApplication.getRequestQueue().add(request);
					}
				}

			}
		}
	}

	/**
	 * 获取俱乐部头像列表
	 */
	private void getClubImageList(){
		BaseStringRequest request=new BaseStringRequest(RequestURL.CLUB_IMAGE_LIST, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ClubImageListSC sc = JSON.parseObject(response, ClubImageListSC.class);
				if (sc.getStatus()==ResponseCode.SUCCESS) {
					clubImages=sc.getData();
					// The adapter and the click listener are attached only after the list arrives,
					// so no image can be picked before then.
					clubCreateImageListview.setAdapter(new ClubImageAdapter(clubImages,getLayoutInflater()));
					clubCreateImageListview.setOnItemClickListener(ClubCreateActivity.this);
				}else {
					ToastUtils.showToast(ClubCreateActivity.this, sc.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showToast(ClubCreateActivity.this, "俱乐部默认头像获取失败");
			}
		});
		request.setShouldCache(true,600000L,600000L);
		LoveSportApplication.getRequestQueue().add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Tapping an image both selects it for createClub and loads it into the preview view.
		clubImageSelect=(ClubImage)parent.getAdapter().getItem(position);
		if(clubImageSelect!=null){
			ImageLoader.getInstance().displayImage(clubImageSelect.getImg(),clubCreateHeader);
		}
	}


	/**
	 * 添加球类型list
	 */
	private void addBallTypeViews() {
		// A null or empty list leaves the layout untouched. Otherwise the layout is cleared first,
		// so a repeated response does not duplicate the labels.
		if(ballTypes!=null&&ballTypes.size()>0){
			clubCreateTypeLayout.removeAllViews();
			for (int i=0;i<ballTypes.size();i++) {
				final BallType type=ballTypes.get(i);
				TextView tx=new TextView(this);
				// The first type is preselected in both the field and its icon. So ballTypeSelect
				// is non-null whenever at least one type has loaded.
				if(i==0){
					ballTypeSelect=ballTypes.get(0);
					tx.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_checked, 0, 0, 0);
				}else {
					tx.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_normal, 0, 0, 0);
				}
				tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tx.setTextColor(getResources().getColor(R.color.gray));
				tx.setSingleLine();
				tx.setText(type.getName());
				// Each listener captures its own final type, stores it as the selection, then
				// redraws every label's icon.
				tx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ballTypeSelect=type;
						refreshBallType(v);
					}
				});
				clubCreateTypeLayout.addView(tx);
			}
		}
	}

	/**
	 * 添加俱乐部可进行活动的时间list
	 */
	private void addClubTimeViews(){
		// Each day number is used as the label index, the view tag, and the value later stored in
		// clubTimesSelect.
		for (int i=1;i<=7;i++) {
			TextView tx=new TextView(this);
			tx.setBackgroundResource(R.drawable.shape_play_time_not_select);
			int padding=(int) UnitUtils.dip2px(this, 6);
			tx.setPadding(padding, padding, padding, padding);
			tx.setSingleLine();
			tx.setTextColor(getResources().getColor(R.color.gray));
			tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			if(i==1){
				tx.setText("星期一");
			}else if(i==2){
				tx.setText("星期二");
			}else if(i==3){
				tx.setText("星期三");
			}else if(i==4){
				tx.setText("星期四");
			}else if(i==5){
				tx.setText("星期五");
			}else if(i==6){
				tx.setText("星期六");
			}else if(i==7){
				tx.setText("星期日");
			}
			tx.setTag(i);
			clubTimes.add(i);
			clubCreateTimeLayout.addView(tx);
			tx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is an Integer, so remove(tag) below uses List.remove(Object) and
					// deletes that value, not an index. For example, untoggling day 3 removes the
					// element 3, not the fourth entry.
					Integer tag=(Integer) v.getTag();
					if(tag!=null){
						// Each tap toggles the day: a chosen day is removed and grayed, and any
						// other day is added and shown in the main color.
						if(clubTimesSelect.contains(tag)){
							clubTimesSelect.remove(tag);
							v.setBackgroundResource(R.drawable.shape_play_time_not_select);
							((TextView)v).setTextColor(getResources().getColor(R.color.gray));
						}else {
							clubTimesSelect.add(tag);
							v.setBackgroundResource(R.drawable.shape_play_time);
							((TextView)v).setTextColor(getResources().getColor(R.color.main_color));
						}
					}
				}
			});
		}
	}

	/**
	 * 选择球类型
	 */
	private void refreshBallType(View v){
		// Children are matched by identity with the clicked view, so exactly one label shows the
		// checked icon. This relies on every child being a TextView added by addBallTypeViews.
		for (int i=0;i<clubCreateTypeLayout.getChildCount();i++) {
			TextView view=(TextView) clubCreateTypeLayout.getChildAt(i);
			if(v==view){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_checked, 0, 0, 0);
			}else {
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_normal, 0, 0, 0);
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.club_create:
			createClub();
			break;

		default:
			break;
		}
	}


	
}
