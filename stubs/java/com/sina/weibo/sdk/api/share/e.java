package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's handler types (outside code, not served).
 */
public interface e {
    /**
     * Receives the share response.
     */
    interface a {
        void a(c response);
    }
}
