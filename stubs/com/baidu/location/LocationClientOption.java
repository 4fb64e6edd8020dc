package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not to be had here): the options of a LocationClient. The stand-in device
 * answers the same whatever they are, so they are not kept.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }
}
