package com.zalneno.sdk.android.pedometer.step.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    @Test
    public void managerStartsTheStepService() {
        Application app = RuntimeEnvironment.getApplication();
        StepManager manager = StepManager.getInstance();
        manager.init(app);
        manager.setChannelId("ch1");
        manager.start();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void stepsAreSavedForTodayAndReadBackOnRestart() {
        ServiceController<StepService> controller = Robolectric.buildService(StepService.class).create();
        StepService service = controller.get();
        StepService.stepCount = 42;
        service.saveStepData();
        StepService.stepCount = 50;
        service.saveStepData();
        List<StepData> rows = DbManager.queryByWhere(StepData.class, "today", new String[]{DateUtil.getTodayDate()});
        assertEquals(1, rows.size());
        assertEquals("50", rows.get(0).getSteps());
        controller.destroy();

        StepService.stepCount = 0;
        Robolectric.buildService(StepService.class).create();
        assertEquals(50, StepService.getCurrentSteps());
    }
}
