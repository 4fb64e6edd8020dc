package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK (not to be had here): a BD-09 latitude/longitude pair.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
