/*
 * Decides at launch whether to show a four-page swipeable welcome guide or go straight to the main
 * tab screen. Before that, it checks the app signature and starts DefenseService once per process.
 * The guide pages are inflated from one layout into pageViews and served to the ViewPager by the
 * inner GuidePagerAdapter. The adapter fills each page's image from guideImages by position and
 * wires the page's next button. Finishing the guide without the manual_show extra opens the main
 * screen and records in AppPreferences that the guide was shown. Call, camera and storage
 * permissions are requested when the guide appears and rechecked on each restart.
 */
package com.eldevan.ebz.ui.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.defense.service.DefenseService;
import com.eldevan.ebz.defense.service.SignatureVerifier;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class StartingActivity extends BaseActivity {
    Intent defenseIntent;

	/**
	 * Static, so the flag outlives this activity instance within the same process and
	 * DefenseService is started at most once per process.
	 */
	private static boolean serviceStarted = false;
	/**
	 * Replaced by a fresh list holding only the current instance in each onCreate, so entries from
	 * earlier instances are dropped.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>();
	/**
	 * 用于存放引导图片
	 */
	private ArrayList<Integer> guideImages = new ArrayList<Integer>();

	private int pageIndex = 0;
	/**
	 * Counts taps on the last page's image, starting at 1. It is reset to 1 whenever an earlier
	 * page is instantiated.
	 */
	private int clickCount = 1;
	private ViewPager viewPager;// 左右滑动页面
	private List<View> pageViews;// 定义一个View数组

	private GuidePagerAdapter guideAdapter;

	/**
	 * True when launched with the manual_show extra. The guide then shows even if already seen,
	 * and finishing it only closes this activity: the main screen is not opened and the preference
	 * is not changed.
	 */
	private boolean manualShow;

	boolean defenseOk = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_starting_activity);
		activityStack = new ArrayList<Activity>();
		activityStack.add(this);
		// If verification returns false, onCreate ends here with only the layout set. No service,
		// redirect or guide is set up.
		defenseOk = SignatureVerifier.verifySignature(this);
		if (defenseOk) {
			{
				if (!serviceStarted) {
					defenseIntent = new Intent(StartingActivity.this, DefenseService.class);
					startService(defenseIntent);
					serviceStarted = true;
				}
				manualShow = this.getIntent().getBooleanExtra("manual_show", false);
				// Guide already seen and not asked for explicitly: forward to the main tabs and
				// finish, so this screen does not stay on the back stack.
				if (AppPreferences.isStartingGuideShowed() && !manualShow) { // 是否是第一次启动程序
					Intent intent = new Intent(this, MainTabFragmentActivity.class);
					startActivity(intent);
					this.finish();
				} else {
					// Must run first so that viewPager and pageViews are non-null before pages are
					// added and the adapter is set.
					initViews();

					// 指引图片
					guideImages.add(R.drawable.welcome_1);
					guideImages.add(R.drawable.welcome_2);
					guideImages.add(R.drawable.welcome_3);
					guideImages.add(R.drawable.welcome_4);

					// 将布局文件转化为View对象，添加到数组中
					LayoutInflater inflater = LayoutInflater.from(this);
					// One page per image. Each inflate creates a separate view, so the adapter can
					// add and remove them independently; four images give four pages.
					for (int i = 0; i < guideImages.size(); i++) {
						View itemView = inflater.inflate(R.layout.ebz_viewpager, null);
						pageViews.add(itemView);
					}
					// 获取适配器
					guideAdapter = new GuidePagerAdapter();

					// 显示引导画面
					viewPager.setAdapter(guideAdapter);

					// Permissions are requested only on the guide path, not on the redirect path.
					requestPermissions();
				}
			}
		}
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.activity_notice_viewpager);
		pageViews = new ArrayList<View>();
	}

	/**
	 * Asks for all three permissions together, with request code 100, if any one is missing. The
	 * answer arrives in onRequestPermissionsResult.
	 */
	private void requestPermissions() {
		// Check call, camera and storage permissions
		int callPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
		int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (callPhonePermission != PackageManager.PERMISSION_GRANTED ||
				cameraPermission != PackageManager.PERMISSION_GRANTED ||
				writePermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{ Manifest.permission.CALL_PHONE,
							Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
					100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
		case 100:
			if (grantResults != null && grantResults.length > 0) {
				// Results are read in the order requested. If any of the three was denied, a
				// confirm dialog either opens this app's system details page or closes the
				// activity.
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
						grantResults[1] != PackageManager.PERMISSION_GRANTED ||
						grantResults[2] != PackageManager.PERMISSION_GRANTED) {
					DialogHelper.showConfirmDialog(StartingActivity.this,
							"\u56fd\u5bffe\u5b9d\u9700\u8981\u60a8\u5f00\u542f\u6743\u9650\uff1a\u8bbe\u7f6e->\u6743\u9650\u7ba1\u7406->\u56fd\u5bffe\u5b9d->\u6743\u9650",
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent localIntent = new Intent(
									"android.settings.APPLICATION_DETAILS_SETTINGS");
							// The package: URI points the details screen at this app.
							localIntent.setData(Uri.parse("package:" + getPackageName()));
							startActivity(localIntent);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rechecks on return to this screen, for example from the settings page opened by the
		// dialog above.
		requestPermissions();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 定义ViewPager适配器
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count follows pageViews, which holds one view per guide image.
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Adds the cached page view instead of inflating a new one, and returns that same view
			// as the page key, which isViewFromObject compares by identity.
			container.addView(pageViews.get(position));
			final ImageView imageView = (ImageView) pageViews.get(position)
					.findViewById(R.id.viewpager_imageview);
			Button btn_next = (Button) pageViews.get(position).findViewById(R.id.main_next);

			imageView.setImageResource(guideImages.get(position));

			// The next button on any page ends the guide the same way the two-tap sequence on the
			// last page does.
			btn_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!manualShow) {
						Intent intent = new Intent(StartingActivity.this,
								MainTabFragmentActivity.class);
						startActivity(intent);
						AppPreferences.setStartingGuideShowed(true);// 以完成引导界面展示
					}
					StartingActivity.this.finish();
				}
			});
			// Reset so that coming back to the last page starts the two-tap sequence afresh.
			if (position < 3) {
				clickCount = 1;
			}

			// First tap on the last page swaps in welcome_6 on a dark background and raises
			// clickCount from 1 to 2. The second tap sees 2 > 1 and, unless manualShow, opens the
			// main screen and marks the guide shown. With manualShow, taps only change the image.
			if (position == 3) {
				imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imageView.setImageResource(R.drawable.welcome_6);
						imageView.setBackgroundColor(Color.parseColor("#333333"));
						if (clickCount > 1) {
							if (!manualShow) {
								Intent intent = new Intent(StartingActivity.this,
										MainTabFragmentActivity.class);
								startActivity(intent);
								AppPreferences.setStartingGuideShowed(true);// 以完成引导界面展示
								StartingActivity.this.finish();
							}
						}
						clickCount++;
					}
				});
			}
			return pageViews.get(position);// 必须返回
		}

		/**
		 * The view is removed from the pager but kept in pageViews, so instantiateItem can add it
		 * back later.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}
	}

}
