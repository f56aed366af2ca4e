/*
 * Shows a two-page pager, a club page and a "mine" page, supplied by AcceptPagerAdapter, with an
 * underline indicator under two header tabs. Tapping a tab moves the pager. Selecting a page
 * slides the indicator and calls initData on that page's fragment. The header's right button opens
 * a lazily built ball-type dialog. Picking a type there shows its name in the header and passes it
 * to both fragments.
 */
package com.alsabex.sport.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.adapter.AcceptPagerAdapter;
import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.view.BallTypeChooseDialog;

public class AcceptActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	
	private ImageButton headerLeft;
	private TextView headerTitle;
	private TextView headerRight;

	private TextView acceptClubTab;
	private TextView acceptMineTab;
	private View acceptTabLine;
	private ViewPager acceptViewPager;
	private AcceptPagerAdapter acceptPagerAdapter;

	private BallTypeChooseDialog ballTypeChooseDialog;
	private BallType ballType;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerRight = (TextView) findViewById(R.id.header_right);
		headerTitle.setText(R.string.accept_title);
		acceptClubTab=(TextView) findViewById(R.id.accept_club_tab);
		acceptMineTab=(TextView) findViewById(R.id.accept_mine_tab);
		acceptTabLine=findViewById(R.id.accept_tab_line);
		acceptViewPager=(ViewPager) findViewById(R.id.accept_viewpaper);

		headerLeft.setOnClickListener(this);
		headerRight.setOnClickListener(this);
		acceptClubTab.setOnClickListener(this);
		acceptMineTab.setOnClickListener(this);
		acceptViewPager.setOnPageChangeListener(this);

		DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
		FrameLayout.LayoutParams params= (FrameLayout.LayoutParams)acceptTabLine.getLayoutParams();
		// Half the screen width makes the indicator span exactly one of the two tabs, and
		// moveTopSelect shifts it by whole multiples of this width.
		params.width=dm.widthPixels/2;
		acceptTabLine.setLayoutParams(params);

		acceptPagerAdapter=new AcceptPagerAdapter(getSupportFragmentManager());
		acceptViewPager.setAdapter(acceptPagerAdapter);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.accept_club_tab:
			// Moving to a different page fires onPageSelected, which does the indicator animation
			// and data load, so the click handler only changes the page.
			acceptViewPager.setCurrentItem(0,true);
			break;
		case R.id.accept_mine_tab:
			acceptViewPager.setCurrentItem(1,true);
			break;
		case R.id.header_right:
			showBallTypeDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog's adapter supplies BallType items, so the selected row is cast directly.
		ballType=(BallType) parent.getAdapter().getItem(position);
		if(ballType!=null){
			headerRight.setText(ballType.getName());
			// This callback only comes from the dialog, which showBallTypeDialog has already
			// created, so it is non-null here.
			ballTypeChooseDialog.dismiss();
			// Both fragments get the new type, not just the one on screen.
			acceptPagerAdapter.getAcceptClubFragment().setBallType(ballType);
			acceptPagerAdapter.getAcceptPlayerFragment().setBallType(ballType);
		}
	}

	private void showBallTypeDialog(){
		// The dialog is built once and reused, and its item listener is attached only at that
		// first build.
		if(ballTypeChooseDialog==null){
			ballTypeChooseDialog = new BallTypeChooseDialog(this);
			ballTypeChooseDialog.setOnItemClickListener(this);
		}
		ballTypeChooseDialog.show();

	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int page) {
		if(page==0){
			// Page 0 slides the indicator from the right slot (1) back to the left slot (0), and
			// page 1 does the reverse.
			moveTopSelect(1, 0);
			if(acceptPagerAdapter!=null){
				// initData runs on every selection of this page, so switching tabs reloads that
				// page's data.
				acceptPagerAdapter.getAcceptClubFragment().initData();
			}
		}else if(page==1){
			moveTopSelect(0, 1);
			if(acceptPagerAdapter!=null){
				acceptPagerAdapter.getAcceptPlayerFragment().initData();
			}
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	public void moveTopSelect(int oldIndex,int selectIndex) {
		// The view's laid-out position stays at x = 0, so offsets are absolute. For example, on a
		// 1080 px wide screen the width is 540, and moving from 0 to 1 animates x from 0 to 540.
		TranslateAnimation animation= new TranslateAnimation(acceptTabLine.getWidth()*oldIndex, acceptTabLine.getWidth()*selectIndex, 0, 0);
		animation.setDuration(200);
		// A TranslateAnimation does not move the view's layout, so fill-after is what keeps the
		// indicator at its end position once the 200 ms ends.
		animation.setFillAfter(true);
		// The parent is a FrameLayout, so bringing the indicator to the front keeps it drawn above
		// its sibling views.
		acceptTabLine.bringToFront();
		acceptTabLine.startAnimation(animation);
	}

}
