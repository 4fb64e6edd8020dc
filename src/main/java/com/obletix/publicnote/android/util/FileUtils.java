package com.obletix.publicnote.android.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public final class FileUtils {

    /** 应用缓存目录，外部存储可用时在外部存储上 */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so internal cache
        // is the fallback.
        return dir != null ? dir : context.getCacheDir();
    }

    public static File createTempFile(Context context, String suffix) {
        try {
            return File.createTempFile("tmp", suffix, getCacheDir(context));
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null on failure, so callers must check.
            return null;
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    /** 删除文件，目录连同其内容一起删除 */
    public static void deleteFiles(File[] files) {
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children go first, since File.delete fails on a non-empty directory.
                    deleteFiles(file.listFiles());
                }
                deleteFile(file);
            }
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return copyFile(new File(srcPath), new File(destPath));
    }

    public static boolean copyFile(File src, File dest) {
        try {
            copy(new FileInputStream(src), dest);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 把 assets 下的文件拷贝到 destPath */
    public static boolean copyAssetFile(Context context, String assetPath, String destPath) {
        try {
            File dest = new File(destPath);
            // Parent directories are created first, otherwise opening the output fails.
            dest.getParentFile().mkdirs();
            copy(context.getAssets().open(assetPath), dest);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overwrites dest. Both streams, including the caller's input, are closed in finally even when
     * copying fails.
     */
    private static void copy(InputStream in, File dest) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            CursorUtil.close(in);
            CursorUtil.close(out);
        }
    }

    /** 按扩展名识别的 MIME 类型，识别不了时为 null */
    public static String getMimeType(File file) {
        String name = file.getName();
        // Only the part after the last dot counts: "a.tar.gz" gives "gz", and a name without a dot
        // gives null.
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }

    /** 目录（或文件）占用的字节数 */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // An unreadable directory lists as null and counts as 0 bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
