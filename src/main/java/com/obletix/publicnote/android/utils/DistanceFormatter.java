/*
 * Turns a target latitude and longitude into a short distance label measured from the device's
 * current location, using the map library's distance utility. The location manager is fetched
 * lazily and started if it is not running. Null is returned when either coordinate or the current
 * location is missing.
 */
package com.obletix.publicnote.android.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.NoteServer.Managers.LocationManager;
import com.obletix.publicnote.android.restful.outentities.OutLocation;

/**
 * 显示距离到app
 *
 */
public final class DistanceFormatter {

    private static LocationManager locationManager;

    private static LocationManager getLocationManager() {
        if(locationManager == null){
            locationManager = LocationManager.getInstance();
        }
        if(!locationManager.isStarted()){
            locationManager.start(NoteApp.getInstance().context);
        }
        return locationManager;
    }

    public static String getDistanceText(Double latitude, Double longitude) {
        if (latitude == null || longitude == null) {
            return null;
        }

        OutLocation location = getLocationManager().getLocation();
        if(location == null){
            return null;
        }else{
            LatLng latLngMy = new LatLng(location.getLat(), location.getLng());
            LatLng latLngReceiver = new LatLng(latitude, longitude);
            double distance = DistanceUtil.getDistance(latLngMy, latLngReceiver);
            return formatDistance(distance);
        }
    }

    public static String formatDistance(double distance) {
        // Below 1000 the metres are rounded to a whole number, so 850.4 gives "850m" and 999.6
        // gives "1000m". From 1000 up it shows kilometres to one decimal in the default locale, so
        // 1234 gives "1.2km".
        return distance < 1000 ? String.valueOf(Math.round(distance)).concat("m") : String.format("%.1f", distance / 1000).concat("km");
    }
}
