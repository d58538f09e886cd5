/*
 * ListView whose vertical overscroll is capped at a distance the caller sets in pixels.
 */
package com.ralvolio.customerservice.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以越界回弹的对话列表，越界距离有上限
 */
public class SlideListView extends ListView {
    /**
     * Zero until set, which allows no vertical overscroll.
     */
    private int maxOverScroll;

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxOverScrollDistance(int distance) {
        maxOverScroll = distance;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced; the horizontal limit and all other arguments pass
        // through from the framework unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScroll, isTouchEvent);
    }
}
