/*
 * Shows the same four welcome images in an ImageSwitcher with fade transitions, moved by
 * horizontal swipes. A tappable area is placed over the images at fractions of the switcher's
 * size. The switcher gets its image views from makeView, and the touch listener moves currentIndex
 * within the list's bounds. A global layout listener calls positionOverlay to size and place the
 * tap area once the switcher has been measured. Tapping the area closes the guide and, unless
 * launched with manual_show, opens the main tab screen and records the guide as shown.
 */
package com.eldevan.ebz.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 引导界面
 */
public class StartingGuideActivity extends Activity implements
		ViewSwitcher.ViewFactory {
	private ImageSwitcher imageSwitcher;
	private LinearLayout clickArea;

	private ArrayList<Integer> guideImages = new ArrayList<Integer>();
	private int currentIndex = 0;// 当前显示的图片的游标
	private int touchDownX;// 接触时的坐标的x值
	private int touchUpX;// 接触结束时的坐标的x值

	private boolean layoutReady;
	private boolean manualShow;

	/**
	 * Scales a pixel size by a fraction and rounds it to an int through the DecimalFormat pattern
	 * "0", which rounds half-even by default. For example, 1080 * 0.251388 = 271.499 becomes 271.
	 */
	private int mostSuit(int originValue, double percent){
		DecimalFormat df = new DecimalFormat("0");
		return Integer.parseInt(df.format(originValue * percent));
	}

	/**
	 * Runs on every global layout pass. Size and margins are computed only on the first pass,
	 * because layoutReady blocks recomputing; each pass makes the area visible.
	 */
	private void positionOverlay(){
		if (layoutReady){
			clickArea.setVisibility(View.VISIBLE);
			return;
		}

		// Uses the switcher's measured size, so the area keeps the same relative place on any
		// screen. For example, 1080x1920 gives width 271, height 91, left margin 810 and top
		// margin 1716.
		int width = imageSwitcher.getWidth();
		int height = imageSwitcher.getHeight();
		int w = mostSuit(width, 0.251388);
		int h = mostSuit(height, 0.0476500);
		int t = mostSuit(height, 0.89375);
		int l = mostSuit(width, 0.75);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.setMargins(l, t, 0 , 0);
		clickArea.setLayoutParams(params);
		layoutReady = true;
		clickArea.setVisibility(View.VISIBLE);
	}

	@Override
	public View makeView() {
		ImageView iv = new ImageView(this);
		iv.setBackgroundColor(0xff000000);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return iv;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		manualShow = this.getIntent().getBooleanExtra("manual_show", false);
		if (AppPreferences.isStartingGuideShowed() && !manualShow) { //是否是第一次启动程序
			Intent intent = new Intent(this, MainTabFragmentActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			setContentView(R.layout.ebz_starting_guide_activity);

			clickArea = (LinearLayout)findViewById(R.id.clickPot);
			imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
			// The factory must be set before setImageResource, which needs the child views the
			// factory creates.
			imageSwitcher.setFactory(this);

			guideImages.add(R.drawable.welcome_1);
			guideImages.add(R.drawable.welcome_2);
			guideImages.add(R.drawable.welcome_3);
			guideImages.add(R.drawable.welcome_4);

			imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));//淡入淡出效果
			imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			imageSwitcher.setImageResource(guideImages.get(0));

			imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					// Returning true on DOWN keeps the listener receiving the later UP event,
					// where the swipe is judged.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						touchDownX = (int) event.getX();//获得按下时的X值
						flag = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						touchUpX = (int) event.getX();// 获得抬起时的X值
						// A move of more than 100 px to the right goes back one image, and one to
						// the left goes forward. At either end, or for shorter moves, nothing
						// changes. For example, down at 500 and up at 350 gives 500 - 350 = 150 >
						// 100, so the next image shows.
						if (touchUpX - touchDownX > 100) {
							if (currentIndex > 0) {
								currentIndex--;
								imageSwitcher.setImageResource(guideImages.get(currentIndex));
							}
						} else if (touchDownX - touchUpX > 100) {
							if (currentIndex < guideImages.size() - 1) {
								currentIndex++;
								imageSwitcher.setImageResource(guideImages.get(currentIndex));
							}
						}
						flag = true;
					}
					return flag;
				}
			});

			clickArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					positionOverlay();
				}
			});
			clickArea.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// finish only marks the activity to close, so the startActivity call after it
					// still runs.
					finish();
					if (!manualShow) {
						Intent intent = new Intent(StartingGuideActivity.this,
								MainTabFragmentActivity.class);
						startActivity(intent);
						AppPreferences.setStartingGuideShowed(true);// 以完成引导界面展示
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// imageSwitcher stays null when onCreate redirected early, so this cleanup runs only after
		// the guide was shown.
		if(imageSwitcher != null){
			imageSwitcher.removeAllViews();
			imageSwitcher.destroyDrawingCache();
			System.gc();
		}
	}
}
