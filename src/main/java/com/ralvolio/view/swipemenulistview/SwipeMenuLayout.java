/*
 * Lays out one list row horizontally: the adapter's view at index 0, stretched to the row width,
 * then one TextView per menu item past the right edge. Scrolling the layout horizontally between 0
 * and the summed item widths reveals the buttons; SwipeMenuListView drives that scroll from touch
 * and reads position and menu when a button is tapped.
 */
package com.ralvolio.view.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行：内容加右侧菜单按钮，左滑露出菜单
 */
class SwipeMenuLayout extends LinearLayout {
    /**
     * Kept so a recycled row can hand the same view back to the inner adapter as convertView.
     */
    View content;
    final SwipeMenu menu;
    int position;
    /**
     * Sum of all item widths, and the largest scroll offset that slideTo allows.
     */
    private int menuWidth;

    SwipeMenuLayout(Context context, SwipeMenu menu, final SwipeMenuListView list) {
        super(context);
        this.menu = menu;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(context);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.onMenuClick(SwipeMenuLayout.this, index);
                }
            });
            addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
    }

    void setContent(View view) {
        // Skips the swap when the adapter returns the view it was given.
        if (content != view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (content != null && width > 0) {
            content.getLayoutParams().width = width;
        }
        // Measures children with unbounded width so the buttons fit past the right edge, then
        // reports only the given width, which hides them until the row scrolls.
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        setMeasuredDimension(width, getMeasuredHeight());
    }

    /**
     * 菜单露出多少（0 到菜单宽度）
     */
    void slideTo(int x) {
        // With menuWidth 200, an x of -30 gives 0 and an x of 250 gives 200.
        scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    void close() {
        scrollTo(0, 0);
    }

    void settle() {
        // Snaps open only past half: with menuWidth 200, a scroll of 120 opens to 200, while 100
        // or less closes.
        slideTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
    }
}
