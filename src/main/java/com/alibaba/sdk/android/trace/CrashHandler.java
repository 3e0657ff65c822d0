package com.alibaba.sdk.android.trace;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private boolean a;
    private Thread.UncaughtExceptionHandler b;

    /**
     * 安装异常处理器
     */
    public final synchronized void a() {
        if (a) {
            return;
        }
        a = true;
        Thread.UncaughtExceptionHandler other = Thread.getDefaultUncaughtExceptionHandler();
        if ((b == null) || ((!b.equals(this)) && (!b.getClass().equals(CrashHandler.class)))) {
            b = other;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            AliSDKLogger.e(3, "kernel", "UncaughtException", thread.getName(), ex);
        }
        if ((b != null) && (b != this) && (!b.getClass().equals(CrashHandler.class))) {
            b.uncaughtException(thread, ex);
        }
    }
}
