/*
 * Casts findViewById's result unchecked to the caller's type; a wrong type fails at the
 * assignment.
 */
package com.obletix.publicnote.android.util;

import android.view.View;

/**
 * 按 id 查找子视图并转换成需要的类型
 */
public class ViewFinder {

    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }
}
