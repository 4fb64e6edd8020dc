package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK (not to be had here): the address of a point.
 */
public class ReverseGeoCodeResult extends SearchResult {

    /** The administrative parts of an address. */
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    private final LatLng location;
    private final AddressComponent addressDetail = new AddressComponent();

    ReverseGeoCodeResult(LatLng location, String province, String city, String district) {
        this.location = location;
        addressDetail.province = province;
        addressDetail.city = city;
        addressDetail.district = district;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
