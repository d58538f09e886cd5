/*
 * Checks the guide's skip button: it records in the PreferenceStore that the guide was shown,
 * starts MainTabActivity and finishes the guide.
 */
package com.ralvolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.datastore.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class GuideActivityTest {

    @Test
    public void skippingTheGuideMarksItShownAndOpensTheTabs() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_jump).performClick();
        // The key must match the one the guide writes; the default false makes a missing write
        // fail instead of pass.
        assertTrue(new PreferenceStore(guide).getBoolean("GUIDE_SHOWED_20180308", false));
        // getNextStartedActivity takes the earliest start not yet read, here the one the skip
        // caused.
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
