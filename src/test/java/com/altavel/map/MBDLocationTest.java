/*
 * Tests two MBDLocation actions through PluginHarness. "coordPointMap" must start CoordinatesToMap
 * with the coordinates as strings. "getLocation" must end in an ERROR because Robolectric gives no
 * location fix. The second answer arrives later, so it is collected with await.
 */
package com.altavel.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altavel.PluginHarness;
import com.ralvolio.map.CoordinatesToMap;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MBDLocationTest {

    @Test
    public void coordinatesOpenTheMapScreen() throws Exception {
        MBDLocation plugin = new MBDLocation();
        PluginHarness host = new PluginHarness(plugin);
        // The coordinates are stored as JSON doubles, so 116.40 comes out as the string "116.4",
        // which is Java's shortest form of that double.
        plugin.execute("coordPointMap", new JSONArray().put(116.40).put(39.91), host.callback());
        Intent next = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(CoordinatesToMap.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[]{"116.4", "39.91"}, next.getStringArrayExtra("Coordinates"));
    }

    @Test
    public void withNoLocationFixTheCallerGetsAnError() throws Exception {
        MBDLocation plugin = new MBDLocation();
        PluginHarness host = new PluginHarness(plugin);
        plugin.execute("getLocation", new JSONArray(), host.callback());
        // await pumps the main looper for up to 10 seconds, because the error arrives only after
        // the location attempt gives up.
        assertEquals(PluginResult.Status.ERROR.ordinal(), host.await().getStatus());
    }
}
