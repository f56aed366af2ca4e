/*
 * Lets the user edit an existing club that arrives in the launching intent as a serialized
 * ClubDetail, prefilling the form from it and asking the server for the ball types and club images
 * to build the pickers. The current picks live in ballTypeSelect, clubImageSelect and
 * clubTimesSelect, and click listeners update them. On submit, editClub checks the form and posts
 * the edit. On success it writes the values back into the same clubDetail and returns it with
 * RESULT_OK under PARAM_KEY_CLUB_DETAIL. Without that extra the form stays empty and nothing is
 * requested.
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
import com.alsabex.sport.entity.ClubDetail;
import com.alsabex.sport.entity.ClubImage;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.BallTypeListSC;
import com.alsabex.sport.json.ClubEditCS;
import com.alsabex.sport.json.ClubImageListSC;
import com.alsabex.sport.view.HorizontalListView;
import com.alsabex.sport.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 俱乐部编辑界面
 */
public class ClubEditActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 返回按钮
     */
    private ImageButton headerLeft;

    /**
     * 抬头
     */
    private TextView headerTitle;

    /**
     * 俱乐部名称
     */
    private EditText clubCreateName;

    /**
     * 俱乐部地址
     */
    private EditText clubCreateAddr;

    /**
     * 球类型
     */
    private FlowLayout clubCreateTypeLayout;

    /**
     * 俱乐部头像
     */
    private ImageView clubCreateHeader;

    /**
     * 俱乐部旗帜
     */
    private HorizontalListView clubCreateImageListview;

    /**
     * 玩的时间
     */
    private FlowLayout clubCreateTimeLayout;

    /**
     * 加入条件
     */
    private EditText clubCreateJoinRequire;

    /**
     * 俱乐部规章
     */
    private EditText clubCreateClubRule;

    /**
     * 俱乐部的类型集合
     */
    private List<BallType> ballTypes;

    /**
     * 选取的球类型
     */
    private BallType ballTypeSelect;

    /**
     * 所有可用的俱乐部图片
     */
    private List<ClubImage> clubImages;

    /**
     * 选取的俱乐部图片
     */
    private ClubImage clubImageSelect;

    /**
     * 所有可用的时间集合
     */
    private List<Integer> clubTimes = new ArrayList<>();

    /**
     * 选取的俱乐部时间
     */
    private List<Integer> clubTimesSelect = new ArrayList<>();

    /**
     * 俱乐部修改加载对话框
     */
    private LoadingDialog loadingDialog;

    /**
     * 当前的俱乐部信息
     */
    private ClubDetail clubDetail;

    /**
     * 编辑俱乐部
     */
    public static final int REQUEST_CODE_CLUB_EDIT = 1000;

    /**
     * Intent extra key used twice: for the incoming club and for the edited club returned to the
     * caller.
     */
    public static final String PARAM_KEY_CLUB_DETAIL = "clubDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_edit);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("编辑俱乐部");
        clubCreateName = (EditText) findViewById(R.id.club_create_name);
        clubCreateAddr = (EditText) findViewById(R.id.club_create_addr);
        clubCreateTypeLayout = (FlowLayout) findViewById(R.id.club_create_type_layout);
        clubCreateHeader = (ImageView) findViewById(R.id.club_create_header);
        clubCreateImageListview = (HorizontalListView) findViewById(R.id.club_create_image_listview);
        clubCreateImageListview.setDivider(new ColorDrawable(Color.WHITE));
        clubCreateImageListview.setDividerWidth((int) UnitUtils.dip2px(this, 10));
        clubCreateTimeLayout = (FlowLayout) findViewById(R.id.club_create_time_layout);
        clubCreateJoinRequire = (EditText) findViewById(R.id.club_create_join_require);
        clubCreateClubRule = (EditText) findViewById(R.id.club_create_club_rule);
        findViewById(R.id.club_create).setOnClickListener(this);
        int padding = (int) UnitUtils.dip2px(this, 15);
        clubCreateTypeLayout.setHorizontalSpacing(padding);
        clubCreateTypeLayout.setVerticalSpacing(padding);
        clubCreateTimeLayout.setHorizontalSpacing(padding);
        clubCreateTimeLayout.setVerticalSpacing(padding);
        headerLeft.setOnClickListener(this);
        // getSerializableExtra returns null when the extra is absent, and then the whole setup
        // block below is skipped.
        clubDetail = (ClubDetail) getIntent().getSerializableExtra(PARAM_KEY_CLUB_DETAIL);
        if(clubDetail != null){
            // Seeds the picks from the club itself so a submit made before the lists load still
            // sends the current type and image ids; addBallTypeViews later swaps in the matching
            // server object.
            ballTypeSelect = new BallType(clubDetail.getType(), clubDetail.getType_name());
            clubImageSelect = new ClubImage(clubDetail.getImg_id(), clubDetail.getImg());
            clubTimesSelect.addAll(clubDetail.getStatus_time());
            // Both requests are asynchronous, so their views fill in when the responses arrive;
            // the day views are built at once because the seven days are fixed.
            getBallTypeList();
            getClubImageList();
            addClubTimeViews();

            clubCreateName.setText(clubDetail.getName());
            clubCreateAddr.setText(clubDetail.getAddress());
            ImageLoader.getInstance().displayImage(clubDetail.getImg(), clubCreateHeader);
            clubCreateJoinRequire.setText(clubDetail.getAsk());
            clubCreateClubRule.setText(clubDetail.getRules());

        }
    }

    /**
     * Fetches the ball types, keeps them in ballTypes and builds one radio-style view per type; a
     * non-success status shows the server message and a network error shows a fixed toast.
     */
    private void getBallTypeList() {
        BaseStringRequest request = new BaseStringRequest(
                RequestURL.BALL_TYPE,
                null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BallTypeListSC sc = JSON.parseObject(response, BallTypeListSC.class);
                if (sc.getStatus() == ResponseCode.SUCCESS) {
                    ballTypes = sc.getData();
                    addBallTypeViews();
                } else {
                    ToastUtils.showToast(ClubEditActivity.this, sc.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(ClubEditActivity.this, "球类型获取失败");
            }
        });
        // Both caching arguments are 10 * 60 * 1000 = 600000; getClubImageList passes the same
        // values.
        request.setShouldCache(true, 10 * 60 * 1000, 10 * 60 * 1000);
        LoveSportApplication.getRequestQueue().add(request);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows at a time; join
     * requirement and rules are required too, not only name and address.
     */
    private void editClub() {
        final String name = clubCreateName.getText().toString();
        if(StringUtils.isBlank(name)) {
            ToastUtils.showToast(this, "请输入俱乐部名称");
            return ;
        }
        final String addr = clubCreateAddr.getText().toString();
        if(StringUtils.isBlank(addr)) {
            ToastUtils.showToast(this, "请输入俱乐部区域地址");
            return ;
        }
        // These are null only if nothing was seeded in onCreate or onItemClick got a null item
        // from the adapter.
        if(ballTypeSelect == null) {
            ToastUtils.showToast(this, "选择球类型");
            return ;
        }
        if(clubImageSelect == null) {
            ToastUtils.showToast(this, "选择俱乐部旗帜");
            return ;
        }
        final String require = clubCreateJoinRequire.getText().toString();
        if(StringUtils.isBlank(require)) {
            ToastUtils.showToast(this, "请输入俱乐部加入条件");
            return ;
        }
        final String rule = clubCreateClubRule.getText().toString();
        if(StringUtils.isBlank(rule)) {
            ToastUtils.showToast(this, "请输入俱乐部规章制度");
            return ;
        }
        // Sorts in place so the days go out ascending: toggling Friday and then Monday gives [5,
        // 1], which is sent as [1, 5]; the same sorted list is later stored in clubDetail.
        Collections.sort(clubTimesSelect);

        // Created once and reused, so repeated submits after a failure do not build new dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.show();
        BaseStringRequest clubEditRequest = new BaseStringRequest(
                RequestURL.CLUB_EDIT, ClubEditCS.getParams(clubDetail.getId(), name,
                ballTypeSelect.getId(), clubImageSelect.getId(), addr, clubTimesSelect, require, rule),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs an empty string in place of a null body.
                        LogUtils.d("onResponse", response == null ? "" : response);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Three outcomes: success returns the edited club, TOKEN_FAIL opens the
                        // login screen, any other status shows the server message.
                        ResponseData sc = JSON.parseObject(response, ResponseData.class);
                        if(sc.getStatus() == ResponseCode.SUCCESS) {
                            ToastUtils.showToast(ClubEditActivity.this, "修改成功");
                            // Copies the submitted values into the local club so the caller gets
                            // the edited data back without fetching it again; type name and image
                            // URL come from the selected objects.
                            clubDetail.setName(name);
                            clubDetail.setType(ballTypeSelect.getId());
                            clubDetail.setType_name(ballTypeSelect.getName());
                            clubDetail.setImg_id(clubImageSelect.getId());
                            clubDetail.setImg(clubImageSelect.getImg());
                            clubDetail.setAddress(addr);
                            clubDetail.setStatus_time(clubTimesSelect);
                            clubDetail.setAsk(require);
                            clubDetail.setRules(rule);
                            Intent it = new Intent();
                            it.putExtra(PARAM_KEY_CLUB_DETAIL, clubDetail);
                            // The result is set before finish so the caller receives RESULT_OK
                            // with the updated club; leaving by the back button gives no result.
                            setResult(RESULT_OK, it);
                            finish();
                        } else if(sc.getStatus() == ResponseCode.TOKEN_FAIL) {
                            // The login screen opens on top while this screen stays open with its
                            // form intact, and the dialog has already been dismissed.
                            startActivity(new Intent(ClubEditActivity.this, UserLoginActivity.class));
                        } else {
                            ToastUtils.showToast(ClubEditActivity.this, sc.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on both paths so a failed request does not leave the
                // screen blocked.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(ClubEditActivity.this,
                        R.string.request_error_network_hint);
            }
        });
        LoveSportApplication.getRequestQueue().add(clubEditRequest);
    }

    /**
     * Fetches the selectable club images; the adapter and the item click listener are attached
     * only after the list arrives, so the image pick cannot change before then.
     */
    private void getClubImageList() {
        BaseStringRequest request = new BaseStringRequest(
                RequestURL.CLUB_IMAGE_LIST,
                null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ClubImageListSC sc = JSON.parseObject(response, ClubImageListSC.class);
                if (sc.getStatus() == ResponseCode.SUCCESS) {
                    clubImages = sc.getData();
                    clubCreateImageListview.setAdapter(new ClubImageAdapter(clubImages, getLayoutInflater()));
                    clubCreateImageListview.setOnItemClickListener(ClubEditActivity.this);
                } else {
                    ToastUtils.showToast(ClubEditActivity.this, sc.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(ClubEditActivity.this, "俱乐部默认头像获取失败");
            }
        });
        request.setShouldCache(true, 10 * 60 * 1000, 10 * 60 * 1000);
        LoveSportApplication.getRequestQueue().add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the item from the adapter rather than from clubImages; a null item clears the pick
        // and leaves the preview as it was, and editClub then refuses to submit.
        clubImageSelect = (ClubImage) parent.getAdapter().getItem(position);
        if(clubImageSelect != null) {
            ImageLoader.getInstance().displayImage(clubImageSelect.getImg(), clubCreateHeader);
        }
    }

    /**
     * 添加球类型的视图
     */
    private void addBallTypeViews() {
        // A null or empty list leaves the layout as it is.
        if(ballTypes == null || ballTypes.size() <= 0) {
            return ;
        }

        // Clears earlier views so building again does not duplicate the type buttons.
        clubCreateTypeLayout.removeAllViews();
        for (int i = 0; i < ballTypes.size(); i++) {
            final BallType type = ballTypes.get(i);
            TextView tx = new TextView(this);
            // Matches by id against the club's stored type, so exactly the club's current type
            // starts checked, if the server list contains it.
            if(ballTypes.get(i).getId() == clubDetail.getType()) {
                ballTypeSelect = ballTypes.get(i);
                tx.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_checked, 0, 0, 0);
            } else {
                tx.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_normal, 0, 0, 0);
            }
            tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tx.setTextColor(getResources().getColor(R.color.gray));
            tx.setSingleLine();
            tx.setText(type.getName());
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type is a final local captured per iteration, so each view selects its own
                    // ball type.
                    ballTypeSelect = type;
                    refreshBallType(v);
                }
            });
            clubCreateTypeLayout.addView(tx);
        }
    }

    /**
     * 刷新球类型的选中状态
     * @param v 被点击的球类型视图
     */
    private void refreshBallType(View v) {
        // Radio-group behaviour: only the clicked view gets the checked drawable and every other
        // child is reset. Every child must be a TextView, which holds because addBallTypeViews
        // adds only those.
        for (int i = 0; i < clubCreateTypeLayout.getChildCount(); i++) {
            TextView view = (TextView) clubCreateTypeLayout.getChildAt(i);
            if(v == view) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_checked, 0, 0, 0);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_normal, 0, 0, 0);
            }
        }
    }

    /**
     * 添加玩的时间的视图
     */
    private void addClubTimeViews() {
        // Days run 1 (Monday) to 7 (Sunday); the number is both the view tag and the value sent to
        // the server in clubTimesSelect.
        for (int i = 1; i <= 7; i++) {
            TextView tx = new TextView(this);
            tx.setBackgroundResource(R.drawable.shape_play_time_not_select);
            int padding = (int) UnitUtils.dip2px(this, 6);
            tx.setPadding(padding, padding, padding, padding);
            tx.setSingleLine();
            tx.setTextColor(getResources().getColor(R.color.gray));
            tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if(i == 1) {
                tx.setText("星期一");
            } else if(i == 2) {
                tx.setText("星期二");
            } else if(i == 3) {
                tx.setText("星期三");
            } else if(i == 4) {
                tx.setText("星期四");
            } else if(i == 5) {
                tx.setText("星期五");
            } else if(i == 6) {
                tx.setText("星期六");
            } else if(i == 7) {
                tx.setText("星期日");
            }
            // Days already in clubTimesSelect from the club detail start highlighted, with the
            // main-colour text.
            if(clubTimesSelect.contains(i)) {
                tx.setBackgroundResource(R.drawable.shape_play_time);
                tx.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                tx.setBackgroundResource(R.drawable.shape_play_time_not_select);
                tx.setTextColor(getResources().getColor(R.color.gray));
            }
            tx.setTag(i);
            // clubTimes is filled here with 1 to 7, and this method runs once from onCreate.
            clubTimes.add(i);
            clubCreateTimeLayout.addView(tx);
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag stays a boxed Integer so that remove(tag) removes that value; with a
                    // primitive int, List.remove would treat it as an index, for example removing
                    // the element at position 3 instead of day 3.
                    Integer tag = (Integer) v.getTag();
                    if(tag != null) {
                        if(clubTimesSelect.contains(tag)) {
                            clubTimesSelect.remove(tag);
                            v.setBackgroundResource(R.drawable.shape_play_time_not_select);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.gray));
                        } else {
                            clubTimesSelect.add(tag);
                            v.setBackgroundResource(R.drawable.shape_play_time);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.main_color));
                        }
                    }
                }
            });
        }
    }

    /**
     * The back button closes without a result and the create button starts the edit submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.club_create:
                editClub();
                break;
        }
    }
}
