/*
 * Wraps the label list found under the JSON key "lablecfg"; the getter returns null when that key
 * is absent.
 */
package com.obletix.publicnote.android.restful.inentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LabelConfig {
    @Expose
    @SerializedName("lablecfg")
    private List<ConfigLable> configLabels;

    public List<ConfigLable> getConfigLabels() {
        return configLabels;
    }
}
