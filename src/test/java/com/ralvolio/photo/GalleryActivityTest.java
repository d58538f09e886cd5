/*
 * Checks GalleryActivity's title counter, and that the screen exits when it is given no pictures.
 */
package com.ralvolio.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.eldevan.ebz.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void opensOnTheChosenPictureAndCountsThemAll() {
        Intent intent = new Intent()
                .putStringArrayListExtra("imglist", new ArrayList<String>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")))
                .putExtra("position", 1);
        GalleryActivity screen = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Position is zero-based but the title counts from one: position 1 of three paths shows
        // 2/3.
        assertEquals("2/3", ((TextView) screen.findViewById(R.id.preview_tv_title)).getText().toString());

        // With no imglist extra, the screen finishes during setup.
        GalleryActivity empty = Robolectric.buildActivity(GalleryActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }
}
