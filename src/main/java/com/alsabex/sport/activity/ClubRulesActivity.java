/*
 * Shows a club's joining rules, which the caller passes as a string extra under PARAMS_KEY_RULES,
 * or a fixed placeholder text when the rules are blank. The header's left button closes the
 * screen.
 */
package com.alsabex.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.sport.R;

public class ClubRulesActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra key; the starting screen puts the rules text under it before launching this
     * activity.
     */
    public static final String PARAMS_KEY_RULES = "club_rules";

    private ImageButton headerLeft;

    private TextView headerTitle;
    private TextView clubRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_rules);

        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.club_rules_title);

        clubRules = (TextView) findViewById(R.id.club_rules);
        headerLeft.setOnClickListener(this);

        String rules = getIntent().getStringExtra(PARAMS_KEY_RULES);
        // Only a blank value is replaced, so any non-blank rules text from the caller is shown
        // unchanged.
        if (StringUtils.isBlank(rules)) {
            clubRules.setText("暂无加入要求");
        } else {
            clubRules.setText(rules);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is registered with this listener, so all other ids fall
        // through.
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            default:
                break;
        }
    }

}
