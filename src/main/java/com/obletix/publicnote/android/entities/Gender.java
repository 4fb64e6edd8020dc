package com.obletix.publicnote.android.entities;

/**
 * 用户性别
 */
public enum Gender {
    /**
     * Only two values exist; INote also carries gender as an Integer alongside this enum.
     */
    MALE,       // 男
    FEMALE      // 女
}
