/*
 * Checks that the defense service warns when the top task names a foreign activity, and stays
 * quiet when the top task is one of the app's own screens. onTop fakes the foreground task through
 * the shadow ActivityManager. Each step then builds, creates and starts a fresh service, and reads
 * the latest dialog Robolectric recorded.
 */
package com.ralvolio.defense;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;

import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.activity.SplashActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class DefenseServiceTest {

    private void onTop(String activity) {
        // Builds a task whose top activity keeps the app's package and takes only the class name
        // from the argument.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.eldevan.ebz", activity);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the whole task list with this one task, so the service sees exactly this
        // component on top.
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void warnsWhenAScreenOutsideTheAppsListIsOnTopAndNotForItsOwnScreens() throws Exception {
        // Polls every 10 ms, with no time limit, until the application's activity-name list holds
        // the splash class, so the service has a filled list to compare against.
        while (!EBaoApplication.getActivityNames().contains(SplashActivity.class.toString())) {
            Thread.sleep(10);
        }
        // Registers a plain Activity as the application's current activity before either service
        // start.
        EBaoApplication.setCurrentActivity(Robolectric.buildActivity(android.app.Activity.class).get());
        onTop(SplashActivity.class.getName());
        Robolectric.buildService(DefenseService.class).create().startCommand(0, 1);
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // A class name outside the app's list must produce a showing dialog with an OK button.
        onTop("com.injected.OverlayActivity");
        Robolectric.buildService(DefenseService.class).create().startCommand(0, 1);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertFalse(warning.findViewById(com.eldevan.ebz.R.id.btnOk) == null);
    }
}
