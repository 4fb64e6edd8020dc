/*
 * Holds one label entry of a label configuration, with text, icon, keyword, a POI radius and a
 * resource id, all mapped to JSON keys. It is Serializable, and resId is exposed to JSON like the
 * other fields.
 */
package com.obletix.publicnote.android.restful.inentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigLable implements Serializable {
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("poiradius")
    private Integer poiradius;
    @Expose
    @SerializedName("keyword")
    private String keyword;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("resId")
    private int resId;

    /**
     * Stores poiradius exactly as given, so a null passed here stays null; only setPoiradius
     * applies the 1500 default.
     */
    public ConfigLable(String label, Integer poiradius, String keyword, String icon, int resId) {
        this.label = label;
        this.poiradius = poiradius;
        this.keyword = keyword;
        this.icon = icon;
        this.resId = resId;
    }

    public String getLabel() {
        return label;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public Integer getPoiradius() {
        return poiradius;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getIcon() {
        return icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A null radius becomes 1500 and any other value is stored as is: setPoiradius(null) leaves
     * 1500, setPoiradius(800) leaves 800.
     */
    public void setPoiradius(Integer radius) {
        poiradius = radius == null ? 1500 : radius;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
