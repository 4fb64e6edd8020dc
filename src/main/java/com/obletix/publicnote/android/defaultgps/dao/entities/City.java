/*
 * Serializable row of the CITY table, built by CityDao.readEntity. It has private fields and
 * getters only, so its values do not change after loading.
 */
package com.obletix.publicnote.android.defaultgps.dao.entities;

import java.io.Serializable;

/**
 * 城市（表 CITY）
 */
public class City implements Serializable {
    private Long id;
    private String name;
    /**
     * Primitive long matching PROVINCE_ID, which the schema declares NOT NULL.
     */
    private long provinceId;
    private Double lng;
    private Double lat;

    public City(Long id, String name, long provinceId, Double lng, Double lat) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
        this.lng = lng;
        this.lat = lat;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public Double getLng() {
        return lng;
    }

    public Double getLat() {
        return lat;
    }
}
