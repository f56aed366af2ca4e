/*
 * Shows a full-width dialog that loads ball types from the server and lists them, with an extra
 * "全部" entry placed first. The constructor sets up the views and starts the request straight away.
 * On success the list gets an adapter. A failure status shows the server message in a toast, and a
 * network error reveals a panel that retries when tapped. Callers read the user's choice through
 * setOnItemClickListener, which attaches to the list view and can be called right after
 * construction.
 */
package com.alsabex.sport.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.RequestURL;
import com.alsabex.sport.constant.ResponseCode;
import com.alsabex.sport.entity.BallType;
import com.alsabex.sport.http.BaseStringRequest;
import com.alsabex.sport.json.BallTypeListSC;

import java.util.List;

/**
 * 选择球类型弹出窗口
 */
public class BallTypeChooseDialog extends Dialog {

    private ProgressBar progressBar;
    private LinearLayout resultNetworkError;
    /**
     * Set only by a successful response and null until then; getCount treats null as an empty
     * list.
     */
    private List<BallType> ballTypes;
    private ListView ballListView;

    public BallTypeChooseDialog(Context context) {
        super(context, R.style.common_theme_dialog_light);
        //设置导入包的用户界面
        setContentView(R.layout.dialog_ball_type);
        //触摸屏幕时取消
        setCanceledOnTouchOutside(true);
        // Edits the window's attribute object directly so that the dialog spans the full width.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;

        progressBar = (ProgressBar) findViewById(R.id.progress);
        ballListView = (ListView) findViewById(R.id.ball_listview);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        // Tapping the error panel hides it and repeats the same request.
        resultNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultNetworkError.setVisibility(View.GONE);
                getBallTypeList();
            }
        });

        // The first load begins during construction, before the dialog is shown.
        getBallTypeList();
    }

    private void getBallTypeList() {
        // The spinner is shown on every attempt, retries included, and both callbacks hide it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        BaseStringRequest request = new BaseStringRequest(RequestURL.BALL_TYPE, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                BallTypeListSC ballTypeListSC = JSON.parseObject(response, BallTypeListSC.class);
                if (ballTypeListSC.getStatus() == ResponseCode.SUCCESS) {
                    ballTypes = ballTypeListSC.getData();
                    // Adds an entry with id 0 at index 0, so position 0 is always the all-types
                    // choice and the server's types move to positions 1 onward; with three server
                    // types, for example, the list shows four rows.
                    ballTypes.add(0, new BallType(0, "全部"));
                    // Each successful load sets a new adapter, which reads the ballTypes field
                    // directly.
                    ballListView.setAdapter(new BallTypeAdapter());
                } else {
                    // Any status other than SUCCESS leaves the list as it was and only shows the
                    // message.
                    ToastUtils.showToast(getContext(), ballTypeListSC.getMessage());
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
     * Positions passed to the listener index ballTypes, where 0 is the added all-types entry.
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener itemClick) {
        ballListView.setOnItemClickListener(itemClick);
    }

    class BallTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ballTypes == null ? 0 : ballTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return ballTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers must tell rows apart by position or by getItem,
            // not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a view and holder are created only when no old view is offered;
            // otherwise the holder in the tag saves a repeated findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the layout attributes on the item's root are not
                // resolved against the list.
                convertView = getLayoutInflater().inflate(R.layout.dialog_ball_type_item, null);
                viewHolder.ballTypeName = (TextView) convertView.findViewById(R.id.balltype_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.ballTypeName.setText(ballTypes.get(position).getName());

            return convertView;
        }
    }

    /**
     * Caches the row's text view and is stored as the row's tag.
     */
    class ViewHolder {
        private TextView ballTypeName;
    }
}
