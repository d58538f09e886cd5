/*
 * Pages the emoji grids in a ViewPager from a fixed list of ready-made views.
 */
package com.ralvolio.customerservice.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情分页
 */
public class FaceVPAdapter extends PagerAdapter {
    private final List<View> pages;

    public FaceVPAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, so identity is enough for the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A page view must not already have a parent when the pager asks for it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view only; the list keeps it, so it can be added again later.
        container.removeView((View) object);
    }
}
