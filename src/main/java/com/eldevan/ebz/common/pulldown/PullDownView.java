package com.eldevan.ebz.common.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh header above it and a load-more footer below it. Touching the header asks
 * the listener to refresh; touching the footer, or, with auto load on, scrolling to the last row,
 * asks it for the next page. After each load the screen reports whether the end was reached:
 * the footer then says so and loads no more.
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final ListView listView;
	private final TextView footer;
	private OnPullDownListener listener;
	private boolean refreshEnabled = true;
	private boolean footerEnabled = true;
	private boolean autoLoadMore;
	private boolean loading;
	private boolean end;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = newLabel(context, "下拉刷新");
		footer = newLabel(context, "加载更多");
		listView = new ListView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (autoLoadMore && total > 0 && first + visible >= total) {
					loadMore();
				}
			}
		});
		updateViews();
	}

	private static TextView newLabel(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 20, 0, 20);
		return label;
	}

	private void refresh() {
		if (refreshEnabled && !loading && listener != null) {
			loading = true;
			header.setText("正在刷新...");
			listener.onRefresh();
		}
	}

	private void loadMore() {
		if (footerEnabled && !end && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	private void updateViews() {
		header.setText("下拉刷新");
		header.setVisibility(refreshEnabled ? VISIBLE : GONE);
		footer.setText(end ? "没有更多了" : "加载更多");
		footer.setVisibility(footerEnabled ? VISIBLE : GONE);
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/** Turns the refresh header on or off. */
	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
		updateViews();
	}

	public void setRefreshable(boolean enabled) {
		setRefreshEnabled(enabled);
	}

	public void setPullDownEnabled(boolean enabled) {
		setRefreshEnabled(enabled);
	}

	public void setHeaderEnabled(boolean enabled) {
		setRefreshEnabled(enabled);
	}

	public void setShowHeader(boolean enabled) {
		setRefreshEnabled(enabled);
	}

	/** Turns the load-more footer on or off. */
	public void setFooterEnabled(boolean enabled) {
		footerEnabled = enabled;
		updateViews();
	}

	public void setShowFooter(boolean enabled) {
		setFooterEnabled(enabled);
	}

	/** With auto load on, reaching the last row loads the next page; the index is not used. */
	public void setAutoLoadMore(boolean enabled, int index) {
		autoLoadMore = enabled;
	}

	public void enableAutoFetchMore(boolean enabled) {
		autoLoadMore = enabled;
	}

	public void setPullMode(boolean enabled, int index) {
		setAutoLoadMore(enabled, index);
	}

	public void setLoadMoreEnabled(boolean enabled, int index) {
		setAutoLoadMore(enabled, index);
	}

	/** Records whether the last page has been loaded. */
	public void setNoMoreData(boolean end) {
		this.end = end;
		updateViews();
	}

	public void setHasMore(boolean end) {
		setNoMoreData(end);
	}

	/** Ends the running load; end tells whether the last page has been loaded. */
	public void notifyLoadFinished(boolean end) {
		loading = false;
		setNoMoreData(end);
	}

	public void notifyLoadMoreDone(boolean end) {
		notifyLoadFinished(end);
	}

	public void finishLoad(boolean end) {
		notifyLoadFinished(end);
	}

	public void finishLoading(boolean end) {
		notifyLoadFinished(end);
	}

	public void finishRefresh(boolean end) {
		notifyLoadFinished(end);
	}

	public void finishLoadMore(boolean end) {
		notifyLoadFinished(end);
	}

	public void setLoadComplete(boolean end) {
		notifyLoadFinished(end);
	}

	public void setLoadMoreEnabled(boolean end) {
		notifyLoadFinished(end);
	}
}
