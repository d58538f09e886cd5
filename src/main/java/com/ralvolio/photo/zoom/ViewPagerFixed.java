/*
 * ViewPager that catches IllegalArgumentException from its touch handling. It logs the stack trace
 * and reports the event as neither consumed nor intercepted.
 */
package com.ralvolio.photo.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 说明：捕获视图滚动的异常信息
	 */
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// Stays false when the super call throws, so the event counts as not handled.
		boolean result =false;
		try{
			result = super.onTouchEvent(arg0);
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 说明：拦截触摸事件时捕获IllegalArgumentException，出现异常时不拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result =false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e){
			e.printStackTrace();
		}

		return result;
	}


}
