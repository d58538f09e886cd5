/*
 * Picks a camera size from a supported list by aspect ratio, preferring the larger area among
 * ratios that differ by at most 0.01.
 */
package milevex.util;

import android.hardware.Camera;

import java.util.List;

public class CameraSizes {
    /** The largest size whose width/height ratio is nearest the given one. */
    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, float ratio) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        if (sizes == null) return null;
        for (Camera.Size s : sizes) {
            float diff = Math.abs((float) s.width / s.height - ratio);
            // For ratio 1.333, 1600x1200 beats 640x480 on area and beats 1920x1080 on ratio.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }
}
