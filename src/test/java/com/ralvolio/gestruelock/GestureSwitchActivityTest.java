/*
 * Checks the gesture switch screen in two states. With nothing stored, the switch starts
 * GestureActivity in Set mode. With a saved gesture whose owner ec number equals the logged-in
 * one, the edit row shows, and confirming the switch-off dialog clears the saved gesture and hides
 * the row.
 */
package com.ralvolio.gestruelock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.eldevan.ebz.R;
import com.ralvolio.datastore.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GestureSwitchActivityTest {

    @Test
    public void theSwitchSetsAGestureWhenNoneAndTurnsThisAccountsOneOff() {
        GestureSwitchActivity screen = Robolectric.buildActivity(GestureSwitchActivity.class).setup().get();
        // No gesture_inputode is stored yet, so the click opens the set-up screen; its intent is
        // read from the shadow's started-activity queue.
        screen.findViewById(R.id.gesture_iv_switch).performClick();
        assertEquals(GestureActivity.GestureMode.Set,
                shadowOf(screen).getNextStartedActivity().getSerializableExtra("gesture_mode"));

        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        // Only the presence of this value and its later removal are checked.
        store.putString("gesture_inputode", "saved");
        store.putString("gesture_userecno", "E1");
        // The gesture's owner and the current ec number are the same, so the saved gesture belongs
        // to this account.
        store.putString("ecNo", "E1");
        // A fresh screen is built so that it reads the stored values during setup.
        GestureSwitchActivity on = Robolectric.buildActivity(GestureSwitchActivity.class).setup().get();
        assertEquals(View.VISIBLE, on.findViewById(R.id.gesture_rl_edit).getVisibility());
        on.findViewById(R.id.gesture_iv_switch).performClick();
        // Confirms the dialog with its positive button; the idle lets queued work finish before
        // the store and the row are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A cleared value and a removed key both read back as the empty default.
        assertEquals("", store.getString("gesture_inputode", ""));
        assertEquals(View.GONE, on.findViewById(R.id.gesture_rl_edit).getVisibility());
    }
}
