package com.eldevan.ebz.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The picker's limit and the picker screens that are open. */
public class PhotoConfig {
	/** At most this many pictures go with one feedback (FeedBackActivity uploads five). */
	public static int maxCount = 5;
	public static final List<Activity> activities = new ArrayList<Activity>();
}
