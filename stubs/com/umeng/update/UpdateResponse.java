package com.umeng.update;

/**
 * Stand-in for Umeng update (not to be had here): a new version on offer.
 */
public class UpdateResponse {
    public final String version;

    public UpdateResponse(String version) {
        this.version = version;
    }
}
