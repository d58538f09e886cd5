/*
 * A single process-wide static flag, starting false, that any code can read or set.
 */
package com.ralvolio.messageinbox.state;

/**
 * 广播消息正在上拉加载更多
 */
public class LoadState {
    public static boolean isLoading = false;
}
