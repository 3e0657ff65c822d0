/*
 * login inits ShareSDK, gets the platform named by setPlatform, registers this object as its
 * listener and asks for the current user. The platform answers through onComplete, which passes
 * the user id and attribute map on, or through onError, which passes the action code and message.
 */
package com.dalmelix.app.login;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Signs in on a ShareSDK platform and reports the user to an OnLoginListener.
 */
public class LoginApi implements PlatformActionListener {
    private String platform;
    private OnLoginListener loginListener;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void login(Context context) {
        ShareSDK.initSDK(context);
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(this);
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // Both setters must run before login: with no listener set, either callback throws a
        // NullPointerException.
        loginListener.onLogin(plat.getUserId(), res);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        loginListener.onFail(action, t.getMessage());
    }
}
