/*
 * Robolectric tests of WebViewActivity and its JavaScript bridge. launch builds the activity with
 * an optional url extra, and web returns the shadow of its WebView, used to read loaded URLs,
 * clients and registered interfaces. The tests cover the launcher start with its loading dialog,
 * the error image, the back key and restart, the first-run flag and phone check, and the bridge's
 * share, location and login calls. The location and login tests run against the location shadows
 * and the ShareSDK stubs.
 */
package com.dalmelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;


import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.dalmelix.app.utils.LittleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * A null url adds no extra at all, so the activity finds no url key rather than an empty one.
     */
    private static ActivityController<WebViewActivity> launch(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        return Robolectric.buildActivity(WebViewActivity.class, url == null ? intent : intent.putExtra("url", url)).setup();
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /** The start: the manifest's launcher activity opens the shop behind the loading dialog. */
    @Test
    public void launcherOpensShopUntilPageIsLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolved through the manifest rather than by class name, so the test follows whichever
        // activity is marked as the launcher.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        ShadowWebView web = web(activity);
        assertEquals(AppConst.WebUrl, web.getLastLoadedUrl());
        assertTrue("the page with the bridge loads over TLS", web.getLastLoadedUrl().startsWith("https://"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Progress 100 is what closes the loading dialog.
        web.getWebChromeClient().onProgressChanged((WebView) activity.findViewById(R.id.webview), 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A url extra replaces AppConst.WebUrl as the page to load.
        assertEquals("https://m.webshop.example/item/7", web(launch("https://m.webshop.example/item/7").get()).getLastLoadedUrl());
    }

    @Test
    public void pageErrorShowsErrorImageThatReloads() {
        WebViewActivity activity = launch("https://m.webshop.example/cart").get();
        WebView webView = activity.findViewById(R.id.webview);
        View error = activity.findViewById(R.id.loading_error);
        // The load finishes first to close the dialog, then about:blank becomes the last loaded
        // URL, so the cart URL seen at the end can only come from the reload.
        web(activity).getWebChromeClient().onProgressChanged(webView, 100);
        webView.loadUrl("about:blank");

        // The failing URL passed here is the one the error image reloads.
        web(activity).getWebViewClient().onReceivedError(webView, -2, "offline", "https://m.webshop.example/cart");
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        // A load that finishes after an error must not hide the error image.
        web(activity).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The click hides the image, shows the loading dialog again and reloads the failed URL.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://m.webshop.example/cart", web(activity).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackInPageAndRestartReloadsIntentUrl() {
        ActivityController<WebViewActivity> controller = launch("https://m.webshop.example/order");
        WebViewActivity activity = controller.get();
        ShadowWebView web = web(activity);
        web.setCanGoBack(true);
        // With history, back goes back in the page and the key is consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());

        web.setCanGoBack(false);
        // Without history both down and up are sent, so the activity's default back handling runs
        // and finishes it; goBack is not called again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());

        ((WebView) activity.findViewById(R.id.webview)).loadUrl("https://m.webshop.example/elsewhere");
        // A restart reloads the intent's url, not the page last loaded.
        controller.pause().stop().restart();
        assertEquals("https://m.webshop.example/order", web.getLastLoadedUrl());
    }

    @Test
    public void firstRunFlagAndPhoneCheck() {
        Context context = RuntimeEnvironment.getApplication();
        // Each test starts with fresh app data, so the flag reads as first run until
        // updateFistState records it.
        assertTrue(AppConst.isFirst(context));
        AppConst.updateFistState(context);
        assertFalse(AppConst.isFirst(context));

        // Digits with a hyphen pass; letters in the number fail.
        assertTrue(LittleUtils.checkPhone("0755-1234567"));
        assertFalse(LittleUtils.checkPhone("0755-12345ab"));
    }

    @Test
    public void bridgeShareOpensShareSheet() {
        WebViewActivity activity = launch(null).get();
        // The object the activity registered as a JavaScript interface under this name, called
        // here as page script would call it.
        WebViewActivity.ScriptInterface bridge = (WebViewActivity.ScriptInterface) web(activity).getJavascriptInterface("hjb_wv");
        bridge.UmShare("Tea", "Green tea, 50% off", "https://m.webshop.example/tea", "https://m.webshop.example/tea.png");

        // The share goes through the OnekeyShare stub, which wraps a plain-text send intent in a
        // chooser; the subject is the title and the text holds both the text and the url.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Tea", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Green tea, 50% off"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://m.webshop.example/tea"));
    }

    @Test
    public void bridgeLocationReadsGpsThenNetwork() {
        WebViewActivity activity = launch(null).get();
        WebViewActivity.ScriptInterface bridge = (WebViewActivity.ScriptInterface) web(activity).getJavascriptInterface("hjb_wv");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // No last known location has been set yet, so the bridge answers zeros, written as
        // latitude&longitude.
        assertEquals("0.0&0.0", bridge.getLocation());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 22.5, 114.1));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 31.2, 121.5));
        // Both providers have a fix; the enabled GPS one wins.
        assertEquals("22.5&114.1", bridge.getLocation());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, the network fix is used.
        assertEquals("31.2&121.5", bridge.getLocation());
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void bridgeLoginReportsFailureOrUser() {
        WebViewActivity activity = launch(null).get();
        WebViewActivity.ScriptInterface bridge = (WebViewActivity.ScriptInterface) web(activity).getJavascriptInterface("hjb_wv");
        bridge.login();
        // No user is set, so the stub's showUser fails with action 1, and the page gets that code
        // and message through a javascript: URL.
        assertEquals("javascript:onLogionCallback('1','Wechat client is not installed')", web(activity).getLastLoadedUrl());

        HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", "Li");
        Platform.setUser(Wechat.NAME, "wx-42", user);
        try {
            bridge.login();
        } finally {
            Platform.setUser(Wechat.NAME, null, null);
        }
        // On success the page gets the attribute map as JSON.
        assertEquals("javascript:onLogionCallback('5','{\"nickname\":\"Li\"}')", web(activity).getLastLoadedUrl());
    }
}
