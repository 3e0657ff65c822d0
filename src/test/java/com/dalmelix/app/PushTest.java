/*
 * Checks app start-up against the SDK stubs: that push is registered, and that the crash handler
 * both traces a crash and passes it on. Also checks that the trace writer rolls its file, and
 * which URL PushActivity loads after a notification broadcast.
 */
package com.dalmelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.trace.RollingFileWriter;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

// The start test runs first: only the first app's crash handler follows the one installed before it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * One slot written by the handler from installHandler; the start test reads it to see that the
     * crash was handed on.
     */
    private static final Throwable[] handedOn = new Throwable[1];

    /** The handler that was in place before the app started. */
    @BeforeClass
    public static void installHandler() {
        // Runs before the first test's application is created, so the CrashHandler installed
        // during start-up records this lambda as its previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
    }

    @Test
    public void appStartRegistersPushAndCrashHandlerTraces() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // Runs the work start-up posted to the main looper, such as the stub SDK's onSuccess
        // callback, before push is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AlibabaSDK.getService(CloudPushService.class).getDeviceId());

        File trace = new File(app.getFilesDir(), "alisdk/trace.log");
        long before = trace.length();
        RuntimeException crash = new RuntimeException("boom");
        // The default handler is now the app's CrashHandler; calling it directly traces the crash
        // into the stub SDK's trace file without ending the test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(trace.length() > before);
        assertSame(crash, handedOn[0]);
    }

    @Test
    public void traceFileRollsPastItsMaximum() {
        String name = new File(RuntimeEnvironment.getApplication().getFilesDir(), "roll/trace.log").getPath();
        RollingFileWriter writer = new RollingFileWriter(name, 64, null);
        writer.write("0123456789012345678901234567890123456789");
        writer.flush();
        // Limit 64 bytes: after the first 40 there is no roll; the second 40 bring the total to
        // 80, which rolls the whole 80-byte file to .1.
        assertTrue(!new File(name + ".1").exists());
        writer.write("0123456789012345678901234567890123456789");
        writer.flush();
        assertEquals(80, new File(name + ".1").length());
    }

    @Test
    public void notificationUrlOpensInPushActivity() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION).putExtra("webUrl", "https://m.webshop.example/sale"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://m.webshop.example/sale", loadedByPushActivity());

        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION).putExtra("title", "Hi"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConst.WebUrl, loadedByPushActivity());
    }

    /**
     * Built with no intent, so the URL it loads must come from what the broadcast left behind,
     * with AppConst.WebUrl when there was no webUrl extra.
     */
    private static String loadedByPushActivity() {
        PushActivity activity = Robolectric.buildActivity(PushActivity.class).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
