/*
 * Checks that the splash screen's security check fails under the test host. After three seconds of
 * looper time a warning dialog with the install warning is showing, DefenseService has not been
 * started, and no further activity has been launched.
 */
package com.ralvolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.defense.DefenseService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class SplashActivityTest {

    @Test
    public void theSecurityCheckFailsUnderTheHostSoTheWarningShowsAndTheStartStops() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moving the main looper's clock forward three seconds runs the splash's delayed steps.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("您安装的程序不正确，请尽快卸载，并到官方下载正确的apk",
                shadowOf(warning).getMessage().toString());
        // The loop drains every recorded service start, failing on any that is DefenseService, and
        // ends when getNextStartedService returns null.
        for (Intent started; (started = shadowOf(splash).getNextStartedService()) != null; ) {
            assertNotEquals(DefenseService.class.getName(), started.getComponent().getClassName());
        }
        // A null here means nothing was started after the warning, so start-up stopped at the
        // splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
