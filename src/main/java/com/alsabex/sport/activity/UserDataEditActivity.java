/*
 * Edits a full UserData profile received through the intent under USER_DATA_KEY and saves it to
 * the server. initUserData copies the object into the form. The sex radio group writes into
 * userData as soon as the selection changes, while the text fields are read back only when the
 * header's save button runs editUserData. On success the edited values are copied into the
 * application's stored login data, and the same UserData is returned under USER_DATA_KEY with
 * RESULT_OK, which UserDataActivity uses to redraw its view. Avatar choice uses a
 * UserImageChooseDialog, as in the completion screen, and userData is written to the
 * instance-state bundle and applied again on restore.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;
import com.alsabex.sport.constant.Enumerations;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.UserData;
import com.alsabex.sport.entity.UserImage;
import com.alsabex.sport.entity.UserLoginData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.UserDataEditCS;
import com.alsabex.sport.json.UserDataSC;
import com.alsabex.sport.view.LoadingDialog;
import com.alsabex.sport.view.UserImageChooseDialog;

public class UserDataEditActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * The request code UserDataActivity passes to startActivityForResult and checks for in its
     * onActivityResult.
     */
    public static final int USER_DATA_EDIT = 1000;
    /**
     * One key serves the incoming intent extra, the returned result extra and the saved-state
     * bundle.
     */
    public static final String USER_DATA_KEY = "user_data";

    private ImageButton headerLeft;
    private TextView headerTitle;
    private TextView headerRight;
    private ImageView userDataHeader;
    private EditText userDataNickName;
    private EditText userDataPlayerNum;
    private RadioGroup userDataSex;
    private EditText userDataAddr;
    private EditText userDataAge;
    private EditText userDataPosition;
    private EditText userDataGoodAt;
    private EditText userDataCareer;

    /**
     * The object being edited. It is changed in place by onCheckedChanged and editUserData, and
     * this same instance is returned as the result.
     */
    private UserData userData;
    private UserImage userImageSelect;//选择的用户头像

    private LoadingDialog loadingDialog;
    private UserImageChooseDialog userImageChooseDialog;//选择用户头像


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data_edit);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.user_data_edit_title);
        headerRight = (TextView) findViewById(R.id.header_right);
        headerRight.setText(R.string.common_save);
        headerRight.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.header_right_save, 0, 0);
        userDataHeader = (ImageView) findViewById(R.id.user_data_header);
        userDataNickName = (EditText) findViewById(R.id.user_data_nickname);
        userDataPlayerNum = (EditText) findViewById(R.id.user_data_player_num);
        userDataSex = (RadioGroup) findViewById(R.id.user_data_sex);
        userDataAddr = (EditText) findViewById(R.id.user_data_addr);
        userDataAge = (EditText) findViewById(R.id.user_data_age);
        userDataPosition = (EditText) findViewById(R.id.user_data_position);
        userDataGoodAt = (EditText) findViewById(R.id.user_data_good_at);
        userDataCareer = (EditText) findViewById(R.id.user_data_career);
        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        userDataHeader.setOnClickListener(this);
        // The listener is attached before initUserData runs. RadioGroup.check therefore fires
        // onCheckedChanged, which writes the same sex value back into the freshly assigned
        // userData.
        userDataSex.setOnCheckedChangeListener(this);

        Intent it = getIntent();
        UserData ud = (UserData) it.getSerializableExtra(USER_DATA_KEY);
        initUserData(ud);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            // Saves the userData object, which already holds radio changes and any fields written
            // by an earlier save attempt; text typed since then is not copied into it here.
            outState.putSerializable(USER_DATA_KEY, userData);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            UserData ud = (UserData) savedInstanceState.getSerializable(USER_DATA_KEY);
            // The restored object replaces the one taken from the intent in onCreate, and the form
            // is filled again from it.
            initUserData(ud);
        }
    }

    /**
     * 初始化用户信息
     */
    private void initUserData(UserData data) {
        // The field is assigned even when the data is null, in which case no views are filled.
        this.userData = data;
        if (null != userData) {
            ImageLoader.getInstance().displayImage(data.getImg(), userDataHeader);
            userDataNickName.setText(data.getName());
            // The player number and the birthday go through String.valueOf. For example, a
            // birthday of 25 shows as "25", and editUserData parses it back with Long.parseLong.
            userDataPlayerNum.setText(String.valueOf(data.getPlayer_num()));
            // An unrecognised sex code leaves the group's current check unchanged.
            if (userData.getSex() == Enumerations.Sex.UNKNOW.getData()) {//保密
                userDataSex.check(R.id.user_data_sex_unknow);
            } else if (userData.getSex() == Enumerations.Sex.MAN.getData()) {//男
                userDataSex.check(R.id.user_data_sex_man);
            } else if (userData.getSex() == Enumerations.Sex.WOMAN.getData()) {//女
                userDataSex.check(R.id.user_data_sex_woman);
            }
            userDataAddr.setText(userData.getAddress());
            userDataAge.setText(String.valueOf(userData.getBirthday()));
            userDataPosition.setText(userData.getPoint());
            userDataGoodAt.setText(userData.getBe_good_at());
            userDataCareer.setText(userData.getCareer());
        }
    }

    /**
     * 保存修改后的用户数据
     */
    private void editUserData() {
        // Avatar id 0 is sent when no new image has been picked in this session.
        int userImgId = 0;
        if (null != userImageSelect) {
            userImgId = userImageSelect.getId();
            Constants.HAS_CHANGE_USER_HEADER = true;
            userData.setImg(userImageSelect.getImg());
        }
        // Fields are copied into userData one at a time. If the age parse below returns early, the
        // name, player number and address have already been written.
        userData.setName(userDataNickName.getText().toString());
        userData.setPlayer_num(userDataPlayerNum.getText().toString());
        userData.setAddress(userDataAddr.getText().toString());
        // The age field is read back as a long into birthday, the same value initUserData wrote
        // with String.valueOf. An age that is not a whole number is not sent.
        try {
            userData.setBirthday(Long.parseLong(userDataAge.getText().toString()));
        } catch (NumberFormatException e) {
            ToastUtils.showToast(this, R.string.user_data_input_correct_age);
            return;
        }
        // These three fields are copied only after the age has parsed successfully.
        userData.setPoint(userDataPosition.getText().toString());
        userData.setBe_good_at(userDataGoodAt.getText().toString());
        userData.setCareer(userDataCareer.getText().toString());
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.show();
        // The request is built from the avatar id and the whole edited userData object.
        BaseStringRequest request = new BaseStringRequest(RequestURL.USER_DATA_EDIT, UserDataEditCS.getParams(userImgId, userData), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                // Only the status and the message of the parsed response are read here.
                UserDataSC userDataSC = JSON.parseObject(response, UserDataSC.class);
                if (userDataSC.getStatus() == ResponseCode.SUCCESS) {
                    ToastUtils.showToast(UserDataEditActivity.this, R.string.request_submit_success);
                    // Copies each edited field into the application's login data and persists it,
                    // so other screens see the new values.
                    UserLoginData userLoginData = LoveSportApplication.getInstance().getUserData();
                    if (null != userImageSelect) {
                        userLoginData.setImg(userImageSelect.getImg());
                    }
                    userLoginData.setName(userData.getName());
                    userLoginData.setPlayer_num(userData.getPlayer_num());
                    userLoginData.setAddress(userData.getAddress());
                    userLoginData.setBirthday(userData.getBirthday());
                    userLoginData.setPoint(userData.getPoint());
                    userLoginData.setBe_good_at(userData.getBe_good_at());
                    userLoginData.setCareer(userData.getCareer());
                    LoveSportApplication.getInstance().saveUserData(userLoginData);
                    Intent it = new Intent();
                    // Returns the same edited instance. UserDataActivity reads it under this key
                    // and redisplays it.
                    it.putExtra(USER_DATA_KEY, userData);
                    setResult(RESULT_OK, it);
                    finish();
                } else {
                    ToastUtils.showToast(UserDataEditActivity.this, userDataSC.getMessage());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                // A network failure only shows a toast, so the screen stays open with the edits in
                // place for another save.
                ToastUtils.showToast(UserDataEditActivity.this, R.string.request_error_network_hint);
            }

        });
        LoveSportApplication.getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.header_right:
                editUserData();
                break;
            case R.id.user_data_header:
                // The dialog is created once, with this activity as its item listener, and then
                // reused.
                if (null == userImageChooseDialog) {
                    userImageChooseDialog = new UserImageChooseDialog(this);
                    userImageChooseDialog.setOnItemClickListener(this);
                }
                userImageChooseDialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != userImageChooseDialog) {
            userImageChooseDialog.dismiss();
        }
        // The clicked adapter item becomes the avatar to send on save, and it is previewed right
        // away.
        userImageSelect = (UserImage) parent.getAdapter().getItem(position);
        if (null != userImageSelect) {
            ImageLoader.getInstance().displayImage(userImageSelect.getImg(), userDataHeader);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio id maps to its Sex enum value, which is written into userData straight away,
        // before any save. Ids not listed here are ignored.
        switch (checkedId) {
            case R.id.user_data_sex_unknow://保密
                userData.setSex(Enumerations.Sex.UNKNOW.getData());
                break;
            case R.id.user_data_sex_man://男
                userData.setSex(Enumerations.Sex.MAN.getData());
                break;
            case R.id.user_data_sex_woman://女
                userData.setSex(Enumerations.Sex.WOMAN.getData());
                break;
        }
    }
}
