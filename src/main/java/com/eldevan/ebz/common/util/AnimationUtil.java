/*
 * Wraps Activity screen-transition overrides and a pair of quarter-turn rotations for views. The
 * three transition helpers apply their animations only when MyApplication.sdkVersion is above 5.
 * The two rotations are meant to be used in turn: one turns the view 90 degrees and holds it
 * there, and the other turns it back.
 */
package com.eldevan.ebz.common.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.MyApplication;

/**
 * 动画管理类
 *
 */
public class AnimationUtil {

    /**
     * 从右侧滑入、向左滑出的切换动画
     */
    public static void overridePushTransition(Activity activity) {
        // overridePendingTransition applies to the transition just started, so this has to be
        // called right after startActivity or finish.
        if (isAnimationEnabled()) {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * 从左侧滑入、向右滑出的切换动画
     */
    public static void overridePopTransition(Activity activity) {
        // This is the mirror of the push transition and is meant for going back to the previous
        // screen.
        if (isAnimationEnabled()) {
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    public static void overrideFadeTransition(Activity activity) {
        // This uses the platform's built-in fade resources instead of the app's slide animations.
        if (isAnimationEnabled()) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void rotateForward(View view) {
        // The pivot is the view's centre at its current size. Before layout the width and height
        // are 0, so the pivot falls at (0, 0).
        float centerX = view.getWidth() / 2.0f;
        float centerY = view.getHeight() / 2.0f;
        RotateAnimation rotateAnimation = new RotateAnimation(0, 90, centerX, centerY);
        rotateAnimation.setDuration(100);
        // With fillAfter set, the view stays drawn at 90 degrees after the 100 ms animation, until
        // rotateBack is run.
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    public static void rotateBack(View view) {
        float centerX = view.getWidth() / 2.0f;
        float centerY = view.getHeight() / 2.0f;
        // This starts from 90 degrees, so it matches a view left rotated by rotateForward and
        // returns it to 0.
        RotateAnimation rotateAnimation = new RotateAnimation(90, 0, centerX, centerY);
        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    private static boolean isAnimationEnabled() {
        // This is the single switch for all three transition helpers; the rotations ignore it.
        return MyApplication.sdkVersion > 5;
    }

}
