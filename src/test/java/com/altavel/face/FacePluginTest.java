/*
 * Runs all three face actions against one FacePlugin instance. Each must come back as an ERROR
 * carrying the same refusal text, as on a phone without face unlock. The test runs under
 * EBaoApplication, so the harness's initialisation sees that application.
 */
package com.altavel.face;

import static org.junit.Assert.assertEquals;

import com.altavel.PluginHarness;
import com.eldevan.ebz.EBaoApplication;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class FacePluginTest {

    /** The phone offers no face unlock: support, unlock and bind are each refused with the same word. */
    @Test
    public void everyFaceActionIsRefusedAsUnsupported() throws Exception {
        FacePlugin plugin = new FacePlugin();
        PluginHarness host = new PluginHarness(plugin);
        for (String action : new String[] {"getSupport", "unlock", "bind"}) {
            // Clearing the captured result makes each action prove its own answer. If an action
            // sent nothing, the previous action's stale error would otherwise pass the check.
            host.result = null;
            plugin.execute(action, new JSONArray(), host.callback());
            assertEquals(PluginResult.Status.ERROR.ordinal(), host.result.getStatus());
            assertEquals("手机不支持", host.result.getStrMessage());
        }
    }
}
