package com.umeng.update;

/**
 * Stand-in for Umeng update (not to be had here): receives the answer to an update check (0 = an update, 1 = none).
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
