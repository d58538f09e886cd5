/*
 * Fills a fresh SwipeMenu once for each new row that SwipeMenuListView builds.
 */
package com.ralvolio.view.swipemenulistview;

/**
 * 为每一行建侧滑菜单
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
