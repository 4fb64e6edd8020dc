package com.obletix.publicnote.android.defaultgps;

/**
 * 空的桩类
 */
class GpsStub {}
