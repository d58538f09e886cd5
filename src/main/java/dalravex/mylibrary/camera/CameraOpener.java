/*
 * Opens the first camera whose facing matches the requested one.
 */
package dalravex.mylibrary.camera;

import android.content.Context;
import android.hardware.Camera;

public class CameraOpener {
    /** The first camera facing the given way (Camera.CameraInfo.CAMERA_FACING_*), or null. */
    public static Camera open(Context context, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    // If that first matching camera fails to open, for example because it is in
                    // use, null is returned and later cameras with the same facing are not tried.
                    return null;
                }
            }
        }
        // Also null when no camera faces the requested way.
        return null;
    }
}
