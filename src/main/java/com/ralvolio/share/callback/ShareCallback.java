/*
 * One shared holder of the current share listener. onComplete, onCancel and onError forward to it
 * and do nothing when no listener is set. setListener replaces the listener, so only the latest
 * share hears results.
 */
package com.ralvolio.share.callback;

import com.ralvolio.share.listener.ShareListener;
import com.tencent.tauth.UiError;

/**
 * 把各平台分享界面的结果转给发起分享的监听
 */
public class ShareCallback {
    private static final ShareCallback INSTANCE = new ShareCallback();
    private ShareListener listener;

    public static ShareCallback getInstance() {
        return INSTANCE;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void onComplete(Object response) {
        if (listener != null) {
            listener.onComplete(response);
        }
    }

    public void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void onError(Exception e) {
        if (listener != null) {
            // Wraps the exception as a UiError with code -1 and its message, so the listener gets
            // the same type the QQ SDK reports.
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
