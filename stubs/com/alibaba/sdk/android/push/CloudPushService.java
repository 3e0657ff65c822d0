/*
 * Stand-in for the Alibaba cloud push service (not served by the registries here): it gives this
 * device an id of its own; no push server is reached.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private String deviceId;

    /** Gives this device a push id, kept on the device across starts, then reports onSuccess. */
    public void register(Context context, CommonCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("alisdk_push", Context.MODE_PRIVATE);
        String id = sp.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).commit();
        }
        deviceId = id;
        // Always succeeds in this stub; the real service calls onFailed when server registration
        // fails.
        callback.onSuccess();
    }

    public String getDeviceId() {
        return deviceId;
    }
}
