/*
 * Robolectric test that IDCard starts IDCardActivity through the application context, and that
 * this screen starts the engine for a result with sdkmode and inputparameter copied from the call.
 */
package com.ralvolio.airsignature.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.altavel.PluginHarness;
import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.airsignature.imgexocr.IDCardActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class Plugin_DalraVexTest {

    @Test
    public void idCardOpensTheCardScreenWhichHandsTheParametersToTheEngine() throws Exception {
        Plugin_DalraVex plugin = new Plugin_DalraVex();
        PluginHarness host = new PluginHarness(plugin);
        // inputparameter is a nested object in the call's argument.
        plugin.execute("IDCard", new JSONArray("[{'sdkmode':'1','inputparameter':{'name':'张三'}}]"), host.callback());
        Application app = RuntimeEnvironment.getApplication();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(IDCardActivity.class.getName(), card.getComponent().getClassName());

        IDCardActivity screen = Robolectric.buildActivity(IDCardActivity.class, card).setup().get();
        Intent engine = shadowOf(screen).getNextStartedActivityForResult().intent;
        // It reaches the engine as compact JSON text, and sdkmode arrives as the string 1.
        assertEquals("{\"name\":\"张三\"}", engine.getStringExtra("inputparameter"));
        assertEquals("1", engine.getStringExtra("sdkmode"));
    }
}
