package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's share response (outside code, not served): b is the result code
 * (0 success, 1 cancel, 2 error), c the message.
 */
public class c {
    public int b;
    public String c;
}
