package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Chris Banes' Android-PullToRefresh library (outside code, not served): a frame
 * whose content view, pulled past PULL_DISTANCE at its top (or bottom) and let go, starts a
 * refresh and calls the listener; the user of it ends the refresh with onRefreshComplete.
 * Children given in XML go into the content view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** 与 PULL_FROM_END 相同 */
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 60;

    private final T refreshableView;
    private final Label header;
    private final Label footer;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private OnRefreshListener<T> simpleListener;
    private boolean ready;
    private boolean refreshing;
    private boolean showIndicator = true;
    private float downY;
    private int pulling; // 1 下拉，-1 上拉，0 无

    /**
     * 提示行：按拉动状态显示三种文字之一
     */
    final class Label extends TextView implements ILoadingLayout {
        CharSequence pull = "";
        CharSequence release = "";
        CharSequence refreshingText = "";

        Label(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pull = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingText = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            release = label;
        }
    }

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // Attributes go only to LinearLayout here; the library also reads its own pull attributes,
        // such as the mode, from them.
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new Label(context);
        footer = new Label(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ready = true;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // When the content view is not a ViewGroup, this stub adds the child to the frame itself,
        // where the library throws UnsupportedOperationException.
        if (ready && refreshableView instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.simpleListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * Does nothing in this stub; the library keeps this flag and applies it while the view is
     * pulled.
     */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    /**
     * Ignored here; in the library this flag decides whether the content may scroll during a
     * refresh.
     */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
    }

    /**
     * Ignored here; the library keeps this flag and uses it to filter touch moves before they
     * count as a pull.
     */
    public void setFilterTouchEvents(boolean filter) {
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已在顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 内容已在底部 */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setShowIndicator(boolean show) {
        showIndicator = show;
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final ILoadingLayout start = includeStart ? header : null;
        final ILoadingLayout end = includeEnd ? footer : null;
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (start != null) start.setPullLabel(label);
                if (end != null) end.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (start != null) start.setRefreshingLabel(label);
                if (end != null) end.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (start != null) start.setReleaseLabel(label);
                if (end != null) end.setReleaseLabel(label);
            }
        };
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 开始下拉刷新（如同用户拉过并松手）
     */
    public void setRefreshing() {
        startRefresh(1);
    }

    public void onRefreshComplete() {
        // The labels are hidden at once here, where the library scrolls its header or footer back
        // out of sight.
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(int direction) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        Label label = direction > 0 ? header : footer;
        label.setText(label.refreshingText);
        label.setVisibility(VISIBLE);
        if (simpleListener != null) {
            simpleListener.onRefresh(this);
        } else if (listener != null) {
            if (direction > 0) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private int pullDistance() {
        return (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
                    pulling = 1;
                } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
                    pulling = -1;
                }
                return pulling != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0) {
            return super.onTouchEvent(ev);
        }
        float dy = (ev.getY() - downY) * pulling;
        Label label = pulling > 0 ? header : footer;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (showIndicator || label.pull.length() > 0) {
                    label.setText(dy >= pullDistance() ? label.release : label.pull);
                    label.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int direction = pulling;
                pulling = 0;
                if (dy >= pullDistance()) {
                    startRefresh(direction);
                } else {
                    label.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                label.setVisibility(GONE);
                return true;
        }
        return true;
    }
}
