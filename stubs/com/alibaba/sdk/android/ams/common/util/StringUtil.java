/* Stand-in for the Alibaba SDK's string helper (not served by the registries here). */
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
