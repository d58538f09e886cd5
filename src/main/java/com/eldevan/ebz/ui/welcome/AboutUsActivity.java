/*
 * Shows the about screen: it reads the installed package's version code from PackageManager,
 * writes it into the version TextView, and hands the back button to an AboutUsClickListener.
 */
package com.eldevan.ebz.ui.welcome;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.eldevan.ebz.R;

public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;

		// -1 is what the screen shows if the package lookup fails.
		int version = -1;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		TextView versionTv = (TextView) findViewById(R.id.about_us_version_tv);

		// Appending "" turns the int into a String. Passing the bare int would pick setText(int
		// resId) and look it up as a string resource.
		versionTv.setText(version + "");

		findViewById(R.id.about_us_back_btn).setOnClickListener(
				new AboutUsClickListener(this));
	}

}
