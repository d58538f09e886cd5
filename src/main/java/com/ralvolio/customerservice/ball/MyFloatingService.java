/*
 * A bound service that puts a chat button over other apps. The WindowManager is fetched in
 * onCreate, and clients drive the button through LocalBinder, whose methods check the shown flag
 * so that repeated calls are harmless. The view is created on first show and reused after that. A
 * tap opens ZhinengServiceActivity, and destroying the service removes the button.
 */
package com.ralvolio.customerservice.ball;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldevan.ebz.R;
import com.ralvolio.customerservice.ZhinengServiceActivity;

/**
 * 智能客服悬浮球：绑定后可显示、隐藏，点按打开智能客服
 */
public class MyFloatingService extends Service {
    private WindowManager windowManager;
    private View ball;
    /**
     * True only while the button is attached to the window manager; update and hide do nothing
     * when it is false.
     */
    private boolean shown;

    public class LocalBinder extends Binder {
        public void showBall() {
            if (shown) {
                return;
            }
            try {
                // If addView throws, shown stays false, so a later showBall tries again.
                windowManager.addView(getBall(), layoutParams());
                shown = true;
            } catch (RuntimeException e) {
                // 没有悬浮窗权限时不显示
                e.printStackTrace();
            }
        }

        /**
         * 重新摆放悬浮球（界面变化后）
         */
        public void updateFloatView() {
            if (shown) {
                windowManager.updateViewLayout(ball, layoutParams());
            }
        }

        public void hideBall() {
            if (shown) {
                windowManager.removeView(ball);
                shown = false;
            }
        }
    }

    private final LocalBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Hidden before super.onDestroy so the overlay is not left attached once the service is
        // gone.
        binder.hideBall();
        super.onDestroy();
    }

    private View getBall() {
        // Built once, so later shows reuse the same view and its click listener.
        if (ball == null) {
            ImageView view = new ImageView(this);
            view.setImageResource(R.drawable.ralvolio_floating_ball);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyFloatingService.this, ZhinengServiceActivity.class);
                    // NEW_TASK is required because the activity is started from a Service context,
                    // which has no task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            ball = view;
        }
        return ball;
    }

    private WindowManager.LayoutParams layoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The button sits at the end edge, centered vertically.
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        return lp;
    }
}
