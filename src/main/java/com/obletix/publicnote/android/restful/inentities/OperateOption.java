/*
 * Holds one option and value pair, both Strings, returned by the operate-option calls; with no
 * setters, the values come only from deserialization.
 */
package com.obletix.publicnote.android.restful.inentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 服务器配置实体类
 */
public class OperateOption {

    @Expose
    @SerializedName("option")
    private String option;

    @Expose
    @SerializedName("value")
    private String value;

    public String getOption() {
        return option;
    }

    public String getValue() {
        return value;
    }
}
