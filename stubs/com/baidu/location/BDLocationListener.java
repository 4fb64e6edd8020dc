package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not to be had here): receives the fixes of a LocationClient.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
