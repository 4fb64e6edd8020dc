/*
 * Carries a board's creatorId, name, label, addr, poiUid and location as a plain bean with a
 * getter and setter for each field, which Gson writes under the key given in each @SerializedName.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of an instance with a non-null location succeeds only if that OutLocation
 * object is itself Serializable.
 */
public class OutBoardInfo implements Serializable {

    @Expose
    @SerializedName("creatorId")
    private String creatorId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("addr")
    private String addr;
    @Expose
    @SerializedName("poiUid")
    private String poiUid;
    /**
     * Nested object that Gson writes as a JSON object under location; when left null, default Gson
     * settings omit the key.
     */
    @Expose
    @SerializedName("location")
    private OutLocation location;

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPoiUid() {
        return poiUid;
    }

    public void setPoiUid(String poiUid) {
        this.poiUid = poiUid;
    }

    public OutLocation getLocation() {
        return location;
    }

    public void setLocation(OutLocation location) {
        this.location = location;
    }
}
