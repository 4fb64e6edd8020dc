package com.obletix.publicnote.android.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * POI实体定义
 */
public class POI implements Parcelable {

    /**
     * POI唯一标识ID
     */
    @Expose @SerializedName("uid")
    private String poiUid;

    /**
     * POI名称
     */
    @Expose @SerializedName("name")
    private String poiName;

    /**
     * POI地址
     */
    @Expose @SerializedName("addr")
    private String addr;

    /**
     * POI经度
     */
    @Expose @SerializedName("lng")
    private Double lng;

    /**
     * POI纬度
     */
    @Expose @SerializedName("lat")
    private Double lat;

    /**
     * POI标签名
     */
    @Expose @SerializedName("label")
    private String label;

    /**
     * POI类型
     */
    @Expose @SerializedName("type")
    public PoiInfo.POITYPE poiType;

    /**
     * 构造器
     */
    public POI() {}

    /**
     * 构造器
     * @param source 数据来源Parcel，用于Android系统ＩＰＣ机制
     */
    public POI(Parcel source) {
        // The read order must match writeToParcel exactly: addr, poiName, lat, lng, label, poiUid,
        // then poiType as an int. Reordering either side corrupts every field after the change.
        this.addr = source.readString();
        this.poiName = source.readString();
        // readValue returns the boxed Double written by writeValue, or null if null was written,
        // so the cast keeps a missing coordinate as null.
        this.lat = (Double) source.readValue(null);
        this.lng = (Double) source.readValue(null);
        this.label = source.readString();
        this.poiUid = source.readString();
        // When poiType was null it was written as -1, so -1 is what reaches fromInt here.
        this.poiType = PoiInfo.POITYPE.fromInt(source.readInt());
    }

    /**
     * 对象的描述信息
     * @return 返回默认描述
     */
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * 将本对象数据写入Parcel之中
     * @param dest 目标Parcel
     * @param flags 标识
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; keep it in step with the Parcel constructor.
        dest.writeString(this.addr);
        dest.writeString(this.poiName);
        // writeValue is used instead of writeDouble so a null coordinate survives the round trip.
        dest.writeValue(this.lat);
        dest.writeValue(this.lng);
        dest.writeString(this.label);
        dest.writeString(this.poiUid);
        // -1 stands for a null poiType.
        dest.writeInt(this.poiType == null ? -1 : this.poiType.getInt());
    }

    /**
     * Android本地ＩＰＣ Parcels生成器
     */
    public static final Parcelable.Creator<POI> CREATOR = new POICreator();

    /**
     * 获取地址
     * @return 返回地址详情
     */
    public String getAddr() {
        return addr;
    }

    /**
     * 设置地址
     * @param addr 地址详情
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * 获取地址名称
     * @return 地址名称
     */
    public String getName() {
        // Backed by poiName, which is serialized under the JSON key "name".
        return poiName;
    }

    /**
     * 设置地址名称
     * @param name 地址名称
     */
    public void setName(String name) {
        this.poiName = name;
    }

    /**
     * 获取地址纬度值
     * @return 地址纬度值
     */
    public Double getLat() {
        // Returns the boxed value, which may be null, for example after a parcel round trip of a
        // POI with no coordinates.
        return lat;
    }

    /**
     * 设置纬度
     * @param lat 纬度值
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    /**
     * 获取地址经度
     * @return 经度值
     */
    public Double getLng() {
        return lng;
    }

    /**
     * 设置经度
     * @param lng 经度值
     */
    public void setLng(Double lng) {
        this.lng = lng;
    }

    /**
     * 获取地址标签名
     * @return 地址标签名
     */
    public String getLabel() {
        return label;
    }

    /**
     * 设置地址标签名
     * @param label 地址标签名
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 获取POI唯一标识
     * @return POI唯一性标识ID
     */
    public String getPoiUid() {
        // Serialized under the JSON key "uid".
        return poiUid;
    }

    /**
     * 设置地址唯一标识
     * @param uid 地址唯一标识
     */
    public void setPoiUid(String uid) {
        this.poiUid = uid;
    }

    /**
     * 设置ＰＯＩ信息类型
     * @param poiType POI信息类型
     */
    public void setPoiType(PoiInfo.POITYPE poiType) {
        // There is no matching getter; poiType is read through the public field.
        this.poiType = poiType;
    }
}
