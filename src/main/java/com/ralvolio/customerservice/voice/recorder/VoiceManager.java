/*
 * Turns touches on a press bar into recording events for a VoiceListener. A press starts, an
 * upward slide past the cancel distance marks cancel, and release or a system cancel ends the
 * gesture. The end is reported as cancelled, too short, too long, or finished with an empty
 * result. Every instance joins a static list, so releaseAll can stop them all when the chat
 * closes.
 */
package com.ralvolio.customerservice.voice.recorder;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralvolio.customerservice.voice.api.VoiceListener;
import com.ralvolio.customerservice.voice.api.VoiceRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * 按住说话：按下开始，上滑超过 CANCEL_DISTANCE 为取消，松开结束；不足 1 秒为太短，满 60 秒为太长。
 * 语音识别引擎（讯飞）不在本程序里，识别不出文字，结果为 EMPTY_MESSAGE
 */
public class VoiceManager implements VoiceRecorder {
    /**
     * A release before one second counts as too short and gives status 1.
     */
    private static final long MIN_MILLIS = 1000;
    private static final long MAX_MILLIS = 60000;
    private static final int CANCEL_DISTANCE_DP = 50;
    /**
     * Holds every constructed instance until releaseAll clears it; access is guarded by
     * synchronizing on the list itself.
     */
    private static final List<VoiceManager> active = new ArrayList<VoiceManager>();

    private final Context context;
    private final VoiceListener listener;
    private long startTime;
    private float startY;
    private boolean cancelled;
    private boolean recording;

    public VoiceManager(Context context, VoiceListener listener) {
        this.context = context;
        this.listener = listener;
        synchronized (active) {
            active.add(this);
        }
    }

    @Override
    public void attach(View pressBar) {
        pressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims the whole gesture, so move and up events keep arriving.
                return onTouchEvent(event);
            }
        });
    }

    boolean onTouchEvent(MotionEvent event) {
        // 50 dp converted to pixels; at density 3 that is 150 px.
        float cancelDistance = CANCEL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recording = true;
                cancelled = false;
                // Raw screen Y is used, so the cancel test does not depend on where the bar sits.
                startY = event.getRawY();
                startTime = SystemClock.uptimeMillis();
                listener.onRecordStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Screen Y grows downward, so startY minus the current Y is positive when the
                    // finger moves up; the listener hears only changes of state, with volume 0.
                    boolean nowCancelled = startY - event.getRawY() > cancelDistance;
                    if (nowCancelled != cancelled) {
                        cancelled = nowCancelled;
                        listener.onVolumeChanged(0, cancelled);
                    }
                    // Example: with 2500 ms left the count is 3, with 1200 ms it is 2, with 400 ms
                    // it is 1; updates arrive only with move events.
                    long left = MAX_MILLIS - (SystemClock.uptimeMillis() - startTime);
                    if (left <= 3000 && left > 0) {
                        listener.onCountdownChanged((int) (left / 1000) + 1, cancelled);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up without a preceding down, or one after releaseAll, is ignored.
                if (!recording) {
                    return true;
                }
                recording = false;
                long length = SystemClock.uptimeMillis() - startTime;
                // Cancel is checked before length, and a system ACTION_CANCEL counts as cancelled
                // even without a slide.
                if (cancelled || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    listener.onRecordStatus(100);
                    listener.onVoiceResult("CANCEL_SENDING_MESSAGE");
                } else if (length < MIN_MILLIS) {
                    listener.onRecordStatus(1);
                } else if (length >= MAX_MILLIS) {
                    // Holding 60 seconds or more gives status 15 and no result; recording does not
                    // stop by itself at the limit.
                    listener.onRecordStatus(15);
                } else {
                    // Finished, loading and result are reported in this order, all at once on the
                    // touch thread.
                    listener.onRecordFinished();
                    listener.onLoadingStart();
                    listener.onVoiceResult("EMPTY_MESSAGE");
                }
                return true;
        }
        return false;
    }

    /**
     * 关闭客服时停止所有录音
     */
    public static void releaseAll() {
        synchronized (active) {
            for (VoiceManager m : active) {
                // Clearing recording turns a later move, up or cancel from a press still in
                // progress into a no-op.
                m.recording = false;
            }
            active.clear();
        }
    }
}
