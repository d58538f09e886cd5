/*
 * Drives DevicePlugin through PluginHarness and reads the answer that the harness captured from
 * the callback. One test checks the version answer. The other switches off the phone-state
 * permission on the shadowed telephony service and seeds the secure ANDROID_ID setting, so the
 * device-id answer must come from that setting.
 */
package com.altavel.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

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
        // getStatus returns an int, so the expected enum is compared by its ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), host.result.getStatus());
        assertEquals("1.0", host.result.getStrMessage());
    }

    @Test
    public void getDeviceIdWithoutPhoneStatePermissionAnswersTheAndroidId() throws Exception {
        DevicePlugin plugin = new DevicePlugin();
        PluginHarness host = new PluginHarness(plugin);
        // With the phone-state permission refused, the telephony route is closed to the plug-in.
        shadowOf((TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // The known value written here is what the plug-in's answer must equal.
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        plugin.execute("getDeviceId", new JSONArray(), host.callback());
        assertEquals(PluginResult.Status.OK.ordinal(), host.result.getStatus());
        assertEquals("a1b2c3d4", host.result.getStrMessage());
    }
}
