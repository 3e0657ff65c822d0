/*
 * A plain Dialog whose only content is a ProgressBar created for the same context.
 */
package com.dalmelix.app;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 页面加载时显示的进度框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
