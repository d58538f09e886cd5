package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map status change (outside code, not served).
 */
public class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus old) {
        LatLng t = target != null ? target : (old == null ? null : old.target);
        float z = zoom != null ? zoom : (old == null ? 12 : old.zoom);
        return new MapStatus(t, z);
    }
}
