/*
 * Collects the details of a new match, made either for a chosen club or by a player picking a ball
 * type, and posts them to the server. playType is switched by the type RadioGroup and decides two
 * things: whether the choose row opens the club picker activity or the ball type dialog, and which
 * create method the submit button runs. The time is picked with a date dialog that leads into a
 * time dialog, and both share one Calendar. Each create method checks its fields, shows a loading
 * dialog and sends the request. On success it finishes the screen, and on a token failure it opens
 * login.
 */
package com.alsabex.sport.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.DateUtils;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.entity.ClubData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.CreateClubPlayCS;
import com.alsabex.sport.json.CreatePlayerPlayCS;
import com.alsabex.sport.json.UserDataSC;
import com.alsabex.sport.view.BallTypeChooseDialog;
import com.alsabex.sport.view.LoadingDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * Handles button clicks, item taps from the ball type dialog's list, and both RadioGroups through
 * a single onCheckedChanged.
 */
public class CreatePlayActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup
        .OnCheckedChangeListener {

    private ImageButton headerLeft;

    private TextView headerTitle;
    private RadioGroup createPlayType;
    private LinearLayout createPlayChooseClub;
    private ImageView createPlayClubImg;
    private TextView createPlayClubName;
    private TextView createPlayTime;
    private EditText createPlayAddr;
    private RadioGroup createPlayPayWay;

    private BallTypeChooseDialog ballTypeChooseDialog;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private LoadingDialog loadingDialog;

    /**
     * Shared by the date and time dialogs: the date callback writes the day fields, and the time
     * callback adds the hour and minute and then reads the combined millis. It starts at the
     * current moment, which is also what the dialogs first show.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    // 2: club play, 1: player play
    private int playType = 2;
    /**
     * Set only in onActivityResult and cleared when switching to player play; createClubPlay
     * requires it.
     */
    private ClubData clubDataSelect;
    /**
     * Set from the ball type dialog and cleared when switching to club play; createPlayerPlay
     * requires it.
     */
    private BallType ballType;
    /**
     * Epoch millis of the chosen start. It stays 0 until a time is picked, and both create methods
     * reject 0 with a toast.
     */
    private long timeSelect;
    /**
     * Label sent to the server, set by the pay way RadioGroup; onCreate checks the first option.
     */
    private String payWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_play);

        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("发起约战");
        createPlayType = (RadioGroup) findViewById(R.id.create_play_type);
        createPlayChooseClub = (LinearLayout) findViewById(R.id.create_play_choose_club);
        createPlayClubImg = (ImageView) findViewById(R.id.create_play_club_img);
        createPlayClubName = (TextView) findViewById(R.id.create_play_club_name);
        createPlayTime = (TextView) findViewById(R.id.create_play_time);
        createPlayAddr = (EditText) findViewById(R.id.create_play_addr);
        createPlayPayWay = (RadioGroup) findViewById(R.id.create_play_pay_way);

        findViewById(R.id.create_play).setOnClickListener(this);

        headerLeft.setOnClickListener(this);
        createPlayTime.setOnClickListener(this);
        createPlayChooseClub.setOnClickListener(this);
        createPlayType.setOnCheckedChangeListener(this);
        createPlayPayWay.setOnCheckedChangeListener(this);

        // Runs after the listener was attached just above, so this check fires onCheckedChanged
        // and payWay gets its default label. With the order reversed, payWay would stay null until
        // the user taps an option.
        createPlayPayWay.check(R.id.pay_way_1);
    }

    /**
     * Checks club, time, address and pay way in that order and stops at the first missing one with
     * a toast. For example, with a club picked but no time set, only the time toast shows and
     * nothing is sent.
     */
    private void createClubPlay() {

        if (clubDataSelect == null) {
            ToastUtils.showToast(this, "请选一个俱乐部");
            return;
        }

        if (timeSelect <= 0) {
            ToastUtils.showToast(CreatePlayActivity.this, "请选择预定时间");
            return;
        }

        String addr = createPlayAddr.getText().toString();
        if (StringUtils.isBlank(addr)) {
            ToastUtils.showToast(this, "请输入约战地址");
            return;
        }
        if (StringUtils.isBlank(payWay)) {
            ToastUtils.showToast(this, "请输入付费方式");
            return;
        }

        // One loading dialog is created lazily and reused by both create methods and their
        // callbacks.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.show();

        // Both callbacks dismiss the loading dialog before doing anything else, so it closes on
        // success, server error and network failure alike.
        BaseStringRequest request = new BaseStringRequest(RequestURL.ANSWER,
                CreateClubPlayCS.getParams(clubDataSelect.getId(), timeSelect, addr, payWay), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("onResponse", response == null ? "" : response);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                UserDataSC sc = JSON.parseObject(response, UserDataSC.class);
                // Success ends this screen. A token failure opens login while this screen and its
                // entered fields stay underneath. Any other status shows the server's message.
                if (sc.getStatus() == ResponseCode.SUCCESS) {
                    ToastUtils.showToast(CreatePlayActivity.this, "约战成功");
                    CreatePlayActivity.this.finish();
                } else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
                    startActivity(new Intent(CreatePlayActivity.this, UserLoginActivity.class));
                } else {
                    ToastUtils.showToast(CreatePlayActivity.this, sc.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(CreatePlayActivity.this, R.string.request_error_network_hint);
            }
        });
        // Volley delivers the listeners on the main thread, so they can update views and start
        // activities directly.
        LoveSportApplication.getRequestQueue().add(request);
    }

    /**
     * Same flow as createClubPlay for player matches: the ball type replaces the club as the first
     * required field, and its id is sent in place of a club id.
     */
    private void createPlayerPlay() {
        if (ballType == null) {
            ToastUtils.showToast(this, "请选球类型");
            return;
        }
        if (timeSelect <= 0) {
            ToastUtils.showToast(CreatePlayActivity.this, "请选择预定时间");
            return;
        }
        String addr = createPlayAddr.getText().toString();
        if (StringUtils.isBlank(addr)) {
            ToastUtils.showToast(this, "请输入约战地址");
            return;
        }
        if (StringUtils.isBlank(payWay)) {
            ToastUtils.showToast(this, "请输入付费方式");
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.show();

        BaseStringRequest request = new BaseStringRequest(RequestURL.ANSWER,
                CreatePlayerPlayCS.getParams(ballType.getId(), timeSelect, addr, payWay), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("onResponse", response == null ? "" : response);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                UserDataSC sc = JSON.parseObject(response, UserDataSC.class);
                if (sc.getStatus() == ResponseCode.SUCCESS) {
                    ToastUtils.showToast(CreatePlayActivity.this, "约战成功");
                    CreatePlayActivity.this.finish();
                } else if (sc.getStatus() == ResponseCode.TOKEN_FAIL) {
                    startActivity(new Intent(CreatePlayActivity.this, UserLoginActivity.class));
                } else {
                    ToastUtils.showToast(CreatePlayActivity.this, sc.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(CreatePlayActivity.this, R.string.request_error_network_hint);
            }
        });
        LoveSportApplication.getRequestQueue().add(request);
    }

    /**
     * Builds the dialog once and routes its list taps to onItemClick; later calls show the same
     * instance again.
     */
    private void showBallTypeDialog() {
        if (ballTypeChooseDialog == null) {
            ballTypeChooseDialog = new BallTypeChooseDialog(this);
            ballTypeChooseDialog.setOnItemClickListener(this);
        }
        ballTypeChooseDialog.show();
    }

    /**
     * Opens the date step, and picking a date goes straight on to the time dialog, so timeSelect
     * is set only after both steps. The dialog is built once, so later opens reuse it instead of
     * reading the calendar again.
     */
    private void showDateDialog() {
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    showTimeDialog();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.show();
    }

    private void showTimeDialog() {
        if (timePickerDialog == null) {
            // Built once in 24-hour mode, which matches the HH pattern used to display the result.
            timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    // This is the only place timeSelect becomes positive, which is the condition
                    // both create methods check.
                    timeSelect = calendar.getTimeInMillis();
                    createPlayTime.setText(DateUtils.getStringByFormat(timeSelect, "yyyy-MM-dd HH:mm"));
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        }
        timePickerDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ball type dialog's list reports to this activity, so only taps from that list view
        // are handled.
        if (parent.getId() == R.id.ball_listview) {
            ballType = (BallType) parent.getAdapter().getItem(position);
            // The label is updated and the dialog dismissed only when the tapped position yields
            // an item.
            if (ballType != null) {
                createPlayClubName.setText(String.format("球类型：%s", ballType.getName()));
                ballTypeChooseDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.create_play_choose_club:
                // playType decides what this row picks: for club play, the club chooser activity,
                // whose result comes back through onActivityResult; for player play, the ball type
                // dialog.
                if (playType == 2) {
                    startActivityForResult(new Intent(CreatePlayActivity.this, UserClubChooseActivity.class), UserClubChooseActivity.REQUEST_CODE_CHOOSE_CLUB);
                } else if (playType == 1) {
                    showBallTypeDialog();
                }
                break;
            case R.id.create_play_time:
                showDateDialog();
                break;
            case R.id.create_play:
                if (playType == 2) {
                    createClubPlay();
                } else if (playType == 1) {
                    createPlayerPlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves both RadioGroups. The case labels are distinct ids, so the checked id
     * alone tells which group changed.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.create_play_club:
                // Switching type clears the other mode's choice so a stale selection is not kept,
                // and resets the row's prompt label.
                playType = 2;
                createPlayClubName.setText("选择我的俱乐部");
                ballType = null;
                break;
            case R.id.create_play_player:
                playType = 1;
                createPlayClubName.setText("选择球类型");
                clubDataSelect = null;
                createPlayClubImg.setVisibility(View.GONE);
                break;
            // Each pay option maps to a fixed label string that the create methods send as it is.
            case R.id.pay_way_1:
                payWay = "AA制";
                break;
            case R.id.pay_way_2:
                payWay = "输了付";
                break;
            case R.id.pay_way_3:
                payWay = "我付";
                break;
            case R.id.pay_way_4:
                payWay = "对方付";
                break;
            case R.id.pay_way_5:
                payWay = "其他";
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled picks and missing data, so backing out of the
        // chooser keeps the previous club.
        if (requestCode == UserClubChooseActivity.REQUEST_CODE_CHOOSE_CLUB && resultCode == Activity.RESULT_OK && data != null) {
            clubDataSelect = (ClubData) data.getSerializableExtra(UserClubChooseActivity.PARAMS_KEY_CLUB_DATA);
            if (clubDataSelect != null) {
                createPlayClubName.setText(clubDataSelect.getName());

                createPlayClubImg.setVisibility(View.VISIBLE);
                // Loads the club's image URL into the thumbnail, which was just made visible.
                ImageLoader.getInstance().displayImage(clubDataSelect.getImg(), createPlayClubImg);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
