/*
 * Receives push notifications and saves their "webUrl" extra, so the push screen later opens that
 * page. Pass-through messages are ignored.
 */
package com.dalmelix.app;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public class MyPushReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    String TAG = "MyPushReceiver";

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extras) {
        Log.e(TAG, "title:" + title + " summary:" + summary + " extras:" + extras.toString());

        // A notification without a "webUrl" extra stores null, which clears the key, so the
        // default site address is used.
        try {
            AppConst.setPushUrl(context,extras.get("webUrl") );
        } catch (Exception e1) {
            Log.e(TAG, e1.getMessage());
        }
    }

    /**
     * 透传消息（不处理）
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {

    }
}
