/*
 * Extends ListView so that rows slide left to show per-row menu buttons. setAdapter wraps the
 * caller's adapter so that each row is a SwipeMenuLayout whose menu comes from the
 * SwipeMenuCreator. onTouchEvent decides whether a drag is a horizontal swipe and, if so, scrolls
 * the touched row instead of the list. A tapped button calls onMenuClick, which closes the row and
 * reports it to the listener.
 */
package com.ralvolio.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 条目可左滑露出菜单的列表；点菜单按钮回调 OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Row under the finger at ACTION_DOWN, or null when the touch lands on empty space or on a
     * view that is not a SwipeMenuLayout, such as a header.
     */
    private SwipeMenuLayout touched;
    private float downX;
    private float downY;
    /**
     * The row's scroll at ACTION_DOWN, so dragging a row that is already open continues from its
     * open offset.
     */
    private int startScroll;
    /**
     * Once true, the gesture stays a swipe until UP or CANCEL, whichever way it later moves.
     */
    private boolean swiping;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Without a creator, the adapter is used as given and no row gets a menu, so the creator
        // must be set before this call.
        if (menuCreator == null) {
            super.setAdapter(adapter);
            return;
        }
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SwipeMenuLayout row;
                // A recycled row keeps its menu and content, and is closed so that a reused row
                // never appears open for new data.
                if (convertView instanceof SwipeMenuLayout) {
                    row = (SwipeMenuLayout) convertView;
                    row.setContent(adapter.getView(position, row.content, parent));
                    row.close();
                } else {
                    SwipeMenu menu = new SwipeMenu();
                    // The creator runs only here, once per new row, and not when a row is reused.
                    menuCreator.create(menu);
                    row = new SwipeMenuLayout(getContext(), menu, SwipeMenuListView.this);
                    row.setContent(adapter.getView(position, null, parent));
                }
                // When the list has headers, ListView wraps this adapter and subtracts the header
                // count, so position is the data index, unlike item-click positions.
                row.position = position;
                return row;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                // Registering with both adapters lets notifyDataSetChanged on the caller's adapter
                // reach the list.
                super.registerDataSetObserver(observer);
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                super.unregisterDataSetObserver(observer);
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    void onMenuClick(SwipeMenuLayout row, int index) {
        row.close();
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int pos = pointToPosition((int) downX, (int) downY);
                // pointToPosition counts from the list's first row, so subtracting the first
                // visible position gives the child index.
                View child = pos == AdapterView.INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
                touched = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                startScroll = touched == null ? 0 : touched.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Claims the drag once horizontal travel passes the touch slop and exceeds
                // vertical travel; with a slop of 16, dx -40 and dy 10 start a swipe, but dx -40
                // and dy 50 do not.
                if (touched != null && (swiping || Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY))) {
                    if (!swiping) {
                        // Sends the list a single ACTION_CANCEL so it drops its own press and
                        // scroll tracking before the row takes over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    swiping = true;
                    // Dragging left makes dx negative and raises the scroll: from startScroll 0, a
                    // dx of -80 opens the menu 80 pixels, clamped by slideTo.
                    touched.slideTo(startScroll - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping && touched != null) {
                    // Returning true keeps the release from reaching the list's own handling.
                    touched.settle();
                    swiping = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
