/*
 * Opens ConmmonWebAcitivity through Robolectric with "URL" and "title" extras, then checks the
 * title bar text, the WebView's last loaded address and that the back button finishes the screen.
 */
package com.eldevan.ebz.common.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The common web screen: shows the pushed title (or its default) and loads the given address; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class ConmmonWebAcitivityTest {

	/**
	 * Runs the activity through setup (create, start, resume); only the title varies, and the
	 * address is fixed.
	 */
	private ConmmonWebAcitivity open(String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConmmonWebAcitivity.class)
				.putExtra("URL", "http://127.0.0.1/notice.html").putExtra("title", title);
		return Robolectric.buildActivity(ConmmonWebAcitivity.class, intent).setup().get();
	}

	@Test
	public void showsTheTitleLoadsTheAddressAndBackCloses() {
		ConmmonWebAcitivity activity = open("保单通知");
		assertEquals("保单通知", ((TextView) activity.findViewById(R.id.tv_conmmon_title)).getText().toString());
		assertEquals("http://127.0.0.1/notice.html",
				shadowOf((WebView) activity.findViewById(R.id.wb_conmmon_activity)).getLastLoadedUrl());
		// The click runs its listener synchronously, so isFinishing is already true without idling
		// the looper.
		activity.findViewById(R.id.btn_back_hongli_ued).performClick();
		assertTrue(activity.isFinishing());

		// putExtra with a null String still adds the key, so this checks the fallback for a null
		// value, not for a missing key.
		assertEquals("资讯详情", ((TextView) open(null).findViewById(R.id.tv_conmmon_title)).getText().toString());
	}
}
