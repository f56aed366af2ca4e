/*
 * Edits and publishes a club announcement. The club id and the current text arrive as intent
 * extras, and the text pre-fills the editor. On publish, the club id and the new text are posted
 * to the CLUB_EDIT endpoint through the shared Volley queue. On success the published text is
 * returned under PARAM_KEY_ANNOUNCEMENT with RESULT_OK and the screen closes. Otherwise a toast
 * shows the server message or a network hint.
 */
package com.alsabex.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.ResponseData;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.ClubAnnouncementEditCS;
import com.alsabex.sport.view.LoadingDialog;

/**
 * 发布公告界面
 */
public class ClubAnnouncementActivity extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Used both as the intent extra key and as the saved-state key for the club id.
	 */
	public static final String PARAM_KEY_CLUB_ID="club_id";

	/**
	 * The same key carries the existing text in and the published text back out in the result
	 * intent.
	 */
	public static final String PARAM_KEY_ANNOUNCEMENT="announcement";

	public static final int REQUEST_CODE_CLUB_EDIT_ANNOUNCEMENT=1100;
	
	private ImageButton headerLeft;
	private TextView headerTitle;
	private EditText clubAnnouncement;

	private LoadingDialog loadingDialog;

	private int clubID;

	private String announcement;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_announcement);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText("发布公告");

		clubAnnouncement=(EditText) findViewById(R.id.club_announcement);

		headerLeft.setOnClickListener(this);
		findViewById(R.id.club_announcement_publish).setOnClickListener(this);

		Intent it = getIntent();
		if(it!=null){
			// A missing extra leaves the club id at 0.
			clubID = it.getIntExtra(PARAM_KEY_CLUB_ID, 0);
			announcement=it.getStringExtra(PARAM_KEY_ANNOUNCEMENT);
			if(!StringUtils.isBlank(announcement)){
				clubAnnouncement.setText(announcement);
				// Puts the cursor at the end of the pre-filled text, so typing continues after it.
				clubAnnouncement.setSelection(announcement.length());
			}

		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState!=null){
			// Only the club id is saved here. The announcement field is not stored by this class.
			outState.putInt(PARAM_KEY_CLUB_ID, clubID);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			clubID = savedInstanceState.getInt(PARAM_KEY_CLUB_ID);
		}
	}

	/**
	 * 发布公告
	 */
	private void editClubAnnouncement(){
		// Declared final so the success callback can return exactly the text that was sent, even
		// if the field changes while the request is pending.
		final String annment=clubAnnouncement.getText().toString();
		// Input that StringUtils.isBlank rejects stops here with a toast, and no request is made.
		if(StringUtils.isBlank(annment)){
			ToastUtils.showToast(this, "请填写要发布的公告");
		}else{
			// The loading dialog is built on first use and reused for later attempts on the same
			// screen.
			if(loadingDialog==null){
				loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
			}
			loadingDialog.show();

			BaseStringRequest request=new BaseStringRequest(RequestURL.CLUB_EDIT, ClubAnnouncementEditCS.getParams(clubID, annment), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The dialog is dismissed before the body is parsed, so it closes whatever
					// status comes back.
					if(loadingDialog!=null){
						loadingDialog.dismiss();
					}
					ResponseData sc = JSON.parseObject(response, ResponseData.class);
					if(sc.getStatus()==ResponseCode.SUCCESS){
						ToastUtils.showToast(ClubAnnouncementActivity.this, "发布成功");
						Intent it=new Intent();
						it.putExtra(PARAM_KEY_ANNOUNCEMENT, annment);
						// The caller receives the new text with RESULT_OK and can update its own
						// display without fetching it again.
						setResult(RESULT_OK, it);
						finish();
					}else{
						ToastUtils.showToast(ClubAnnouncementActivity.this, sc.getMessage());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(loadingDialog!=null){
						loadingDialog.dismiss();
					}
					ToastUtils.showToast(ClubAnnouncementActivity.this, R.string.request_error_network_hint);
				}
			});
			LoveSportApplication.getRequestQueue().add(request);

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			// The soft keyboard is closed before leaving, since the announcement field may still
			// have focus.
			AppUtils.closeSoftInput(this, clubAnnouncement);
			finish();
			break;
		case R.id.club_announcement_publish:
			editClubAnnouncement();
			break;

		default:
			break;
		}
	}

}
