/*
 * Shows the web front end in a WebView and drives a small load state machine. A refresh shows the
 * loading dialog and calls loadUrl. Progress 100 marks success, and a load error swaps the page
 * for a tappable error image that refreshes again. Page scripts reach native code through the
 * "hjb_wv" bridge for the share sheet, location and WeChat login, and login results go back by
 * calling onLogionCallback in the page. Subclasses override loadUrl to choose the start page.
 */
package com.dalmelix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalmelix.app.login.LoginApi;
import com.dalmelix.app.login.OnLoginListener;
import com.dalmelix.app.utils.LittleUtils;
import com.dalmelix.app.utils.VersionUpdate;

import java.util.HashMap;

public class WebViewActivity extends Activity {
    /**
     * 当前websize 状态
     */
    int currentState = -1;
    /**
     * These are values for currentState, which stays -1 until the first updateState call.
     */
    final int STATE_SUCEESS = 1;
    final int STATE_ERROR = 2;
    final int STATE_REFRESH = 3;

    WebView webView;
    ImageView loadingError;
    LoadingDialog loadingview;
    /**
     * This comes from the intent's "url" extra. When it is empty, loadUrl falls back to
     * AppConst.WebUrl.
     */
    String intentUrl;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ShareSDK.initSDK(this);
        new VersionUpdate(this).update();
        findViewById(R.id.testshare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loadingview = new LoadingDialog(this);
        loadingview.show();
        loadingError = findViewById(R.id.loading_error);
        loadingError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateState(STATE_REFRESH);
            }
        });
        webView = findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setAppCacheEnabled(true);
        // 8388608 bytes is 8 × 1024 × 1024, or 8 MiB.
        set.setAppCacheMaxSize(8388608);
        set.setAppCachePath(getCacheDir().getAbsolutePath());
        set.setAllowFileAccess(true);
        set.setDomStorageEnabled(true);
        Intent intent = getIntent();
        if (intent != null) {
            intentUrl = intent.getStringExtra("url");
            Log.e("intentStr", "intentStr:" + intentUrl + "  url:" + intent.getStringExtra("url"));
        }
        // The first load comes after reading the intent, so it uses the "url" extra just read.
        updateState(STATE_REFRESH);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Lg("------  onReceivedError  22222   ----");
                updateState(STATE_ERROR);

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {



            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The guard keeps an error screen showing. A later progress of 100 for the failed
                // page must not flip it to success, and only a refresh resets currentState.
                if (currentState != STATE_ERROR) {
                    if (newProgress == 100) {
                        updateState(STATE_SUCEESS);
                    }
                }
            }
        });


        // 供网页调用的接口
        webView.addJavascriptInterface(new ScriptInterface(), "hjb_wv");

    }

    /**
     * This reloads the same starting intent's "url" each time the activity returns. It calls the
     * WebView directly, so there is no WebUrl fallback, no loadUrl override and no loading dialog.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(WebViewActivity.class.getName(), "-----  onRestart ()");
        Intent intent = getIntent();
        if (intent != null) {
            intentUrl = intent.getStringExtra("url");
            Log.e("intentStr", "intentStr:" + intentUrl + "  url:" + intent.getStringExtra("url"));
        }
        webView.loadUrl(intentUrl);
    }

    void Lg(final String str) {
        Log.e("WebViewActivity", str);
    }

    /**
     * For example, a load fails, so onReceivedError sets currentState to 2 and shows the error
     * image. Later 100s are ignored. A tap sends REFRESH, which sets state 3, shows the dialog and
     * reloads. The next progress of 100 then hides the dialog and shows the page. Any state other
     * than REFRESH dismisses the dialog first.
     */
    void updateState(int state) {
        // webView is null after onDestroy, so late callbacks do nothing.
        if (webView != null) {
            if (state == STATE_REFRESH) {
                currentState = STATE_REFRESH;
                if (loadingview != null && !loadingview.isShowing()) {
                    loadingview.show();
                }
                loadingError.setVisibility(View.GONE);
                loadUrl();
            } else {
                if (loadingview != null && loadingview.isShowing()) {
                    loadingview.dismiss();
                }
                webView.setVisibility(View.VISIBLE);
            }
            if (state == STATE_SUCEESS) {
                webView.setVisibility(View.VISIBLE);
                loadingError.setVisibility(View.GONE);
            } else if (state == STATE_ERROR) {
                currentState = STATE_ERROR;
                loadingError.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This is the hook that picks which page a refresh loads. PushActivity overrides it.
     */
    protected void loadUrl() {
        if (webView != null) {
            webView.loadUrl(StringUtil.isEmpty(intentUrl) ? AppConst.WebUrl : intentUrl);
        }
    }

    public void showShare(String title, String describe, String webUrl, String imageUrl) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(webUrl); // 标题的超链接
        oks.setText(describe);
        oks.setImageUrl(imageUrl);
        oks.setUrl(webUrl);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(webUrl);
// 启动分享GUI
        oks.show(this);
    }

    /**
     * The WebView calls these bridge methods on its own JavaScript thread, not on the UI thread.
     */
    public class ScriptInterface {
        // 分享
        @JavascriptInterface
        public void UmShare(String title, String desc, String link, String imageUrl) {
            showShare(title, desc, link, imageUrl);
        }

        //获取某个位置的经纬度
        @JavascriptInterface
        public String getLocation() {
            final double[] location = LittleUtils.getlocation(WebViewActivity.this);
            // Returns the two values from getlocation joined by '&', element 0 first, for example
            // "30.5&114.3".
            return location[0] + "&" + location[1];
        }

        //登陆监听
        @JavascriptInterface
        public void login() {
            loginWX();

        }

    }

    /**
     * 使用LoginApi 做登陆
     */
    void loginWX() {
        // Each login creates a new LoginApi. The Gson instance is built once and reused by later
        // logins.
        LoginApi loginApi = new LoginApi();
        //1.设置授权平台
        loginApi.setPlatform(Wechat.NAME);
        if (gson == null) {
            gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        }
        loginApi.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String userId, HashMap<String, Object> res) {
                try {
                    String userMsg = gson.toJson(res);
                    //处理用户信息
                    webView.loadUrl("javascript:onLogionCallback('5','" + userMsg + "')");
                } catch (Exception e) {
                    Toast.makeText(WebViewActivity.this, "登陆异常", Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            @Override
            public boolean onFail(int status, String msg) {
                webView.loadUrl("javascript:onLogionCallback('" + status + "','" + msg + "')");
                return false;
            }
        });
        loginApi.login(this); //登录
    }

    //按键事件
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back first walks the WebView's history. Only when there is none does the default
        // handling close the activity.
        if (webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCoder, event);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingview != null && loadingview.isShowing()) {
            loadingview.dismiss();
        }
        super.onDestroy();
        // Clearing the field after super turns later updateState and loadUrl calls into no-ops.
        webView = null;
    }
}
