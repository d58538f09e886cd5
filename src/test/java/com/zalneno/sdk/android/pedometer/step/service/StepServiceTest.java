/*
 * Covers the step service from three sides: StepManager starting it, the saving and reloading of
 * today's count through DbManager, and the sync that uploads the count to a StandInServer after a
 * login or a logout. The count is the static StepService.stepCount, which each test sets directly
 * before calling the service. The upload tests read the server's answer from the service's log
 * lines through syncedStepsUpload, which reuses the start intent the app queued for the service.
 */
package com.zalneno.sdk.android.pedometer.step.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.ralvolio.HybridTesting;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.fragment.FreeLoginFragment;
import com.ralvolio.jsbridge.EBaoBridge;
import com.zalneno.sdk.android.pedometer.step.bean.StepData;
import com.zalneno.sdk.android.pedometer.step.manager.StepManager;
import com.zalneno.sdk.android.pedometer.step.utils.DateUtil;
import com.zalneno.sdk.android.pedometer.step.utils.DbManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    @Test
    public void managerStartsTheStepService() {
        Application app = RuntimeEnvironment.getApplication();
        StepManager manager = StepManager.getInstance();
        manager.init(app);
        manager.setChannelId("ch1");
        manager.start();
        // getNextStartedService takes the oldest queued start, which here must be the one for the
        // step service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void stepsAreSavedForTodayAndReadBackOnRestart() {
        ServiceController<StepService> controller = Robolectric.buildService(StepService.class).create();
        StepService service = controller.get();
        StepService.stepCount = 42;
        // Two saves are made on the same day. A row count of 1 holding "50" shows that the second
        // save updates today's row instead of adding one, and that steps are stored as text.
        service.saveStepData();
        StepService.stepCount = 50;
        service.saveStepData();
        List<StepData> rows = DbManager.queryByWhere(StepData.class, "today", new String[]{DateUtil.getTodayDate()});
        assertEquals(1, rows.size());
        assertEquals("50", rows.get(0).getSteps());
        controller.destroy();

        // The count is zeroed so that 50 can only come from the row that a fresh service reads
        // back in create.
        StepService.stepCount = 0;
        Robolectric.buildService(StepService.class).create();
        assertEquals(50, StepService.getCurrentSteps());
    }

    /** After a login the pedometer's sync uploads today's steps for the logged-in user. */
    @Test
    @Config(application = EBaoApplication.class)
    public void theStepsAreUploadedForTheLoggedInUser() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            // syncedStepsUpload then works from the step-service start the app has queued by this
            // point.
            HybridTesting.login(null, "zhangming", "abc12345");
            String answer = syncedStepsUpload();
            // The answer is the logged line, which must begin with "upload: " and carry a success
            // flag of true; the line itself is printed when the check fails.
            assertTrue(answer, answer.startsWith("upload: ") && answer.contains("\"success\":true"));
        } finally {
            server.stop();
        }
    }

    /** Once the user has logged out (the "mine" tab's page clears the login: ECSS.clearUserInfo), no steps are uploaded for that user. */
    @Test
    @Config(application = EBaoApplication.class)
    public void afterALogoutNoStepsAreUploadedForTheUser() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            HybridTesting.login(null, "zhangming", "abc12345");
            MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            // Clicking this view shows the FreeLoginFragment, and the pending transactions are run
            // so that it is in the fragment list at once.
            tabs.findViewById(R.id.ll_mian_login).performClick();
            tabs.getSupportFragmentManager().executePendingTransactions();
            // The fragment's web view exposes an EBaoBridge under the name ECSS; calling its
            // clearUserInfo directly logs out as the page would.
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (f instanceof FreeLoginFragment) {
                    ((EBaoBridge) shadowOf(((FreeLoginFragment) f).webView.getView()).getJavascriptInterface("ECSS")).clearUserInfo();
                }
            }
            String answer = syncedStepsUpload();
            // Only the absence of a success flag is checked, so any answer without one passes.
            assertFalse(answer, answer.contains("\"success\":true"));
        } finally {
            server.stop();
        }
    }

    /** Syncs today's steps in the step service the app started and gives the upload's answer as the service logs it. */
    private static String syncedStepsUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = null;
        // Drains every queued start and keeps the last one for StepService; if none is queued,
        // start stays null and the service is built with a null intent.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            start = StepService.class.getName().equals(i.getComponent().getClassName()) ? i : start;
        }
        ServiceController<StepService> controller = Robolectric.buildService(StepService.class, start).create();
        // The count is set after create, so anything create restores into the static count is
        // replaced by 1234 before the sync.
        StepService.stepCount = 1234;
        ((StepBinder) controller.get().onBind(start)).getService().syncSteps();
        String[] answer = {null};
        // Polls the log lines tagged StepService until one starts with "upload"; each pass keeps
        // the last such line.
        HybridTesting.await("the upload answered", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StepService")) {
                answer[0] = item.msg.startsWith("upload") ? item.msg : answer[0];
            }
            return answer[0] != null;
        });
        // The service is destroyed before returning so that it does not outlive the helper.
        controller.destroy();
        return answer[0];
    }
}
