/* Stand-in for the Alibaba OneSDK's init callback (not served by the registries here). */
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
