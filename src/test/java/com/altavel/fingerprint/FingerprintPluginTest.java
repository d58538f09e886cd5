/*
 * Sends "bind" to FingerprintPlugin on a device without fingerprint support. It expects an ERROR
 * result and no started screen, so the refusal is answered directly to the caller.
 */
package com.altavel.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.altavel.PluginHarness;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerprintPluginTest {

    @Test
    public void bindOnADeviceWithoutFingerprintSupportAnswersWhy() throws Exception {
        FingerprintPlugin plugin = new FingerprintPlugin();
        PluginHarness host = new PluginHarness(plugin);
        plugin.execute("bind", new JSONArray(), host.callback());
        assertEquals(PluginResult.Status.ERROR.ordinal(), host.result.getStatus());
        // A null next intent shows the plug-in answered without opening any other activity.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }
}
