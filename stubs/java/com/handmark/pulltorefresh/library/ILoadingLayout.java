package com.handmark.pulltorefresh.library;

/**
 * Stand-in for Android-PullToRefresh's label set (outside code, not served).
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
