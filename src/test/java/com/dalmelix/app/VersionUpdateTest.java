/*
 * Runs the real update check against a local server. serve starts an HTTP server on a free
 * loopback port that answers /version.php with the current reply. It also installs a stream
 * handler that sends each https URL to that server with the same path and query. startWith sets
 * the reply, launches WebViewActivity, which is expected to start the check, and waits for a
 * dialog or a log line.
 */
package com.dalmelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/** The shop's server stands on this machine: the test's URL handler sends the app's https requests to it. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    private static HttpServer server;
    /**
     * volatile because the server's handler thread reads what the test thread last wrote.
     */
    private static volatile String reply;

    @BeforeClass
    public static void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.php", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The factory can be set only once per JVM, so it is installed in @BeforeClass; returning
        // null for other protocols keeps the JDK's own handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // getFile keeps the path and query, so only the scheme, host and port change.
                return new URL("http", "127.0.0.1", server.getAddress().getPort(), url.getFile()).openConnection();
            }
        });
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** Starts the activity and waits until the update check has shown its dialog or logged its outcome. */
    private WebViewActivity startWith(String json) throws InterruptedException {
        reply = json;
        // Clearing these stops a dialog or log line left by an earlier call from ending the wait
        // early or satisfying the asserts.
        ShadowAlertDialog.reset();
        ShadowLog.clear();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Up to 100 rounds of 50 ms, about 5 s; each round idles the main looper so that the offer
        // which update posted there actually runs.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null
                && ShadowLog.getLogsForTag("VersionUpdate").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void newerVersionOffersDownloadOthersShowNothing() throws Exception {
        // versionCode 2 is expected to exceed the installed code, so a dialog offers version 1.1.
        WebViewActivity activity = startWith("{\"versionCode\":2,\"versionName\":\"1.1\",\"url\":\"https://m.webshop.example/app.apk\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://m.webshop.example/app.apk", view.getDataString());

        // Not newer: offer logs and returns without a dialog.
        startWith("{\"versionCode\":1,\"versionName\":\"1.0\"}");
        assertFalse(ShadowLog.getLogsForTag("VersionUpdate").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A body that is not JSON makes Gson throw inside the update thread; the error is only
        // logged and the activity stays open.
        activity = startWith("<html>busy</html>");
        assertFalse(ShadowLog.getLogsForTag("VersionUpdate").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }
}
