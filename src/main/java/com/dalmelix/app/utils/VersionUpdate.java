/*
 * update fetches the server's version JSON on a new thread, parses it with Gson into Version,
 * reads the installed versionCode and posts offer to the UI thread, where the dialog must be
 * built. Any failure on the way, such as a timeout, an HTTP error or a reply that is not JSON, is
 * only logged under the VersionUpdate tag.
 */
package com.dalmelix.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.dalmelix.app.AppConst;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：向 AppConst.Update_Url 查询最新版本，有新版本时提示下载
 */
public class VersionUpdate {
    private static final String TAG = "VersionUpdate";
    private final Activity activity;

    public VersionUpdate(Activity activity) {
        this.activity = activity;
    }

    /** 服务器返回的版本信息 */
    static class Version {
        /**
         * Gson fills these by field name; a missing key leaves 0 or null, so a reply with no
         * versionCode never offers an update.
         */
        int versionCode;
        String versionName;
        String url;
    }

    public void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(AppConst.Update_Url).openConnection();
                    // Without these limits the connection would wait with no time limit, so a
                    // stalled server could hold this thread forever.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    final Version latest;
                    try (Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
                        latest = new Gson().fromJson(reader, Version.class);
                    } finally {
                        conn.disconnect();
                    }
                    final int current = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionCode;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            offer(latest, current);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "版本检查失败: " + e);
                }
            }
        }).start();
    }

    void offer(final Version latest, int current) {
        // latest is null when Gson read an empty body. Equal codes count as current: server 1 and
        // installed 1 logs and returns.
        if (latest == null || latest.versionCode <= current) {
            Log.i(TAG, "已是最新版本: " + current);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("新版本 " + latest.versionName + " 可以下载")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A missing or empty url in the reply falls back to
                        // AppConst.UpdateDefualtUrl.
                        String url = StringUtil.isEmpty(latest.url) ? AppConst.UpdateDefualtUrl : latest.url;
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
