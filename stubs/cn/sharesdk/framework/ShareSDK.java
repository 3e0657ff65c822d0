/* Stand-in for ShareSDK (not served by the registries here): hands out its platforms by name. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /**
     * Does nothing in this stub, unlike ShareSDK, where it sets up the SDK for the context.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
