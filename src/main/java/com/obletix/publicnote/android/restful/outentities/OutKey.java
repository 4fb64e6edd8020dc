/*
 * Wraps a single string so that Gson writes it as a JSON object with one key field.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutKey {

    @Expose
    @SerializedName("key")
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
