/*
 * Shows a full-width dialog that loads the available user images from the server and shows them in
 * a grid. The constructor sets up the views and starts the request at once. On success the grid
 * gets an adapter. A failure status shows the server message in a toast, and a network error
 * reveals a panel that retries when tapped. Callers read the tapped image through
 * setOnItemClickListener, which attaches to the grid and can be called right after construction.
 */
package com.alsabex.sport.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.UserImage;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.UserImageListSC;

import java.util.List;

/**
 * 选择用户头像窗口
 */
public class UserImageChooseDialog extends Dialog {

    private ProgressBar progressBar;
    private LinearLayout resultNetworkError;
    /**
     * Set only by a successful response and null until then; getCount treats null as an empty
     * grid.
     */
    private List<UserImage> userImages;
    private GridView userImageGridView;

    public UserImageChooseDialog(Context context) {
        super(context, R.style.common_theme_dialog_light);
        //设置导入包的用户界面
        setContentView(R.layout.dialog_user_image);
        //触摸屏幕时取消
        setCanceledOnTouchOutside(true);
        // Edits the window's attribute object directly so that the dialog spans the full width.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;

        progressBar = (ProgressBar) findViewById(R.id.progress);
        userImageGridView = (GridView) findViewById(R.id.image_gridview);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        // Tapping the error panel hides it and repeats the same request.
        resultNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultNetworkError.setVisibility(View.GONE);
                getUserImageList();
            }
        });

        // The first load begins during construction, before the dialog is shown.
        getUserImageList();
    }

    private void getUserImageList() {
        // The spinner is shown on every attempt, retries included, and both callbacks hide it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        BaseStringRequest request = new BaseStringRequest(RequestURL.USER_IMAGE_LIST, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                UserImageListSC userImageListSC = JSON.parseObject(response, UserImageListSC.class);
                if (userImageListSC.getStatus() == ResponseCode.SUCCESS) {
                    // Unlike the ball type dialog, no extra entry is added, so grid positions
                    // match the server's list one to one.
                    userImages = userImageListSC.getData();
                    // Each successful load sets a new adapter, which reads the userImages field
                    // directly.
                    userImageGridView.setAdapter(new UserImageAdapter());
                } else {
                    // Any status other than SUCCESS leaves the grid as it was and only shows the
                    // message.
                    ToastUtils.showToast(getContext(), userImageListSC.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Only transport errors reveal the retry panel; a failed status in a parsed
                // response does not.
                resultNetworkError.setVisibility(View.VISIBLE);
            }
        });
        // Both time arguments are 600000 ms, so the two cache durations of this request are equal.
        request.setShouldCache(true, 600000L, 600000L);//缓存10分钟
        LoveSportApplication.getRequestQueue().add(request);
    }

    /**
     * Positions passed to the listener index userImages directly, so getItem at that position
     * gives the chosen UserImage.
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener itemClick) {
        userImageGridView.setOnItemClickListener(itemClick);
    }

    class UserImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userImages == null ? 0 : userImages.size();
        }

        @Override
        public Object getItem(int position) {
            return userImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0, so callers must tell cells apart by position or by getItem,
            // not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Cells are recycled: a view and holder are created only when no old view is offered;
            // otherwise the holder in the tag saves a repeated findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the layout attributes on the item's root are not
                // resolved against the grid.
                convertView = getLayoutInflater().inflate(R.layout.dialog_user_image_item, null);
                viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Hands the entry's img string and the recycled image view to the shared ImageLoader
            // instance, which fills the view.
            ImageLoader.getInstance().displayImage(userImages.get(position).getImg(), viewHolder.img);

            return convertView;
        }
    }

    /**
     * Caches the cell's image view and is stored as the cell's tag.
     */
    class ViewHolder {
        private ImageView img;
    }
}
