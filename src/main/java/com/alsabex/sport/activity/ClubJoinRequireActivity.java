/*
 * Shows a club's join requirement text, passed in through the intent under PARAMS_KEY_REQUIRE, and
 * closes on the header back button.
 */
package com.alsabex.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.sport.R;

/**
 * 俱乐部要求
 */
public class ClubJoinRequireActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    private ImageButton headerLeft;

    /**
     * 抬头
     */
    private TextView headerTitle;

    /**
     * 俱乐部加入条件
     */
    private TextView clubJoinRequire;

    public static final String PARAMS_KEY_REQUIRE = "club_require";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_join_require);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.club_join_require_title);
        clubJoinRequire = (TextView) findViewById(R.id.club_join_require);
        headerLeft.setOnClickListener(this);
        // A missing extra gives null, and a null or blank value shows a fixed placeholder saying
        // there is no requirement, instead of an empty text view.
        String require = getIntent().getStringExtra(PARAMS_KEY_REQUIRE);
        if(StringUtils.isBlank(require)) {
            clubJoinRequire.setText("暂无加入要求");
        } else {
            clubJoinRequire.setText(require);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only listener registered here.
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
        }
    }

}
