/*
 * Serializable row of the PROVINCE table, built by ProvinceDao.readEntity. Its fields are private
 * with getters only, so a loaded Province is read-only.
 */
package com.obletix.publicnote.android.defaultgps.dao.entities;

import java.io.Serializable;

/**
 * 省份（表 PROVINCE），坐标为省会的坐标
 */
public class Province implements Serializable {
    private Long id;
    private String name;
    /**
     * lng and lat are Double, so a NULL coordinate in the database stays null.
     */
    private Double lng;
    private Double lat;

    public Province(Long id, String name, Double lng, Double lat) {
        this.id = id;
        this.name = name;
        this.lng = lng;
        this.lat = lat;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getLng() {
        return lng;
    }

    public Double getLat() {
        return lat;
    }
}
