package com.umeng.analytics.onlineconfig;

/**
 * Stand-in for Umeng analytics' internal online-config listener (not to be had here).
 */
public interface c {

    void a(int msTimeout, long sessionInterval);

    void a(int mode);

    void b(int threshold);

    void c(int mode);
}
