/*
 * Shows a modal progress dialog with a message text that touches outside the dialog cannot
 * dismiss, and that setMessage can change while it is open.
 */
package com.alsabex.sport.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alsabex.sport.R;

/**
 * 加载中提示弹出窗口
 */
public class LoadingDialog extends Dialog {

    private TextView message;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.common_theme_dialog_light);
        //设置导入包的用户界面
        setContentView(R.layout.dialog_loading);
        //触摸屏幕时不取消
        setCanceledOnTouchOutside(false);
        this.message = (TextView) findViewById(R.id.loading_msg);
        this.message.setText(message);
    }

    /**
     * Only the text changes, so it can be called while the dialog is showing.
     */
    public void setMessage(String message) {
        this.message.setText(message);
    }
}
