/*
 * Robolectric test of the Collect action. It opens OtherCardActivity, which hands inputparameter
 * to the engine as JSON text and then turns the engine's info extra into the page's reply: OK with
 * the image and document fields, or ERROR.
 */
package com.ralvolio.airsignature.imgexocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.altavel.PluginHarness;
import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.airsignature.utils.Plugin_DalraVex;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class OtherCardActivityTest {

    @Test
    public void theEnginesCardComesBackToThePageAndAFailureAsAnError() throws Exception {
        Plugin_DalraVex plugin = new Plugin_DalraVex();
        PluginHarness host = new PluginHarness(plugin);
        // sdkmode 2 with type other; the screen is started through the application context.
        plugin.execute("Collect", new JSONArray("[{'sdkmode':'2','inputparameter':{'type':'other'}}]"), host.callback());
        Application app = RuntimeEnvironment.getApplication();
        Intent card = shadowOf(app).getNextStartedActivity();
        OtherCardActivity screen = Robolectric.buildActivity(OtherCardActivity.class, card).setup().get();
        Intent engine = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The nested object reaches the engine as compact JSON text.
        assertEquals("{\"type\":\"other\"}", engine.getStringExtra("inputparameter"));

        // An rtncode of 0 is success; imagedata comes back as value and doctocken as doctoken.
        String info = "{'rtncode':'0','rtninfo':{'imagedata':'aW1n','documentid':'d1','doctocken':'t1','fileid':'f1'}}";
        shadowOf(screen).receiveResult(engine, Activity.RESULT_OK,
                new Intent().putExtra("info", info));
        assertEquals(PluginResult.Status.OK.ordinal(), host.result.getStatus());
        JSONObject got = new JSONObject(host.result.getMessage());
        assertEquals("aW1n", got.getString("value"));
        assertEquals("t1", got.getString("doctoken"));
        assertTrue(screen.isFinishing());

        // A second screen on the same intent covers the failure path.
        OtherCardActivity again = Robolectric.buildActivity(OtherCardActivity.class, card).setup().get();
        // peekNextStartedActivityForResult leaves the request queued while its intent is used as
        // the result's request.
        shadowOf(again).receiveResult(shadowOf(again).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("info", "{'rtncode':'1'}"));
        // An rtncode of 1 is answered with ERROR.
        assertEquals(PluginResult.Status.ERROR.ordinal(), host.result.getStatus());
    }
}
