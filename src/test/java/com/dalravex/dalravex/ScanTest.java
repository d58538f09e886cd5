package com.dalravex.dalravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ScanTest {

    /**
     * Drains every activity-for-result recorded on the shadow. Only intents with no component are
     * allowed, so any explicit screen that was opened fails the test.
     */
    private static void assertNoPage(Activity page) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(page).getNextStartedActivityForResult()) != null; ) {
            assertNull(r.intent.getComponent());   // the permission request only
        }
    }

    /** Without sysid, or (for a document mode) without its departments, no page opens and the user is told. */
    @Test
    public void incompleteParametersOpenNoPage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // sysid is missing, so mode "6" is refused before anything else is checked.
        new Scan().idScan(page, "{'appname':'ebz'}", "6", "127.0.0.1:9");
        assertEquals("请传入sysid", ShadowToast.getTextOfLatestToast());
        assertNoPage(page);

        // In mode "1", deptid is present but empty, which triggers the department message.
        new Scan().idScan(page, "{'sysid':'S','appid':'A','appname':'ebz','doctoken':'t','documentid':'d',"
                + "'deptid':'','mngdeptid':'8601','imagetype':'01'}", "1", "127.0.0.1:9");
        assertEquals("deptid和mngdetid不能为空", ShadowToast.getTextOfLatestToast());
        assertNoPage(page);

        // Mode "2" with the department keys absent altogether gives the JSON-parsing message
        // instead of the empty-field one.
        new Scan().idScan(page, "{'sysid':'S','appid':'A','appname':'ebz'}", "2", "127.0.0.1:9");
        assertEquals("json解析异常", ShadowToast.getTextOfLatestToast());
        assertNoPage(page);
    }
}
