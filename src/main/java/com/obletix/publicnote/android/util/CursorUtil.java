/*
 * Closes any Closeable, cursors and streams alike; null is a no-op, and a failing close() is
 * printed, not rethrown.
 */
package com.obletix.publicnote.android.util;

import java.io.Closeable;

/**
 * 安全关闭游标和流
 */
public final class CursorUtil {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
