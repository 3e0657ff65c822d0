/*
 * Same web screen, but it loads the address saved from the latest push.
 */
package com.dalmelix.app;

public class PushActivity extends WebViewActivity {

    @Override
    protected void loadUrl() {
        webView.loadUrl(AppConst.getPushUrl(this));
    }
}
