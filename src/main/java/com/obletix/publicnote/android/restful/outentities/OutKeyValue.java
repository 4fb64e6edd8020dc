/*
 * Pairs a string key with a value of any type; the key can only be written, while the value can be
 * set and read back.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutKeyValue<T> {

    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("value")
    private T value;

    public void setKey(String key) {
        this.key = key;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
