/*
 * Holds the settings for one swipe-menu button; SwipeMenuLayout reads them once when it builds the
 * button, so later changes do not reach an existing button.
 */
package com.ralvolio.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单里的一个按钮
 */
public class SwipeMenuItem {
    private final Context context;
    private String title;
    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels (sp).
     */
    private int titleSize = 16;
    /**
     * The default 0 is a fully transparent color, so the title stays invisible unless this is set.
     */
    private int titleColor;
    private Drawable background;
    /**
     * Sets the button's pixel width and adds to the row's swipe distance; the default 0 gives a
     * button that takes no space.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
