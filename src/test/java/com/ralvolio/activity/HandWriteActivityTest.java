/*
 * Checks that pressing save on the signature screen with nothing drawn shows an alert asking for a
 * signature and leaves the screen open.
 */
package com.ralvolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HandWriteActivityTest {

    @Test
    public void savingWithoutASignatureAsksForOne() {
        HandWriteActivity screen = Robolectric.buildActivity(HandWriteActivity.class).setup().get();
        screen.findViewById(R.id.btn_signature_save).performClick();
        // The latest alert dialog is the one the save press raised; its message must match the
        // app's text exactly.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有签名哦~", shadowOf(dialog).getMessage().toString());
        // An unfinished screen shows that saving stopped at the check.
        assertFalse(screen.isFinishing());
    }
}
