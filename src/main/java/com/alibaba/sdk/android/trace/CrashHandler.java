/*
 * Logs each uncaught exception through AliSDKLogger, then passes it to the default handler that
 * was set before install. Only the first install call takes over; later calls return at once.
 */
package com.alibaba.sdk.android.trace;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private boolean installed;
    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * 安装异常处理器
     */
    public final synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        if ((previousHandler == null) || ((!previousHandler.equals(this)) && (!previousHandler.getClass().equals(CrashHandler.class)))) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            AliSDKLogger.e(3, "kernel", "UncaughtException", thread.getName(), ex);
        }
        // The chain stops at a previous handler of this same class, so a crash is logged once, and
        // that handler's own predecessor is not reached.
        if ((previousHandler != null) && (previousHandler != this) && (!previousHandler.getClass().equals(CrashHandler.class))) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
