/*
 * Starts a share on the platform named in the data. QQ friend and QQ zone go through the Tencent
 * SDK, which reports to the listener directly; every other platform is reported as cancelled at
 * once through ShareCallback.
 */
package com.ralvolio.share;

import android.app.Activity;
import android.os.Bundle;

import com.ralvolio.share.callback.ShareCallback;
import com.ralvolio.share.listener.ShareListener;
import com.tencent.tauth.Tencent;

/**
 * 按平台分享：QQ、QQ 空间经 QQ SDK；微信各项需要微信客户端，没有时按取消处理
 */
public class ShareHelper {
    private static final String QQ_APP_ID = "QQ_APP_ID";

    public static void share(Activity activity, ShareData data, ShareListener listener) {
        listener.onShareStart(data.platform);
        // Registering before branching lets the onCancel call below reach this same listener.
        ShareCallback.getInstance().setListener(listener);
        if (ShareData.SHARE_PLATFORM_QQ_FRIEND.equals(data.platform)
                || ShareData.SHARE_PLATFORM_QQ_ZONE.equals(data.platform)) {
            Bundle params = new Bundle();
            params.putString("title", data.title);
            params.putString("summary", data.summary);
            params.putString("targetUrl", data.targetUrl);
            params.putString("imageUrl", data.imageUrl);
            params.putInt("req_type", data.getShareType());
            Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity);
            if (ShareData.SHARE_PLATFORM_QQ_ZONE.equals(data.platform)) {
                tencent.shareToQzone(activity, params, listener);
            } else {
                tencent.shareToQQ(activity, params, listener);
            }
        } else {
            // All other platforms end here as a cancel, including the three WeChat entries in
            // SharePanel.
            ShareCallback.getInstance().onCancel();
        }
    }
}
