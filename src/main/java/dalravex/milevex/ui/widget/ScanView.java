/*
 * ImageView that animates a scanning band moving down over itself by redrawing itself. Each onDraw
 * moves offset 10 pixels down and paints a 10-pixel gradient, running from transparent to blue and
 * ending at offset. It wraps offset to 0 once it reaches the view height and schedules the next
 * frame 60 ms later. For a 300-pixel-tall view, one sweep takes 30 frames, about 1.8 seconds.
 */
package dalravex.milevex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScanView extends ImageView {
    private int offset = 0;
    private Path clipPath;
    private Paint paint;

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Outline clipping exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(true);
        }
        clipPath = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        // The colour set here has little effect, because onDraw sets a shader that supplies the
        // band's colours.
        paint.setColor(Color.TRANSPARENT);
        paint.setAlpha(255);
    }


    public ScanView(Context context) {
        // The shorter constructors chain to the three-argument one, so the paint and path setup
        // runs once.
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void resetOffset() {
        // The next draw restarts the band at the top, since onDraw adds 10 before painting.
        offset = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        offset += 10;
        clipPath.reset();
        canvas.clipPath(clipPath); // makes the clip empty
        clipPath.addRect(0, 0, this.getWidth(), this.getHeight(), Path.Direction.CCW);
        // REPLACE sets the clip to the whole view, discarding the empty clip set just before.
        canvas.clipPath(clipPath, Region.Op.REPLACE);

        Shader mShader = new LinearGradient(0, offset - 10, 0, offset, new int[] { Color.TRANSPARENT, Color.rgb(66, 165, 245) }, null, Shader.TileMode.CLAMP);
        paint.setShader(mShader);
        canvas.drawRect(0, offset - 10, this.getWidth(), offset, paint);

        if (offset >= getHeight()) {
            offset = 0;
        }
        //wait for some time before painting again
        postInvalidateDelayed(60);
        // The image is drawn after the band, so it is painted over it.
        super.onDraw(canvas);
    }
}
