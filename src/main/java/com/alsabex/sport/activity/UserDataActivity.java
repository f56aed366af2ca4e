/*
 * Loads the user's profile from the server when the screen opens and shows each field as a label
 * followed by its value. If the request fails, a tappable error panel appears, and tapping it runs
 * the request again. A token-failure status opens the login screen for a result: a successful
 * login repeats the fetch, and any other outcome closes this screen. The header's right button
 * passes the loaded UserData to the edit screen, and an OK result from it redraws the view from
 * the returned object without fetching again. Requests are tagged with this activity so that
 * onDestroy can cancel any still pending.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Enumerations;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.UserData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.UserDataCS;
import com.alsabex.sport.json.UserDataSC;
import com.alsabex.sport.view.LoadingDialog;

public class UserDataActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private ImageButton headerLeft;
    private TextView headerTitle;
    private TextView headerRight;

    private LinearLayout userDataLayout;
    private ImageView userDataHeader;
    private TextView userDataNickName;
    private TextView userDataPlayerNum;
    private TextView userDataSex;
    private TextView userDataAddr;
    private TextView userDataAge;
    private TextView userDataPosition;
    private TextView userDataGoodAt;
    private TextView userDataCareer;

    private LinearLayout resultNetworkError;

    /**
     * The profile last passed to fillUserData. It stays null until a load succeeds, and editing is
     * allowed only while it is non-null.
     */
    private UserData userData;
    /**
     * Created on the first fetch and reused by retries. It is dismissed in both request callbacks
     * and again in onDestroy.
     */
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.user_data_title);
        headerRight = (TextView) findViewById(R.id.header_right);
        userDataLayout = (LinearLayout) findViewById(R.id.user_data_layout);
        userDataHeader = (ImageView) findViewById(R.id.user_data_header);
        userDataNickName = (TextView) findViewById(R.id.user_data_nickname);
        userDataPlayerNum = (TextView) findViewById(R.id.user_data_player_num);
        userDataSex = (TextView) findViewById(R.id.user_data_sex);
        userDataAddr = (TextView) findViewById(R.id.user_data_addr);
        userDataAge = (TextView) findViewById(R.id.user_data_age);
        userDataPosition = (TextView) findViewById(R.id.user_data_position);
        userDataGoodAt = (TextView) findViewById(R.id.user_data_good_at);
        userDataCareer = (TextView) findViewById(R.id.user_data_career);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);

        // The content layout is made visible only by fillUserData, so nothing but the header shows
        // until a successful response arrives.
        getUserData();
    }

    /**
     * 从服务器端获取用户信息
     */
    private void getUserData() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.common_loading));
        }
        loadingDialog.show();
        // The result is handled by one of two callbacks: the listener receives the response body,
        // and the error listener receives transport failures.
        BaseStringRequest request = new BaseStringRequest(RequestURL.USER_DATA_DETAIL, UserDataCS.getParams(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A null body is logged as an empty string.
                LogUtils.d("onResponse", null == response ? "" : response);
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                UserDataSC userDataSC = JSON.parseObject(response, UserDataSC.class);
                // There are three outcomes. SUCCESS fills the view. TOKEN_FAIL sends the user to
                // login, and that result returns through onActivityResult. Any other status shows
                // the server's message and leaves the panels as they are.
                if (userDataSC.getStatus() == ResponseCode.SUCCESS) {
                    fillUserData(userDataSC.getData());
                } else if (userDataSC.getStatus() == ResponseCode.TOKEN_FAIL) {
                    startActivityForResult(new Intent(UserDataActivity.this, UserLoginActivity.class), UserLoginActivity.REQUEST_CODE_LOGIN);
                } else {
                    ToastUtils.showToast(UserDataActivity.this, userDataSC.getMessage());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                // The panel itself is the retry control; see the result_network_error case in
                // onClick.
                resultNetworkError.setVisibility(View.VISIBLE);
            }
        });
        // This tag is what cancelAll(this) matches in onDestroy.
        request.setTag(this);
        LoveSportApplication.getRequestQueue().add(request);
    }

    /**
     * 填充用户信息
     */
    private void fillUserData(UserData data) {
        // The field is assigned even when the data is null, and a null value keeps the edit button
        // inactive.
        this.userData = data;
        if (null != userData) {
            userDataLayout.setVisibility(View.VISIBLE);
            // Hides the error panel, which may still be showing from an earlier failed attempt.
            resultNetworkError.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(data.getImg(), userDataHeader);
            // Each line joins a localized tag and the raw value with "%s%s". For example, a tag
            // "Name:" and a name "abc" give "Name:abc".
            userDataNickName.setText(String.format("%s%s", getString(R.string.user_data_nickname_tag), userData.getName()));
            userDataPlayerNum.setText(String.format("%s%s", getString(R.string.user_data_player_num_tag), userData.getPlayer_num()));
            // A sex code that matches none of the three enum values leaves the previous text in
            // place.
            if (userData.getSex() == Enumerations.Sex.UNKNOW.getData()) {//保密
                userDataSex.setText(String.format("%s%s", getString(R.string.user_data_sex_tag), "保密"));
            } else if (userData.getSex() == Enumerations.Sex.MAN.getData()) {//男
                userDataSex.setText(String.format("%s%s", getString(R.string.user_data_sex_tag), "男"));
            } else if (userData.getSex() == Enumerations.Sex.WOMAN.getData()) {//女
                userDataSex.setText(String.format("%s%s", getString(R.string.user_data_sex_tag), "女"));
            }
            userDataAddr.setText(String.format("%s%s", getString(R.string.user_data_addr_tag), userData.getAddress()));
            // The age line shows the raw birthday value exactly as received.
            userDataAge.setText(String.format("%s%s", getString(R.string.user_data_age_tag), userData.getBirthday()));
            userDataPosition.setText(String.format("%s%s", getString(R.string.user_data_position_tag), userData.getPoint()));
            userDataGoodAt.setText(String.format("%s%s", getString(R.string.user_data_good_at_tag), userData.getBe_good_at()));
            userDataCareer.setText(String.format("%s%s", getString(R.string.user_data_career_tag), userData.getCareer()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left://返回
                finish();
                break;
            case R.id.header_right://编辑
                // Does nothing until a profile has loaded. The same UserData instance is sent as
                // the extra, and an edited copy comes back in onActivityResult.
                if (null != userData) {
                    Intent it = new Intent(this, UserDataEditActivity.class);
                    it.putExtra(UserDataEditActivity.USER_DATA_KEY, userData);
                    startActivityForResult(it, UserDataEditActivity.USER_DATA_EDIT);
                }
                break;
            case R.id.result_network_error://无数据或网络错误
                // The panel is hidden before retrying. A new failure shows it again through
                // onErrorResponse.
                resultNetworkError.setVisibility(View.GONE);
                getUserData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UserLoginActivity.REQUEST_CODE_LOGIN) {
            // Only RESULT_OK with a non-null intent counts as a completed login. A cancelled login
            // closes this screen, because the profile cannot be loaded without one.
            if (resultCode == RESULT_OK && null != data) {
                getUserData();
            } else {
                finish();
            }
        } else if (requestCode == UserDataEditActivity.USER_DATA_EDIT) {
            // A cancelled edit, or an OK result without a UserData extra, leaves the current
            // display unchanged.
            if (resultCode == RESULT_OK && null != data) {
                UserData ud = (UserData) data.getSerializableExtra(UserDataEditActivity.USER_DATA_KEY);
                if (null != ud) {
                    userData = ud;
                    // fillUserData assigns userData again, so the assignment above only matters if
                    // that method changes.
                    fillUserData(userData);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // 关闭加载框，并取消未返回的请求
        if (null != loadingDialog) {
            // Volley does not deliver callbacks for cancelled requests, so a late response cannot
            // touch the views of a destroyed activity.
            loadingDialog.dismiss();
        }
        LoveSportApplication.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
