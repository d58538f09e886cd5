/*
 * Lets callers set the three prompts a pull indicator shows: while pulling, while refreshing, and
 * once pulled far enough to release.
 */
package com.ralvolio.view.pulltorefresh;

/**
 * 下拉（上拉）提示的三种文字
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
