/* Stand-in for the Alibaba cloud push callback (not served by the registries here). */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
