package com.obletix.publicnote.android.entities;

/**
 * 获取七牛Ｔｏｋｅｎ的类型
 */
public enum QiniuTokenType {
    /**
     * Only these two kinds are defined.
     */
    DOWNLOAD,   // 下载
    UPLOAD      // 上传
}
