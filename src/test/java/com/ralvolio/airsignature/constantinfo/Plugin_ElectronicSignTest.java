package com.ralvolio.airsignature.constantinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altavel.PluginHarness;
import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.airsignature.acitivity.PDFPreviewSignedActivity;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class Plugin_ElectronicSignTest {

    @Test
    public void singleSignInShowStateOpensTheSignedDocumentAndKeepsTheCallback() throws Exception {
        Plugin_ElectronicSign plugin = new Plugin_ElectronicSign();
        PluginHarness host = new PluginHarness(plugin);
        CallbackContext callback = host.callback();
        plugin.execute("singleSign", new JSONArray("[{'flag':'show','top':'300','AppId':'A1','InsuId':'I1',"
                + "'PrtNo':'P1','reSign':false,'polFlag':false,'type':true}]"), callback);

        Intent open = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(PDFPreviewSignedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith("singleSign.pdf"));
        assertEquals(300, open.getIntExtra("rectF", 0));
        assertEquals("A1", open.getStringExtra("AppId"));
        assertSame(callback, EBaoApplication.getInstance().getCallbackContext());
    }
}
