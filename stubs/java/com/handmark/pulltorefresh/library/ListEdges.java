package com.handmark.pulltorefresh.library;

import android.view.View;
import android.widget.AbsListView;

/**
 * Part of the Android-PullToRefresh stand-in (outside code, not served): whether a list is at
 * its top or bottom.
 */
final class ListEdges {

    static boolean atTop(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
    }

    static boolean atBottom(AbsListView list) {
        int count = list.getCount();
        if (count == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == count - 1
                && (last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
