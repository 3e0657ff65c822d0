/* Stand-in for the Alibaba cloud push pass-through message (not served by the registries here). */
package com.alibaba.sdk.android.push.notification;

/**
 * Lacks the SDK's getTitle and getContent.
 */
public class CPushMessage {
    private final String title;
    private final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
