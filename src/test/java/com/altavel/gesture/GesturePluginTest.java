/*
 * Checks that the "bind" action of GesturePlugin starts GestureSwitchActivity from the host
 * activity that PluginHarness built. The test reads the started intent from Robolectric's shadow.
 */
package com.altavel.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.altavel.PluginHarness;
import com.ralvolio.gestruelock.GestureSwitchActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GesturePluginTest {

    @Test
    public void bindOpensTheGestureSwitchScreen() throws Exception {
        GesturePlugin plugin = new GesturePlugin();
        PluginHarness host = new PluginHarness(plugin);
        plugin.execute("bind", new JSONArray(), host.callback());
        // The component's class name identifies the launched screen without building it.
        assertEquals(GestureSwitchActivity.class.getName(),
                shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
    }
}
