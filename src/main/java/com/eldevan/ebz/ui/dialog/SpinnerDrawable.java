/*
 * Draws eight dots spaced evenly around a ring inside a fixed 60dp square. Each dot has a scale
 * animator (1 to 0.4 to 1) and an alpha animator (255 to 77 to 255) that loop every 1000 ms. Start
 * delays are staggered so the pulse travels around the ring. Animator updates write into the
 * scales and alphas arrays and invalidate the drawable; draw reads those arrays. draw calls start,
 * so the animators are built and started lazily on the first draw.
 */
package com.eldevan.ebz.ui.dialog;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.eldevan.ebz.common.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class SpinnerDrawable extends Drawable implements Animatable
{
	/**
	 * Alpha and color filter requests are ignored; per-dot alpha comes from the animators.
	 */
	@Override
	public void setAlpha( int alpha )
	{

	}

	@Override
	public void setColorFilter( ColorFilter cf )
	{

	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.UNKNOWN;
	}

	/**
	 * Indexed by dot 0 to 7. Animator listeners write them and draw reads them.
	 */
	float[] scales = { 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f };
	int[] alphas = { 255, 255, 255, 255, 255, 255, 255, 255 };
	private ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
	private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>();
	/**
	 * draw reapplies this rectangle, so bounds set by the host are replaced by this 60dp square.
	 */
	protected Rect bounds = new Rect( 0, 0, dpToPx( 60 ), dpToPx( 60 ) );

	public static int dpToPx( float dp )
	{
		float scale = MyApplication.appContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. Example: 60dp at density 1.5 gives 90.5, which
		// becomes 90.
		return (int) ( dp * scale + 0.5f );
	}

	private class Point2
	{
		public float x;
		public float y;

		public Point2( float xx, float yy )
		{
			x = xx;
			y = yy;
		}
	}

	/**
	 * Angle 0 is to the right of center. Because screen y grows downward, larger angles go
	 * clockwise.
	 */
	private Point2 pointOnCircle( int viewWidth, int viewHeight, float radius, double angleInRad )
	{
		float x = (float) ( viewWidth / 2 + radius * Math.cos( angleInRad ) );
		float y = (float) ( viewHeight / 2 + radius * Math.sin( angleInRad ) );
		return new Point2( x, y );
	}

	/**
	 * Reports only the first animator's state, and false while none exist.
	 */
	private boolean isAnyStarted()
	{
		for ( ValueAnimator va : animators )
			return va.isStarted();

		return false;
	}

	private void createAnimators()
	{
		// Delays step by 120 ms and then 60 ms. Only the first eight of the nine entries are used.
		int[] durations = { 0, 120, 240, 360, 480, 600, 720, 780, 840 };
		for ( int i = 0; i < 8; i++ )
		{
			ValueAnimator scaleAnimator = ValueAnimator.ofFloat( 1f, 0.4f, 1f );
			scaleAnimator.setDuration( 1000 );
			scaleAnimator.setRepeatCount( ValueAnimator.INFINITE );
			scaleAnimator.setStartDelay( durations[i] );
			final int index = i;
			listeners.put( scaleAnimator, new ValueAnimator.AnimatorUpdateListener()
			{

				@Override
				public void onAnimationUpdate( ValueAnimator animation )
				{
					// The Float value is parsed back from its string form.
					scales[index] = Float.parseFloat( animation.getAnimatedValue().toString() );
					invalidateSelf();
				}
			} );

			ValueAnimator alphaAnimator = ValueAnimator.ofInt( 255, 77, 255 );
			alphaAnimator.setDuration( 1000 );
			alphaAnimator.setRepeatCount( ValueAnimator.INFINITE );
			alphaAnimator.setStartDelay( durations[i] );
			listeners.put( alphaAnimator, new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate( ValueAnimator animation )
				{
					alphas[index] = Integer.parseInt( animation.getAnimatedValue().toString() );
					invalidateSelf();
				}
			} );

			animators.add( scaleAnimator );
			animators.add( alphaAnimator );
		}
	}

	@Override
	public void draw( Canvas canvas )
	{
		setBounds( bounds );

		int viewWidth = bounds.width();
		int viewHeight = bounds.height();

		// Integer division: a width of 90 gives radius 9. The ring radius of 45 - 9 = 36 then puts
		// each dot against the edge.
		float circleRadius = viewWidth / 10;

		Paint paint = new Paint();
		// setAlpha below replaces this color's alpha byte for each dot.
		paint.setColor( 0x0010B487 );
		paint.setStyle( Paint.Style.FILL );
		paint.setAntiAlias( true );

		for ( int i = 0; i < 8; i++ )
		{
			canvas.save();
			// Dot i sits at i × 45°.
			double a = i * ( Math.PI / 4 );
			Point2 center = pointOnCircle( viewWidth, viewHeight, viewWidth / 2 - circleRadius, a );
			canvas.translate( center.x, center.y );
			canvas.scale( scales[i], scales[i] );
			paint.setAlpha( alphas[i] );
			canvas.drawCircle( 0, 0, circleRadius, paint );
			canvas.restore();
		}

		// Runs on every frame. After the first run the started check keeps the animators from
		// restarting.
		start();
	}

	@Override
	public void start()
	{
		if ( animators.size() <= 0 )
			createAnimators();

		if ( isAnyStarted() == false )
		{
			for ( int i = 0; i < animators.size(); i++ )
			{

				ValueAnimator va = animators.get( i );
				ValueAnimator.AnimatorUpdateListener listener = listeners.get( va );
				// Listeners are added again on each start because stop removes them.
				if ( listener != null )
					va.addUpdateListener( listener );

				va.start();
			}

			invalidateSelf();
		}
	}

	@Override
	public void stop()
	{
		if ( animators != null )
		{
			for ( ValueAnimator va : animators )
			{
				if ( va != null && va.isStarted() )
				{
					// Listeners are removed before end, so the jump to the final value is not
					// written into the arrays.
					va.removeAllUpdateListeners();
					va.end();
				}
			}
		}
	}

	@Override
	public boolean isRunning()
	{
		// Like isAnyStarted, only the first animator is consulted.
		for ( ValueAnimator va : animators )
		{
			return va.isRunning();
		}

		return false;
	}

	@Override
	public void setBounds( int left, int top, int right, int bottom )
	{
		super.setBounds( left, top, right, bottom );
	}
}
