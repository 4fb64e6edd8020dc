/*
 * Holds one page of a server response: a skip offset, a list of entities and an optional error,
 * filled by Gson from the keys named on each field. resolveErrorCode turns two known error codes
 * into events on the default EventBus and hands the same code back to the caller.
 */
package com.obletix.publicnote.android.restful.inentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.utils.ConsErrorCode;

import de.greenrobot.event.EventBus;

import java.util.List;

public class InEntityPage<T> {

    @Expose
    @SerializedName("skip")
    private Integer skip;
    /**
     * Element type T is erased at run time, so Gson fills it only when the parse call supplies the
     * full page type.
     */
    @Expose
    @SerializedName("entities")
    private List<T> entities;
    @Expose
    @SerializedName("error")
    private ErrorInfo error;

    public List<T> getEntities() {
        return entities;
    }

    public ErrorInfo getError() {
        return error;
    }

    public Integer getSkip() {
        return skip;
    }

    // Posts an invalid-token or refused-user error on the event bus and returns it; null for any other error.
    public ConsErrorCode resolveErrorCode() {
        // Stays null when there is no error or its code matches neither known code.
        ConsErrorCode result = null;
        if (error != null) {
            if (ConsErrorCode.TOKEN_INVALID.getErrorCode().equals(error.getErrorCode())) {
                // Posted before returning, so subscribers see the event even if the caller ignores
                // the result.
                EventBus.getDefault().post(ConsErrorCode.TOKEN_INVALID);
                result = ConsErrorCode.TOKEN_INVALID;
            } else if (ConsErrorCode.USER_REFUSED.getErrorCode().equals(error.getErrorCode())) {
                EventBus.getDefault().post(ConsErrorCode.USER_REFUSED);
                result = ConsErrorCode.USER_REFUSED;
            }
        }
        return result;
    }
}
