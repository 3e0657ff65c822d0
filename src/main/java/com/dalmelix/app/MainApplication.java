/*
 * Starts the Alibaba SDK asynchronously when the process starts. Only after that succeeds does it
 * register this device with the cloud push channel. A failure at either step is only logged, and
 * nothing is retried, so push stays unregistered for that process.
 */
package com.dalmelix.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class MainApplication extends Application {


    private static final String TAG = "Init";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity is created, so push registration starts even
        // when no screen is opened.
        initOneSDK(this);
    }


    /**
     * 要使用百川的相关服务必须首先调用此接口
     *
     * @param applicationContext
     */
    private void initOneSDK(final Context applicationContext) {
        AlibabaSDK.asyncInit(applicationContext, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onesdk success");
                // Registration depends on an initialized SDK, so it is chained into the success
                // callback rather than called beside asyncInit.
                initCloudChannel(applicationContext);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "init onesdk failed : " + message);
            }
        });

    }
    /**
     * 阿里云推消息通道初始化
     *
     * @param applicationContext
     */
    private void initCloudChannel(Context applicationContext) {


        // The SDK can hand back null for this service, and that case skips registration instead of
        // failing.
        CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
        if(null != cloudPushService) {
            cloudPushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess() {

                    // The device ID is fetched again from the SDK here; it identifies this install
                    // when sending targeted pushes.
                    Log.e(TAG, "init cloudchannel success  deviceID:"+ AlibabaSDK.getService(CloudPushService.class).getDeviceId());
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {

                    Log.d(TAG,"init cloudchannel fail"+"err:"+errorCode+" - message:"+errorMessage);
                }
            });
        } else {
            Log.i(TAG, "CloudPushService is null");
        }

    }
}
