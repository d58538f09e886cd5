/*
 * Plays the slide animations for opening and closing screens. Each method calls
 * Activity.overridePendingTransition, which only affects the transition that was just started.
 * Call the open and enter methods right after startActivity, and let exit and loginExit call
 * finish themselves.
 */
package com.ralvolio.utils;

import android.app.Activity;

import com.eldevan.ebz.R;

/**
 * 界面切换动画
 */
public class ActivityTransitions {

    /**
     * 打开新界面：从右侧滑入
     */
    public static void applyOpenAnimation(Activity activity) {
        // The first argument animates the incoming screen and the second the outgoing one.
        activity.overridePendingTransition(R.anim.ralvolio_slide_in_right, R.anim.ralvolio_slide_out_left);
    }

    /**
     * 登录界面进入：从底部升起
     */
    public static void playEnterAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.ralvolio_slide_in_bottom, R.anim.ralvolio_stay);
    }

    /**
     * 关闭界面：向右滑出
     */
    public static void exit(Activity activity) {
        // finish comes first so that the override below applies to this closing transition.
        activity.finish();
        activity.overridePendingTransition(R.anim.ralvolio_slide_in_left, R.anim.ralvolio_slide_out_right);
    }

    /**
     * 关闭登录界面：向下退出
     */
    public static void loginExit(Activity activity) {
        activity.finish();
        // The screen below stays still while this one slides down and away.
        activity.overridePendingTransition(R.anim.ralvolio_stay, R.anim.ralvolio_slide_out_bottom);
    }
}
