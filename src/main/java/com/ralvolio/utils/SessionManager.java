/*
 * Keeps open screens in the order they came to the front in one synchronized, process-wide list.
 * The last entry is the top screen, and clear finishes every tracked screen at once.
 */
package com.ralvolio.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的界面栈
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    /**
     * Holds strong references, so each screen must be removed when it is destroyed.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        // Removing first moves a screen that is already listed to the top instead of adding it
        // twice.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈顶界面，没有时为 null
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭所有界面
     */
    public synchronized void clear() {
        // Iterates over a copy so the loop does not depend on the list staying unchanged while
        // screens finish.
        for (Activity a : new ArrayList<Activity>(activities)) {
            a.finish();
        }
        activities.clear();
    }
}
