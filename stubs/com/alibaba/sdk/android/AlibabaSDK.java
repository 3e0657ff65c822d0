/*
 * Stand-in for the Alibaba OneSDK (not served by the registries here): inits on this device only,
 * with no server behind it.
 */
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.trace.AliSDKLogger;
import com.alibaba.sdk.android.trace.CrashHandler;

import java.io.File;

public class AlibabaSDK {
    private static CloudPushService pushService;

    /** Sets the SDK's trace file, installs its crash handler and reports onSuccess on the main thread. */
    public static void asyncInit(Context context, final InitResultCallback callback) {
        AliSDKLogger.setTraceFile(new File(context.getFilesDir(), "alisdk/trace.log").getPath());
        new CrashHandler().install();
        pushService = new CloudPushService();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static <T> T getService(Class<T> type) {
        // Any type but CloudPushService gives null in this stub, unlike the OneSDK, which hands
        // out each service it registered.
        return type == CloudPushService.class ? type.cast(pushService) : null;
    }
}
