/*
 * Stand-in for the Alibaba cloud push receiver (not served by the registries here): it turns a push
 * broadcast into onNotification or onMessage. No push server sends them here.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.NOTIFICATION";
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, new CPushMessage(title, content));
        } else if (ACTION_NOTIFICATION.equals(intent.getAction())) {
            Map<String, String> extras = new HashMap<>();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    extras.put(key, String.valueOf(bundle.get(key)));
                }
            }
            extras.remove("title");
            extras.remove("content");
            onNotification(context, title, content, extras);
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extras);

    protected abstract void onMessage(Context context, CPushMessage message);
}
