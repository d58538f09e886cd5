/*
 * Draws a light grey full ring with a blue arc over it, which sweeps clockwise from the top in
 * proportion to progress.
 */
package dalravex.mylibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise to the progress (0..100). */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) { this(context, null); }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
    }

    /**
     * Clamps the value, so 150 becomes 100 and -5 becomes 0; postInvalidate lets callers off the
     * UI thread update the view.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 4 px inset is half the 8 px stroke, which keeps the ring inside the view's bounds.
        oval.set(4, 4, getWidth() - 4, getHeight() - 4);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(66, 165, 245));
        // The arc starts at -90 degrees, the top of the ring; progress 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
