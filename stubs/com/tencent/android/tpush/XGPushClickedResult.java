package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push (not to be had here): the push message whose notification opened an activity.
 */
public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
