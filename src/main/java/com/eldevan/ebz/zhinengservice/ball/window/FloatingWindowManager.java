/*
 * Puts a draggable ball in an overlay window, moves it with the finger, snaps it to the nearer
 * side edge on release, and opens ZhinengServiceActivity on a tap without a drag. One shared
 * instance holds the view, the system WindowManager and the layout params. show must run first,
 * because it builds the params that the touch handler moves and it adds the view. hide removes the
 * view but keeps the params, so the ball returns where it was left.
 */
package com.eldevan.ebz.zhinengservice.ball.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.eldevan.ebz.zhinengservice.ZhinengServiceActivity;
import com.eldevan.ebz.zhinengservice.ball.widget.DragBallView;

/**
 * 悬浮球窗口管理类
 */
public class FloatingWindowManager {

    private static FloatingWindowManager instance;

    private Context context;

    private DragBallView floatingView;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    public FloatingWindowManager(Context context)
    {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatingView = new DragBallView(context);
        setupListeners();

    }

    /**
     * The first caller's context is kept for the view and for starting the activity. Contexts
     * passed later are ignored, because the existing instance is returned.
     */
    public static FloatingWindowManager getInstance(Context context)
    {
        if(instance==null) {
            synchronized (DragBallView.class) {
                instance = new FloatingWindowManager(context);
            }
        }
        return instance;
    }

    private void setupListeners()
    {

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            // lastX and lastY hold the previous event position for step deltas. downX and downY
            // keep the press point, which is used on release to tell a tap from a drag.
            float lastX, lastY;
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Raw coordinates are relative to the screen, so adding each step's delta
                    // moves the window with the finger: a move from raw x 500 to 530 shifts
                    // layoutParams.x by 30.
                    float deltaX = event.getRawX() - lastX;
                    float deltaY = event.getRawY() - lastY;
                    layoutParams.x += deltaX;
                    layoutParams.y += deltaY;
                    floatingView.setDragState(true);
                    windowManager.updateViewLayout(floatingView, layoutParams);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    // 松手后贴靠到最近的屏幕左右边缘
                    float desX;
                    // Only x snaps; y stays where the ball was dropped. On a 1080-pixel-wide
                    // screen with a 150-pixel ball, a release at raw x 600 is past 540, so x
                    // becomes 930, while a release at 400 gives 0.
                    if (currentX < getScreenWidth() / 2) {
                        desX = 0;
                    } else {
                        desX = getScreenWidth() - floatingView.width;
                    }
                    layoutParams.x = (int) desX;
                    floatingView.setDragState(false);
                    windowManager.updateViewLayout(floatingView, layoutParams);

                    // Returning true after a move of more than 6 pixels on either axis consumes
                    // the release so the click listener does not fire. A shorter move returns
                    // false, and the view's own handling can report the click.
                    if (Math.abs(currentX - downX) > 6.0f || Math.abs(currentY - downY) > 6.0f) {
                        return true;
                    }
                }
                return false;
            }
        };
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZhinengServiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        floatingView.setOnClickListener(onClickListener);
        floatingView.setOnTouchListener(onTouchListener);
    }


    public void show() {
        // The params are built only on the first call. On a 1080x1920 screen with a 150-pixel
        // ball, the ball starts at x 930 and y (1920-150)*0.618, truncated to 1093.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = floatingView.width;
            layoutParams.height = floatingView.height;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.x = getScreenWidth() - floatingView.width;
            layoutParams.y = (int) ((getScreenHeight() - floatingView.height) * 0.618);

            // The window type depends on the API level, because from API 26 on, overlay windows
            // must use TYPE_APPLICATION_OVERLAY.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            else
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;

            // Not focusable leaves key input with the app behind. Not touch modal lets touches
            // outside the ball reach other windows.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.format = PixelFormat.RGBA_8888;
        }
        // The parent check makes repeated show calls harmless instead of adding an attached view a
        // second time; hide uses the same check before removing.
        if (floatingView.getParent() == null)
            windowManager.addView(floatingView, layoutParams);
    }

    public void hide(){
        if(floatingView.getParent()!=null)
        {
            windowManager.removeView(floatingView);
        }
    }

    public int getScreenWidth() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.x;
    }

    public int getScreenHeight() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.y;
    }
}
