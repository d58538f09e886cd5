/*
 * Checks the initial map state of two screens. CoordinatesToMap centres on the pair from its extra
 * at zoom 16 with one overlay. AdressToMap opens at a fixed Beijing point at zoom 16 with no
 * overlay.
 */
package com.ralvolio.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesToMapTest {

    @Test
    public void theMapCentresOnTheGivenPointWithOneMarker() {
        // The extra is a two-element string array, and both values are parsed from strings.
        Intent intent = new Intent().putExtra("Coordinates", new String[]{"116.40", "39.91"});
        CoordinatesToMap screen = Robolectric.buildActivity(CoordinatesToMap.class, intent).setup().get();
        // longitude comes first in the extra, LatLng takes latitude first
        assertEquals(39.91, screen.baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(116.40, screen.baiduMap.getMapStatus().target.longitude, 1e-9);
        // Zoom is compared exactly, with a delta of 0.
        assertEquals(16f, screen.baiduMap.getMapStatus().zoom, 0f);
        // One overlay, the single marker at the given point.
        assertEquals(1, screen.baiduMap.getOverlays().size());
    }

    @Test
    public void anAddressMapOpensOnBeijingAtStreetZoomWithoutMarkers() {
        Intent intent = new Intent().putExtra("Address", "北京市西城区金融大街");
        AdressToMap screen = Robolectric.buildActivity(AdressToMap.class, intent).setup().get();
        assertEquals(39.915168, screen.baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(116.403875, screen.baiduMap.getMapStatus().target.longitude, 1e-9);
        assertEquals(16f, screen.baiduMap.getMapStatus().zoom, 0f);
        // No marker is placed when the address screen opens.
        assertEquals(0, screen.baiduMap.getOverlays().size());
    }
}
