/*
 * Builds a title bar in code: a horizontal row holding a left icon, a "关闭" close button that
 * starts hidden, a centered title and a row of actions, with a one-pixel divider below it. The
 * action text style and color are stored, so they apply to actions already added and to any added
 * later.
 */
package com.ralvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面标题栏：左侧返回图标、关闭按钮、居中标题、右侧动作（图标或文字），底部分隔线
 */
public class TitleBar extends LinearLayout {

    /**
     * 标题栏右侧的一个动作
     */
    public abstract static class Action {
        public abstract void performAction(View view);
    }

    public abstract static class IconAction extends Action {
        final int iconRes;

        public IconAction(int iconRes) {
            this.iconRes = iconRes;
        }
    }

    public abstract static class TextAction extends Action {
        final String text;

        public TextAction(String text) {
            this.text = text;
        }
    }

    private final ImageView leftView;
    private final TextView closeView;
    private final TextView titleView;
    private final LinearLayout actionsView;
    private final View divider;
    /**
     * 0 means no style has been set.
     */
    private int actionTextStyle;
    /**
     * null means no color has been set, which is why this is an Integer and not an int.
     */
    private Integer actionTextColor;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        leftView = new ImageView(context);
        bar.addView(leftView);
        closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setVisibility(GONE);
        bar.addView(closeView);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // The title has weight 1 with zero width, so it takes the space left between the side
        // views.
        bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actionsView = new LinearLayout(context);
        bar.addView(actionsView);
        addView(bar);
        divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        // The divider starts at 1 px high across the full width.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setLeftImageResource(int resId) {
        leftView.setImageResource(resId);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitleStyle(int styleRes) {
        // setTextAppearance(int) is the single-argument form from API 23 on.
        titleView.setTextAppearance(styleRes);
    }

    public void setDividerHeight(int height) {
        // Changes the existing layout params in place. A height of 0 or less hides the divider.
        divider.getLayoutParams().height = height;
        divider.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    public void setActionTextStyle(int styleRes) {
        actionTextStyle = styleRes;
        // Applies to actions already added, while addAction picks up the stored value for later
        // ones.
        for (int i = 0; i < actionsView.getChildCount(); i++) {
            if (actionsView.getChildAt(i) instanceof TextView) {
                ((TextView) actionsView.getChildAt(i)).setTextAppearance(styleRes);
            }
        }
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
        for (int i = 0; i < actionsView.getChildCount(); i++) {
            if (actionsView.getChildAt(i) instanceof TextView) {
                ((TextView) actionsView.getChildAt(i)).setTextColor(color);
            }
        }
    }

    /**
     * An action that is not an IconAction is cast to TextAction, so every action must be one of
     * those two subclasses. Actions appear left to right in the order they are added.
     */
    public void addAction(final Action action) {
        View view;
        if (action instanceof IconAction) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(((IconAction) action).iconRes);
            view = icon;
        } else {
            TextView text = new TextView(getContext());
            text.setText(((TextAction) action).text);
            // The stored style is applied before the color, so an explicit color wins over any
            // color in the style.
            if (actionTextStyle != 0) {
                text.setTextAppearance(actionTextStyle);
            }
            if (actionTextColor != null) {
                text.setTextColor(actionTextColor);
            }
            view = text;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        actionsView.addView(view);
    }

    public void removeAllActions() {
        actionsView.removeAllViews();
    }
}
