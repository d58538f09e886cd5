/*
 * Draws a centred blue outline shaped like a card over whatever lies beneath the view. The first
 * finger-down on it becomes a focus request to the host screen when that screen implements
 * TouchListener.
 */
package dalravex.singlecamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The card frame drawn over the preview; a touch asks the screen (a TouchListener) to focus. */
public class RectOnCamera extends View {
    public interface TouchListener {
        void onTouch();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectOnCamera(Context context) { this(context, null); }

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.rgb(66, 165, 245));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The frame is four fifths of the view's width, with width to height kept at 86 to 54; on
        // a 1080-wide view cw is 864 and ch is 542 after integer division.
        int cw = w * 4 / 5, ch = cw * 54 / 86;
        canvas.drawRect((w - cw) / 2f, (h - ch) / 2f, (w + cw) / 2f, (h + ch) / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getContext() instanceof TouchListener) {
            ((TouchListener) getContext()).onTouch();
            // Returning true on the down event keeps the rest of the gesture coming here; any
            // other host gets the default View handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
