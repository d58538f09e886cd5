/*
 * Base fragment that inflates the layout from getLayoutId() once and caches it, so later
 * onCreateView calls return the same view after detaching it from its old parent. Once the
 * activity is created it calls initViews() and then onLayoutReady(), so subclasses can look up
 * views with findView against the cached root.
 */
package com.eldevan.ebz.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	protected Activity activity;
	private View rootView;

	private FragmentManager fragmentManager;

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected View findView(int resId) {
		return rootView.findViewById(resId);
	}

	protected void onLayoutReady() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		fragmentManager = getFragmentManager();
		// Inflating only while rootView is null keeps the earlier view and its state on
		// recreation, and findView depends on this root, so it cannot be used before onCreateView.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutId(), container, false);
		}

		// 复用已创建的视图，需先从原父视图移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		onLayoutReady();
	}

}
