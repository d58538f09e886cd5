package com.dalravex.dalravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ACacheTest {
    /** A card picture cached by the scan results is read back until its time runs out, then gone. */
    @Test
    public void valueLivesForItsTime() {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("front", "aW1n", 60);
        assertEquals("aW1n", ACache.get(RuntimeEnvironment.getApplication()).getAsString("front"));
        cache.put("old", "eA==", -1);
        assertNull(cache.getAsString("old"));
        assertNull(cache.getAsString("never"));
    }
}
