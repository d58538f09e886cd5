package com.ralvolio.airsignature.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;

/**
 * Toast弹框辅助
 */

public class ToastTools {
    /**
     * Starts at class-load time, so a call within the window right after loading counts as fast.
     * Shared by all callers.
     */
    private static long lastClickTime = System.currentTimeMillis();

    /**
     * 快速点击  不展示Toast
     * @param time 间隔时间（毫秒），为0时取500
     * @return 是否为快速点击
     */
    public static boolean isFastDoubleClick(int time) {
        if(time == 0){
            time = 500;
        }
        long now = System.currentTimeMillis();
        long timeD = now - lastClickTime;
        // Zero or negative gaps are not fast. Only accepted calls move lastClickTime, e.g. with
        // 500: accepted at 1000, 1300 suppressed, 1600 accepted.
        if (0 < timeD && timeD < time) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    //间隔时间内不重复弹框
    public static void makeToast(final Context context, final String text, int time) {
        if(!isFastDoubleClick(time)){
            // A Toast needs a Looper on the calling thread; from a thread without one it is shown
            // on the main thread, and this call returns at once.
            if (Looper.myLooper() == null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * 自定义Toast
     * @param activity
     * @param tip
     * @param duration
     */
    public static void show(Activity activity, String tip, int duration) {
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.setDuration(duration);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.pub_info_tip, (ViewGroup)
                activity.findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.txt_msg);
        text.setText(tip);
        toast.setView(layout);
        toast.show();
    }


}
