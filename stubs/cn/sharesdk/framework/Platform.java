/*
 * Stand-in for a ShareSDK sign-in platform (not served by the registries here). There is no
 * platform client (WeChat) to ask, so showUser fails, unless a test's own call has set a user.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_SHOW_USER = 1;
    private static final Map<String, String> userIds = new HashMap<>();
    private static final Map<String, HashMap<String, Object>> users = new HashMap<>();
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /** For tests only: the user signed in on this platform's client (null: none). */
    public static void setUser(String name, String userId, HashMap<String, Object> attributes) {
        userIds.put(name, userId);
        users.put(name, attributes);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public String getUserId() {
        return userIds.get(name);
    }

    /**
     * Answers synchronously on the calling thread in this stub, unlike ShareSDK, which calls the
     * listener back from its own worker thread.
     */
    public void showUser(String account) {
        HashMap<String, Object> user = users.get(name);
        if (user == null) {
            listener.onError(this, ACTION_SHOW_USER, new IllegalStateException(name + " client is not installed"));
        } else {
            listener.onComplete(this, ACTION_SHOW_USER, user);
        }
    }
}
