/*
 * Holds the app's fixed web addresses and wraps two private preference files: "appConfig" keeps a
 * first-run flag and "PushMsg" keeps the page address from the latest push. isFirst reads true
 * until updateFistState stores false. setPushUrl is written by the push receiver, and getPushUrl
 * is read by the push screen.
 */
package com.dalmelix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppConst {


    public static final String WebUrl = "https://m.webshop.example";
    public static final String Update_Url = "https://m.webshop.example/version.php";
    public static final String UpdateDefualtUrl="";

    public static final String SP_KEY_ISFirst = "isFirst";

    /**
     * App设定
     */
    public static final String SP_NAME = "appConfig";


    /**
     * A fresh install has no stored key, so the default of true is returned. It stays true until
     * updateFistState writes false.
     */
    public static boolean isFirst(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        boolean isFist = sp.getBoolean(SP_KEY_ISFirst, true);
        Log.e("isFist", "isFist:" + isFist);
        return isFist;
    }

    public static void updateFistState(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is on disk before this returns.
        sp.edit().putBoolean(SP_KEY_ISFirst, false).commit();
    }



    private static String SP_PUSH_NAME = "PushMsg";

    /**
     * Storing a null url removes the key, so a later getPushUrl returns WebUrl again.
     */
    public static void setPushUrl(Context contetxt, String url) {
        SharedPreferences sp = contetxt.getSharedPreferences(SP_PUSH_NAME, Context.MODE_PRIVATE);
        sp.edit().putString("webUrl", url ).commit();
    }
    public static String getPushUrl(Context contetxt) {
        SharedPreferences sp = contetxt.getSharedPreferences(SP_PUSH_NAME,  Context.MODE_PRIVATE);

        return sp.getString("webUrl", AppConst.WebUrl);
    }

}
