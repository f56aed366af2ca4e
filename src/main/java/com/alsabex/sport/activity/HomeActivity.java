/*
 * Main menu screen: four tiles open the accept, club list, club create and create-match screens,
 * and a text line shows the location stored in shared preferences. A Timer refreshes that line
 * every 4 seconds while the screen is visible; onStop cancels it and onRestart starts a new one.
 * After the first layout, the join-club, create-club and create-match tiles get heights equal to
 * the join-club tile's width. Back must be pressed twice within 3 seconds to leave.
 */
package com.alsabex.sport.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.constant.Constants;
import com.alsabex.sport.utils.VersionUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageButton headerLeft;

    private TextView headerTitle;
    private TextView homeAddress;
    private LinearLayout homeAcceptSport;
    private LinearLayout homeJoinClub;
    private LinearLayout homeCreateClub;
    private LinearLayout homeCreatePlay;

    /**
     * Null whenever no refresh is scheduled; onRestart relies on that to decide whether to start
     * one.
     */
    private Timer mTimer = null;

    /**
     * Back presses counted within the current 3-second window; it reaches at most 1 before the
     * screen finishes.
     */
    private int backClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerLeft.setVisibility(View.GONE);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.app_name);
        homeAddress = (TextView) findViewById(R.id.home_address);
        homeAcceptSport = (LinearLayout) findViewById(R.id.home_accept_sport);
        homeJoinClub = (LinearLayout) findViewById(R.id.home_join_club);
        homeCreateClub = (LinearLayout) findViewById(R.id.home_create_club);
        homeCreatePlay = (LinearLayout) findViewById(R.id.home_create_play);

        headerLeft.setOnClickListener(this);
        homeAcceptSport.setOnClickListener(this);
        homeJoinClub.setOnClickListener(this);
        homeCreateClub.setOnClickListener(this);
        homeCreatePlay.setOnClickListener(this);

        initBarHeight();
        refreshAddress();
    }

    /**
     * Widths are 0 until layout has run, so the sizing waits for a global layout pass.
     */
    private void initBarHeight() {
        homeJoinClub.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                LogUtils.d("HomeActivity", "addOnGlobalLayoutListener");
                // The listener removes itself on its first call so the sizing runs once.
                // removeOnGlobalLayoutListener exists from Jelly Bean on; older versions need
                // removeGlobalOnLayoutListener.
                if (VersionUtils.hasJellyBean()) {
                    homeJoinClub.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    homeJoinClub.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // For example, a join tile 320 px wide sets all three tiles to 320 px tall, making
                // them square at that width. The heights are written into each view's own layout
                // params object.
                int width = homeJoinClub.getWidth();
                LinearLayout.LayoutParams joinClubParams = (LinearLayout.LayoutParams) homeJoinClub.getLayoutParams();
                joinClubParams.height = width;
                LinearLayout.LayoutParams createClubParams = (LinearLayout.LayoutParams) homeCreateClub.getLayoutParams();
                createClubParams.height = width;
                LinearLayout.LayoutParams createPlayParams = (LinearLayout.LayoutParams) homeCreatePlay.getLayoutParams();
                createPlayParams.height = width;
            }
        });
    }

    private void refreshAddress() {
        // A cancelled Timer cannot schedule tasks again, so each start creates a new one.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the text update is posted to the UI
                // thread. The first run is immediate, then it repeats every 4000 ms.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        homeAddress.setText(SharedPreferencesUtils.getString(getApplicationContext(), Constants.SHARE_KEY_LOCATION));
                    }
                });
            }
        }, 0, 4000);
    }

    @Override
    protected void onStop() {
        // Stops polling while hidden and clears the field so onRestart knows to start a new timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate already started a timer, so only a return after onStop needs a new one.
        if (mTimer == null) {
            refreshAddress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.home_accept_sport:
                startActivity(new Intent(HomeActivity.this, AcceptActivity.class));
                break;
            case R.id.home_join_club:
                startActivity(new Intent(HomeActivity.this, ClubListActivity.class));
                break;
            case R.id.home_create_club:
                startActivity(new Intent(HomeActivity.this, ClubCreateActivity.class));
                break;
            case R.id.home_create_play:
                startActivity(new Intent(HomeActivity.this, CreatePlayActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the first press the count goes from 0 to 1, a toast asks for another press, a
            // reset to 0 is posted for 3000 ms later, and the event is consumed. A second press
            // before the reset finds the count at 1 and finishes the activity.
            if (backClickCount < 1) {
                backClickCount++;
                ToastUtils.showToast(this, "再按一次退出约战");
                headerTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backClickCount = 0;
                    }
                }, 3000);
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
