// Stand-in for the pull-to-refresh library's base view (not served): a header above a refreshable
// view. Touching the header, or over-scrolling the view at its top, starts a refresh; the screen
// calls onRefreshComplete() when its data is back. Children declared in a layout go into the
// refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView header;
	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private boolean overScrollEnabled = true;
	private boolean scrollingWhileRefreshing;
	private CharSequence pullLabel = "下拉刷新";
	private CharSequence refreshingLabel = "正在刷新...";

	private final ILoadingLayout labels = new ILoadingLayout() {
		@Override
		public void setPullLabel(CharSequence label) {
			pullLabel = label;
			updateHeader();
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			updateHeader();
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
		}
	};

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRefreshing();
			}
		});
		refreshableView.setOverScrollMode(OVER_SCROLL_ALWAYS);
		updateHeader();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup && child != header && child != refreshableView) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	/** Called by a subclass when its view is pulled past its top. */
	protected void onPulledAtTop() {
		if (overScrollEnabled) {
			setRefreshing();
		}
	}

	public void setRefreshing() {
		if (!refreshing && listener != null) {
			refreshing = true;
			updateHeader();
			listener.onRefresh(this);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		updateHeader();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	private void updateHeader() {
		header.setText(refreshing ? refreshingLabel : pullLabel);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return labels;
	}

	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
		overScrollEnabled = enabled;
	}

	/** This stand-in reacts to every touch; there is no small-move filter to turn on. */
	public void setFilterTouchEvents(boolean filter) {
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshing = enabled;
	}
}
