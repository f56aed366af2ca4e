/*
 * Lets the user set a nickname, a player number and, optionally, an avatar, then submits them to
 * the server. Tapping the avatar opens a UserImageChooseDialog whose item clicks come back to
 * onItemClick, which records the chosen UserImage and previews it. On confirm, completeData checks
 * that both text fields are non-blank, sends the request, and on success updates the application's
 * stored login data, raises Constants.HAS_CHANGE_USER_HEADER, and finishes with RESULT_OK. Only
 * the two text fields are written to the instance-state bundle.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.entity.UserImage;
import com.alsabex.sport.entity.UserLoginData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.UserDataCompleteCS;
import com.alsabex.sport.view.LoadingDialog;
import com.alsabex.sport.view.UserImageChooseDialog;

public class UserDataCompleteActivity extends BaseFragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int REQUEST_CODE_COMPLETE_DATA = 10001;
    /**
     * Bundle keys for the two text fields, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String KEY_DATA_NICKNAME = "key_data_nickname";
    private static final String KEY_DATA_PLAYER_NUM = "key_data_player_num";

    private ImageButton headerLeft;
    private TextView headerTitle;
    private ImageView userDataCompleteHeader;
    private EditText userDataCompleteNickName;
    private EditText userDataCompletePlayerNum;
    private Button userDataCompleteOk;

    private UserImageChooseDialog userImageChooseDialog;//选择用户头像
    private LoadingDialog loadingDialog;
    /**
     * Stays null until an item is picked in the dialog. While it is null, completeData sends
     * avatar id 0 and keeps the stored image.
     */
    private UserImage userImageSelect;//选择的用户头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data_complete);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.user_data_complete_title);
        userDataCompleteHeader = (ImageView) findViewById(R.id.user_data_complete_header);
        userDataCompleteNickName = (EditText) findViewById(R.id.user_data_complete_nickname);
        userDataCompletePlayerNum = (EditText) findViewById(R.id.user_data_complete_player_num);
        userDataCompleteOk = (Button) findViewById(R.id.user_data_complete_ok);
        headerLeft.setOnClickListener(this);
        userDataCompleteOk.setOnClickListener(this);
        userDataCompleteHeader.setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putString(KEY_DATA_NICKNAME, userDataCompleteNickName.getText().toString());
            outState.putString(KEY_DATA_PLAYER_NUM, userDataCompletePlayerNum.getText().toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            String nickName = savedInstanceState.getString(KEY_DATA_NICKNAME);
            if (null != nickName) {
                userDataCompleteNickName.setText(nickName);
                // Moves the cursor to the end of the restored text. For example, "abc" puts the
                // selection at 3.
                userDataCompleteNickName.setSelection(nickName.length());
            }
            String playerNum = savedInstanceState.getString(KEY_DATA_PLAYER_NUM);
            if (null != playerNum) {
                userDataCompletePlayerNum.setText(playerNum);
                userDataCompletePlayerNum.setSelection(playerNum.length());
            }
        }
    }

    /**
     * 完善信息
     */
    private void completeData() {
        final String strNickName = userDataCompleteNickName.getText().toString();
        // The nickname is checked before the player number. The first blank field shows its own
        // toast and stops, so no request is sent.
        if (StringUtils.isBlank(strNickName)) {
            ToastUtils.showToast(this, R.string.user_data_complete_input_nickname);
            return;
        }
        final String strPlayerNum = userDataCompletePlayerNum.getText().toString();
        if (StringUtils.isBlank(strPlayerNum)) {
            ToastUtils.showToast(this, R.string.user_data_complete_input_player_num);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.show();
        // The avatar id is 0 when nothing was picked, and otherwise it is the chosen image's id.
        // The player number is sent as the raw text from the field.
        BaseStringRequest request = new BaseStringRequest(RequestURL.USER_DATA_COMPLETE,
                UserDataCompleteCS.getParams(null == userImageSelect ? 0 : userImageSelect.getId(), strNickName, strPlayerNum),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("onResponse", response);
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        ResponseData responseData = JSON.parseObject(response, ResponseData.class);
                        // Only SUCCESS changes local data. Any other status shows the server
                        // message and keeps the screen open, so the user can submit again.
                        if (responseData.getStatus() == ResponseCode.SUCCESS) {
                            // Set on every success, whether or not a new avatar was chosen.
                            Constants.HAS_CHANGE_USER_HEADER = true;
                            // Edits the application's login-data object in place and then persists
                            // it with saveUserData. The image is replaced only when one was
                            // chosen.
                            UserLoginData userLoginData = LoveSportApplication.getInstance().getUserData();
                            if (null != userImageSelect) {
                                userLoginData.setImg(userImageSelect.getImg());
                            }
                            userLoginData.setName(strNickName);
                            userLoginData.setPlayer_num(strPlayerNum);
                            LoveSportApplication.getInstance().saveUserData(userLoginData);
                            ToastUtils.showToast(UserDataCompleteActivity.this, R.string.request_submit_success);
                            Intent it = new Intent();
                            // The result extra uses the literal key "key_user_data", and the
                            // caller has to read that same key.
                            it.putExtra("key_user_data", userLoginData);
                            setResult(RESULT_OK, it);
                            finish();
                        } else {
                            ToastUtils.showToast(UserDataCompleteActivity.this, responseData.getMessage());
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                // A network failure only shows a toast, so the inputs stay filled and the user can
                // try again.
                ToastUtils.showToast(UserDataCompleteActivity.this, R.string.request_error_network_hint);
            }

        });
        LoveSportApplication.getRequestQueue().add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is closed first. The clicked adapter item then becomes the selection, and its
        // image replaces the header preview.
        if (null != userImageChooseDialog) {
            userImageChooseDialog.dismiss();
        }
        userImageSelect = (UserImage) parent.getAdapter().getItem(position);
        if (null != userImageSelect) {
            // This only updates the preview. Nothing is sent until the confirm button runs
            // completeData.
            ImageLoader.getInstance().displayImage(userImageSelect.getImg(), userDataCompleteHeader);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left://返回
                finish();
                break;
            case R.id.user_data_complete_header://修改头像
                // The dialog is built once, with this activity as its item listener, and later
                // taps reuse it.
                if (null == userImageChooseDialog) {
                    userImageChooseDialog = new UserImageChooseDialog(this);
                    userImageChooseDialog.setOnItemClickListener(this);
                }
                userImageChooseDialog.show();
                break;
            case R.id.user_data_complete_ok://确定
                completeData();
                break;
        }
    }
}
