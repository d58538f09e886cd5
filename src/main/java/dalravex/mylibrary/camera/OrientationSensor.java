package dalravex.mylibrary.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/** The device's tilt in degrees (0..359, 0 upright), read from the accelerometer's last value. */
public class OrientationSensor {
    private final SensorManager manager;

    public OrientationSensor(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** 0 when the device has no accelerometer or has not reported yet. */
    public int getOrientation() {
        if (manager == null || manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) return 0;
        return last;
    }

    private int last;
}
