package com.eldevan.ebz.ui.welcome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A drawer: its first child is the handle, which always shows; the other children are the content,
 * shown while the drawer is open. The listener hears each opening and closing.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	public interface OnFlowListener {
		void onFlow(boolean opened);
	}

	private OnFlowListener onFlowListener;
	private boolean opened;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFlowListener(OnFlowListener listener) {
		onFlowListener = listener;
	}

	/** Starts closed. */
	public void initDrawer() {
		setOpened(false);
	}

	public boolean isOpened() {
		return opened;
	}

	public void toggle() {
		setOpened(!opened);
		if (onFlowListener != null) {
			onFlowListener.onFlow(opened);
		}
	}

	private void setOpened(boolean open) {
		opened = open;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(open ? View.VISIBLE : View.GONE);
		}
	}
}
