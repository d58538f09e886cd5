/*
 * Animated transition screen: 3000 ms after creation a Timer fires DelayedStartTask, and
 * startSlideAnimation moves firstView while spinning it. The end of a first-stage slide chains a
 * 300 ms second stage, after which firstView is hidden. Pressing back cancels the timer, opens the
 * activity at selectedPosition in activityClasses and finishes this one. A new PageLoadTask runs
 * on every resume.
 */
package com.eldevan.ebz.ui.welcome;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.call.PhoneCallActivity;
import com.eldevan.ebz.ui.customer.CustomerCenterActivity;
import com.eldevan.ebz.ui.gevey.CardStepOneActivity;
import com.eldevan.ebz.ui.knowledge.InsureKnowLedgeActivity;
import com.eldevan.ebz.ui.loginandregister.LoginManagerActivityGroup;
import com.eldevan.ebz.ui.news.CompanyNewsActivity;
import com.eldevan.ebz.ui.nserve.OneAddnActivity;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class ToulanActivity extends BaseActivity {

	View firstView;
	View secondView;

	int gapX;
	int gapY;
	int contentWidth;
	int contentHeight;

	int frameLeft;

	int offsetX;
	int offsetY;

	int startX;
	int startY;
	int endX;
	int endY;

	private View contentView;

	private final Timer timer = new Timer();
	private TimerTask delayTask;

	int selectedPosition;

	Handler mainHandler = new AnimationHandler(this);

	/**
	 * Indexed by the "position" extra, default 0; values outside 0–7 throw
	 * ArrayIndexOutOfBoundsException on back press.
	 */
	Class activityClasses[] = { OneAddnActivity.class, LoginManagerActivityGroup.class, PhoneCallActivity.class, 
			CustomerCenterActivity.class, TwoDimensionCode.class, CardStepOneActivity.class, InsureKnowLedgeActivity.class, 
			CompanyNewsActivity.class, };

	// rounds value * factor to a whole number
	static int roundScaled(ToulanActivity activity, int value, double factor) {
		// DecimalFormat "0" rounds half-even, so 3 × 0.5 = 1.5 gives 2 and 5 × 0.5 = 2.5 also
		// gives 2.
		return Integer.parseInt(new DecimalFormat("0").format(value * factor));
	}

	// after the first slide a second one follows; after any other the view is hidden
	static void onSlideAnimationEnd(ToulanActivity activity, int animType, View view) {
		// The finished set is cleared before the next stage starts on the same view.
		view.clearAnimation();
		if (animType == 1) {
			// Stage 2 subtracts the offsets from the stored points; for example startX 200 with
			// offsetX 50 starts at 150. Type 2 ends in the else branch, so there are at most two
			// stages.
			activity.startSlideAnimation(activity.firstView, activity.startX - activity.offsetX,
					activity.endX - activity.offsetX, activity.startY - activity.offsetY,
					activity.endY - activity.offsetY, 2, 300);
		} else {
			activity.firstView.setVisibility(View.GONE);
		}
	}

	public final void startSlideAnimation(View view, int startX, int endX, int startY, int endY, int animType, int millis) {
		// true makes the set's interpolator apply to both child animations.
		AnimationSet anim = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, startY, endY);

		translateAnimation.setDuration(millis);
		// Type 1 waits 500 ms and decelerates; any other type starts at once with
		// accelerate-decelerate.
		if (animType == 1) {
			anim.setStartOffset(500);
			anim.setInterpolator(new DecelerateInterpolator());
		} else {
			anim.setStartOffset(0);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		// Only the translation carries the listener, which is given the type and view the chain
		// needs.
		translateAnimation.setAnimationListener(new SlideAnimationListener(this, animType, view));
		// Spins 0 to 1000 degrees about the view's centre (1 is RELATIVE_TO_SELF, pivot 0.5).
		// Repeat count 1 runs it twice, so the spin lasts 2 × millis while the move lasts millis.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 1000, 1, 0.5f, 1, 0.5f);
		rotateAnimation.setDuration(millis);
		rotateAnimation.setRepeatCount(1);

		anim.addAnimation(rotateAnimation);
		anim.addAnimation(translateAnimation);

		view.startAnimation(anim);
	}

	Rect visibleFrame = new Rect();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.toulan);
		super.onCreate(savedInstanceState);

		contentView = getWindow().findViewById(android.R.id.content);
		firstView = findViewById(R.id.toulan_view);
		secondView = findViewById(R.id.toulan_answer_view);
		// visibleFrame is filled with the window's visible display area.
		contentView.getWindowVisibleDisplayFrame(visibleFrame);
		delayTask = new DelayedStartTask(this);
		selectedPosition = this.getIntent().getIntExtra("position", 0);
		// The task runs once, on the Timer's own background thread.
		timer.schedule(delayTask, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// repeatCount 0 keeps a held back key from firing the switch repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Cancelling first keeps the delayed task from firing after this screen is left.
			timer.cancel();
			startActivity(new Intent(this, activityClasses[selectedPosition]));
			finish();
		}
		// Every key returns false without calling super.onKeyDown, so Activity's default back
		// handling never runs here.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		new PageLoadTask(this).execute();
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled again in case back was never pressed; a second cancel has no
		// effect.
		timer.cancel();
		super.onDestroy();
	}

}
