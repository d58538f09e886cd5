/*
 * Gives PullToRefreshBase a SwipeMenuListView as its child, so rows can slide sideways to show
 * menu buttons while the whole list still pulls to refresh at either edge.
 */
package com.ralvolio.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvolio.view.swipemenulistview.SwipeMenuListView;

/**
 * 可下拉刷新、条目可侧滑出菜单的列表
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        // SwipeMenuListView wraps the adapter only if a menu creator is already set, so callers
        // must call setMenuCreator on getRefreshableView() before setAdapter.
        SwipeMenuListView list = new SwipeMenuListView(context);
        list.setId(android.R.id.list);
        // 首行为下拉头（不可点），各界面的点击位置据此减一
        list.addHeaderView(new android.view.View(context), null, false);
        return list;
    }

    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return ListEdges.atTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return ListEdges.atBottom(getRefreshableView());
    }
}
