/*
 * Receives a tags outcome: the tags on success, or a code and description.
 */
package com.telnevio.angelia.core.callback;

public interface TagsCallback {
    void onSuccess(String[] tags);

    void onFail(int code, String desc);
}
