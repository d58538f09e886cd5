package com.eldevan.ebz.zhinengservice.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.v;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends v {

	private List<View> views;

	public ViewPagerAdapter(List<View> list) {
		super();
		views = list;
	}

	@Override
	public int a() {
		// A null list counts as zero pages.
		return views != null ? views.size() : 0;
	}

	@Override
	public Object a(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean a(View view, Object object) {
		// The returned key is the page view itself, so identity comparison suffices.
		return view == object;
	}

	@Override
	public void a(Parcelable state, ClassLoader loader) {

	}

	@Override
	public void a(View container) {

	}

	@Override
	public Parcelable b() {
		return null;
	}

	@Override
	public void b(View container) {

	}

	@Override
	public void a(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
