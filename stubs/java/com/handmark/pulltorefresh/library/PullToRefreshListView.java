// Stand-in for the pull-to-refresh library's list (not served): a ListView under the refresh header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context) {
			@Override
			protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int rangeX,
					int rangeY, int maxX, int maxY, boolean touchEvent) {
				if (touchEvent && deltaY < 0 && scrollY <= 0) {
					onPulledAtTop();
				}
				return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, rangeX, rangeY, maxX, maxY, touchEvent);
			}
		};
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
