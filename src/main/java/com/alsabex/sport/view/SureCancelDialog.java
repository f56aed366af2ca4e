/*
 * Shows a confirmation dialog with a message and two buttons, left and right. Touching outside
 * does not dismiss it, and the caller decides what each button does by attaching click listeners.
 */
package com.alsabex.sport.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsabex.sport.R;

/**
 * 确定取消弹出窗口
 */
public class SureCancelDialog extends Dialog {

    private TextView dialogMessage;
    private Button dialogLeft, dialogRight;

    public SureCancelDialog(Context context, String message) {
        // Uses the plain dialog style rather than the light style of the other dialogs.
        super(context, R.style.common_theme_dialog);
        //设置导入包的用户界面
        setContentView(R.layout.dialog_sure_cancel);
        //不能触摸屏幕取消
        setCanceledOnTouchOutside(false);
        dialogMessage = (TextView) findViewById(R.id.dialog_msg);
        dialogMessage.setText(message);
        dialogLeft = (Button) findViewById(R.id.dialog_left);
        dialogRight = (Button) findViewById(R.id.dialog_right);
    }

    //即时间更改提示消息
    public void setMessage(String message) {
        dialogMessage.setText(message);
    }

    /**
     * No button dismisses the dialog by itself, so the listener passed in must call dismiss if the
     * dialog should close.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        if (dialogLeft != null)
            dialogLeft.setOnClickListener(listener);
    }

    /**
     * The null check only skips the call when the layout lacks this button; a button with no
     * listener does nothing when tapped.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        if (dialogRight != null)
            dialogRight.setOnClickListener(listener);
    }
}
