package com.dalravex.dalravex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BaseActivityTest {
    private final StringBuilder heard = new StringBuilder();

    private final PermissonLinsner listener = new PermissonLinsner() {
        public void granted() { heard.append("granted;"); }
        public void denied() { heard.append("refused;"); }
    };

    /**
     * Camera and storage granted: the scan goes on at once and nothing is asked. Not granted: the
     * camera is asked for, and a refusal is told to the listener. (One test: the class keeps the
     * permissions it found missing in a static list.)
     */
    @Test
    public void grantedGoesOnAndRefusalIsReported() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseActivity.requestPermisson(Arrays.asList(Manifest.permission.CAMERA), a, listener);
        assertEquals("granted;", heard.toString());
        assertEquals(null, shadowOf(a).getLastRequestedPermission());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        heard.setLength(0);
        BaseActivity.requestPermisson(Arrays.asList(Manifest.permission.CAMERA), a, listener);
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("refused;", heard.toString());
    }
}
