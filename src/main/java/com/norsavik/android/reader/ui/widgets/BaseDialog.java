/*
 * Dialog that sits at the bottom of the screen by default, because every constructor applies
 * bottom gravity to its window. show then stretches the window to the display width once the
 * dialog is showing, and callers can move the dialog with setGravity2.
 */
package com.norsavik.android.reader.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    private void initGravity(Context context) {
        int gravity = defaultGravity();
        setGravity2(gravity);
    }

    private int defaultGravity() {
        // 默认位置为底部
        return Gravity.BOTTOM;
    }

    public void setGravity2(int gravity) {
        getWindow().setGravity(gravity);
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show, so the width is read from the display each time the dialog opens.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        getWindow().setAttributes(lp);
    }

    protected BaseDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initGravity(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        initGravity(context);
    }


    public BaseDialog(Context context) {
        super(context);
        initGravity(context);
    }


}
