/*
 * Carries an error code and message read from JSON; with private fields and no setters, the values
 * come only from deserialization.
 */
package com.obletix.publicnote.android.restful.inentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorInfo {

    @Expose
    @SerializedName("errorCode")
    private String errorCode;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * 取错误码
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * 取错误说明
     */
    public String getMessage() {
        return message;
    }
}
