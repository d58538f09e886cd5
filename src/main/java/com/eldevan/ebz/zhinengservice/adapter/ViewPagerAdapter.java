/*
 * Pages through a fixed list of ready-made views. instantiateItem adds the view for a position to
 * the pager and returns that same view as the page key, which is why isViewFromObject compares by
 * identity. destroyItem removes the view again by position.
 */
package com.eldevan.ebz.zhinengservice.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ViewPagerAdapter(List<View> list) {
		super();
		views = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as zero pages instead of throwing.
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null keeps no pager state, which matches the empty restoreState.
		return null;
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
