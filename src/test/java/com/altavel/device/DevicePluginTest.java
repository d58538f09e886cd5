package com.altavel.device;

import static org.junit.Assert.assertEquals;

import com.altavel.PluginHarness;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevicePluginTest {

    @Test
    public void getVersionAnswersTheManifestVersion() throws Exception {
        DevicePlugin plugin = new DevicePlugin();
        PluginHarness host = new PluginHarness(plugin);
        plugin.execute("getVersion", new JSONArray(), host.callback());
        assertEquals(PluginResult.Status.OK.ordinal(), host.result.getStatus());
        assertEquals("1.0", host.result.getStrMessage());
    }
}
