/*
 * Holds one share request (text, links, phone number, image data and callback names) and maps the
 * chosen platform plus a content type to a numeric share type. Fields are filled either directly
 * or from the first JSON object of an argument array. getShareType combines platform with the
 * privately stored shareType, so platform must be set before it is called.
 */
package com.ralvolio.share;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareData implements Serializable {

    public static final String SHARE_PLATFORM_WEIXIN_FRIEND = "weixin_friend";

    public static final String SHARE_PLATFORM_WEIXIN_FAVORITE = "weixin_favorite";

    public static final String SHARE_PLATFORM_WEIXIN_MOMENTS = "weixin_moments";

    public static final String SHARE_PLATFORM_SINA_WEIBO = "sina_weibo";

    public static final String SHARE_PLATFORM_QQ_FRIEND = "qq_friend";

    public static final String SHARE_PLATFORM_QQ_ZONE = "qq_zone";

    public static final String SHARE_PLATFORM_EMAIL = "email";

    public static final String SHARE_PLATFORM_MESSAGE = "message";

    public static final String SHARE_PLATFORM_SYSTEM = "system";


    /**
     * Content kinds stored through setShareType; getShareType returns them unchanged only for the
     * three WeChat platforms.
     */
    public static final int SHARE_TYPE_TEXT = 0;
    
    public static final int SHARE_TYPE_IMAGE = 1;
    
    public static final int SHARE_TYPE_WEBPAGE = 2;

    public String title;

    public String summary;

    public String targetUrl;

    public String phoneNumber;

    public String platform;

    public String onSuccess;

    public String onFail;

    public String onCancel;

    public Bitmap bitmap;

    public String imageUrl;

    private int shareType;

    public byte[] thumbData;

    public ShareData() {
    }

    /**
     * Reads only element 0 of args, and each key is read in its own try, so one missing key leaves
     * just that field null while the others still load. If element 0 is missing or not an object,
     * every field stays null.
     */
    public ShareData(JSONArray args) {
        JSONObject shareInfo = null;
        try {
            shareInfo = args.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (shareInfo != null) {
            try {
                this.title = shareInfo.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.summary = shareInfo.getString("summary");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.targetUrl = shareInfo.getString("targetUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.imageUrl = shareInfo.getString("imageUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.phoneNumber = shareInfo.getString("phoneNumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Example: qq_friend with shareType 1 returns 5, and qq_zone with any other type returns
     * SHARE_TYPE_IMAGE (1). weixin_moments with 2 returns 2, and email or sina_weibo returns -1. A
     * null platform throws from isQQShare.
     */
    public int getShareType() {
        if (isQQShare() && shareType == SHARE_TYPE_IMAGE) {
            return 5;
        } else if (!isQQShare()) {
            if (isWXShare()) {
                return shareType;
            }
            return -1;
        }
        return SHARE_TYPE_IMAGE;
    }

    private boolean isQQShare() {
        return platform.equals(SHARE_PLATFORM_QQ_FRIEND) || platform.equals(SHARE_PLATFORM_QQ_ZONE);
    }

    private boolean isWXShare() {
        return platform.equals(SHARE_PLATFORM_WEIXIN_FRIEND) || platform.equals(SHARE_PLATFORM_WEIXIN_FAVORITE) || platform.equals(SHARE_PLATFORM_WEIXIN_MOMENTS);
    }


    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
    /**
     * Email and SMS text reuse the title and summary read by the JSON constructor, and summary
     * serves as both the mail body and the message.
     */
    public String getEmailSubject() {
        return title;
    }

    public String getEmailBody() {
        return summary;
    }

    public String getMessageContent() {
        return summary;
    }
}
