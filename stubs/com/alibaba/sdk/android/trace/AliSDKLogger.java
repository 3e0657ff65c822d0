/*
 * Stand-in for the Alibaba SDK's logger (not served by the registries here): logs to logcat and
 * writes the record to the SDK's trace file through RollingFileWriter.
 */
package com.alibaba.sdk.android.trace;

import android.util.Log;

public class AliSDKLogger {
    private static final int MAX_TRACE_SIZE = 1024 * 1024;
    private static RollingFileWriter trace;

    public static synchronized void setTraceFile(String fileName) {
        if (trace != null) {
            trace.close();
        }
        trace = new RollingFileWriter(fileName, MAX_TRACE_SIZE, null);
    }

    public static synchronized void e(int type, String module, String action, String message, Throwable t) {
        String text = type + " " + module + " " + action + " " + message;
        Log.e(module, text, t);
        if (trace != null) {
            trace.log(text + "\n" + Log.getStackTraceString(t));
            trace.flush();
        }
    }
}
