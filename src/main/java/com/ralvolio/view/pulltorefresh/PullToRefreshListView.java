/*
 * Supplies a ListView to PullToRefreshBase through createRefreshableView, and answers the
 * pull-start and pull-end checks by asking ListEdges about the list's top and bottom edges.
 */
package com.ralvolio.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        // 首行为下拉头（不可点），各界面的点击位置据此减一
        list.addHeaderView(new android.view.View(context), null, false);
        return list;
    }

    /**
     * The header row counts in ListView click positions, so adapter item 0 arrives at this
     * listener as position 1.
     */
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
