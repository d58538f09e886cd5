/*
 * Receives an alias outcome: the alias on success, or a code and description.
 */
package com.telnevio.angelia.core.callback;

public interface AliasCallback {
    void onSuccess(String alias);

    void onFail(int code, String desc);
}
