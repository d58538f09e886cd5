/*
 * Adds a start notice with the platform name to the QQ SDK's result listener.
 */
package com.ralvolio.share.listener;

import com.tencent.tauth.IUiListener;

/**
 * 分享结果，另有开始分享的通知
 */
public interface ShareListener extends IUiListener {
    void onShareStart(String platform);
}
