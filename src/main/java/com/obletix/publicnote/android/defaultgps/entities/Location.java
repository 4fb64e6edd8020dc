/*
 * Mutable holder for a default position: province, city and district names plus a longitude and
 * latitude, filled in through setters.
 */
package com.obletix.publicnote.android.defaultgps.entities;

/**
 * 默认位置：省份、城市及其坐标
 */
public class Location {
    private String province;
    private String city;
    private String district;
    /**
     * These are primitive doubles, so an unset coordinate reads as 0.0 rather than null, unlike
     * the nullable Doubles in Province and City.
     */
    private double lng;
    private double lat;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
