package com.obletix.publicnote.android.widgets;

/**
 * ordinal() and compareTo follow declaration order, so reordering the constants changes them.
 */
public enum LoadMoreState {
    //有数据需要加载
    NOM,

    //正在显示加载中
    LOADING,

    //到底了
    END;
}
