/*
 * A dialog with one row of equal-width buttons, one per name, each tied to the platform at the
 * same index in PLATFORMS. setShareData must come before a tap. A tap closes the panel, writes the
 * chosen platform into the data and shares it; with no data set, a tap only closes the panel.
 */
package com.ralvolio.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolio.share.listener.ShareListener;

/**
 * 分享面板：每个平台一个带图标的按钮，点按后按该平台分享
 */
public class SharePanel extends Dialog {
    /**
     * 面板按钮依次对应的平台
     */
    private static final String[] PLATFORMS = {ShareData.SHARE_PLATFORM_WEIXIN_FRIEND,
            ShareData.SHARE_PLATFORM_WEIXIN_MOMENTS, ShareData.SHARE_PLATFORM_WEIXIN_FAVORITE,
            ShareData.SHARE_PLATFORM_QQ_FRIEND, ShareData.SHARE_PLATFORM_QQ_ZONE};

    private final Activity activity;
    private ShareData data;
    private ShareListener listener;

    public SharePanel(Activity activity, String[] names, int[] icons) {
        super(activity);
        this.activity = activity;
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The loop stops at the shorter of names and PLATFORMS, and icons must be at least that
        // long. Example: three names give buttons for the first three platforms, the WeChat ones.
        for (int i = 0; i < names.length && i < PLATFORMS.length; i++) {
            final String platform = PLATFORMS[i];
            TextView item = new TextView(activity);
            item.setText(names[i]);
            item.setGravity(Gravity.CENTER);
            // The icon is drawn above the text.
            item.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (data != null) {
                        // The platform is written into the caller's ShareData object itself, so
                        // that object keeps the last choice.
                        data.platform = platform;
                        ShareHelper.share(SharePanel.this.activity, data, listener);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among the buttons.
            row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(row);
    }

    /**
     * data and listener are read when a button is tapped, so a later call changes what the next
     * tap shares.
     */
    public void setShareData(ShareData data, ShareListener listener) {
        this.data = data;
        this.listener = listener;
    }
}
