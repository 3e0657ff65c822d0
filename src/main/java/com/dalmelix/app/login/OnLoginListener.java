/*
 * Callback reporting a login's success with user attributes, or failure.
 */
package com.dalmelix.app.login;

import java.util.HashMap;

public interface OnLoginListener {
    boolean onLogin(String userId, HashMap<String,Object> userAtts);
    boolean onFail(int code, String msg);
}
