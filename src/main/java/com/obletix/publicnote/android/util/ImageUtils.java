/*
 * Bitmap helpers for decoding, rotating, saving and measuring images, built around compressImage.
 * compressImage reads the EXIF rotation and bounds, copies GIFs unchanged, decodes other images
 * with a sample size, shrinks the bitmap until its JPEG encoding at quality 85 fits maxSize,
 * rotates it and writes it through saveBitmap. getImageInfo and compressImage pass their
 * bounds-only decode to getImageType, so the file is not decoded twice for size and type. Bitmaps
 * are recycled as soon as a replacement exists.
 */
package com.obletix.publicnote.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static Bitmap decodeUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            // A missing file is printed and yields null.
            InputStream stream = context.getContentResolver().openInputStream(
                    uri);
            bitmap = BitmapFactory.decodeStream(stream);
            CursorUtil.close(stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static int readExifRotation(String srcFile) {
        int rotation = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(srcFile);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to degrees; every other tag and an unreadable
            // file give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotation = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    public static Bitmap rotate(Bitmap b, int rotateDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        // Returns a new bitmap and leaves b alone; callers recycle b themselves.
        Bitmap rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                b.getHeight(), matrix, true);

        return rotaBitmap;
    }

    public static void recycle(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so repeated calls on one bitmap are harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static String saveBitmap(Bitmap bitmap, String filePath,
                                    CompressFormat format, int quality) {
        String newFilePath = null;
        File file = new File(filePath);
        java.io.File parent = file.getParentFile();
        // Creates missing parent folders; if that fails, null is returned before any file is made.
        if (parent != null) {
            boolean exsit = true;
            if (!parent.exists()) {
                exsit = parent.mkdirs();
            }
            if (!exsit) {
                return newFilePath;
            }
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return newFilePath;
            }
        }
        // Quality is floored at 10, e.g. 5 becomes 10.
        if (quality <= 10) {
            quality = 10;
        }
        newFilePath = file.getAbsolutePath();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false return from compress yields null even though the file now exists.
            if (bitmap.compress(format, quality, out)) {
                out.flush();
            } else {
                newFilePath = null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            newFilePath = null;
        } catch (IOException e) {
            e.printStackTrace();
            newFilePath = null;
        } finally {
            CursorUtil.close(out);
        }

        return newFilePath;
    }

    /**
     * ImageInfo
     */
    public static class ImageInfo {
        public String path;
        public String format;
        public int width;
        public int height;

        public ImageInfo(String path, String format, int width, int height) {
            this.path = path;
            this.format = format;
            this.width = width;
            this.height = height;
        }
    }

    public static ImageInfo getImageInfo(String imageFile) {
        return getImageInfo(new File(imageFile));
    }

    public static ImageInfo getImageInfo(File imageFile) {
        ImageInfo imageInfo = null;
        // Null, missing, unreadable or directory files give null; an existing file that fails to
        // decode still yields an info with whatever bounds the decode left.
        if (imageFile != null && imageFile.exists() && imageFile.canRead()
                && !imageFile.isDirectory()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decode: no pixels are allocated, only outWidth, outHeight and
            // outMimeType are filled.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
            String type = getImageType(imageFile, opts);
            imageInfo = new ImageInfo(imageFile.getAbsolutePath(), type,
                    opts.outWidth, opts.outHeight);
        }

        return imageInfo;
    }

    public static String getImageType(File imageFile, BitmapFactory.Options opts) {
        // A null opts triggers a bounds decode here; passing the caller's opts avoids reading the
        // file again.
        if (opts == null) {
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
        }
        String type = FileUtils.getMimeType(imageFile); // android的默认类型识别，常见的容易识别，一些不太常见的会识别错
        if (type == null) {
            type = "";
        }
        // The decoded MIME type overrides the name-based guess whenever it is known.
        if (opts.outMimeType != null) { // 根据图片实际信息，判断的更准确。本方法最好传opts，以便直接复用opts
            type = opts.outMimeType.toLowerCase();
        }
        // Keeps only the subtype, e.g. image/jpeg becomes jpeg; with neither source the result is
        // an empty string.
        if (type.contains("/")) {
            type = type.substring(type.lastIndexOf("/") + 1, type.length());
        }
        return type;
    }

    /**
     * 压缩图片并预留一定存储空间，而非像一般压缩方法那样完全占满
     *
     * @param maxSize
     *            目标图片大小(byte)
     */
    public static ImageInfo compressImage(File srcFile, File zipFile,
                                           long maxSize) {
        ImageInfo imgInfo = null;
        if (srcFile != null && srcFile.exists() && srcFile.canRead()
                && maxSize > 0) {
            // An existing but unwritable target fails before any decoding work.
            if (zipFile == null
                    || (zipFile.exists() && !zipFile.canWrite())) {
                return null;
            }

            int rotation = readExifRotation(srcFile.getAbsolutePath());

            int sampleSize = 1;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcFile.getAbsolutePath(), opts);
            String imageType = getImageType(srcFile, opts);
            // GIFs are copied as they are and reported with the source's bounds.
            if ("gif".equals(imageType)) {
                // gif不处理
                FileUtils.copyFile(srcFile, zipFile);
                imgInfo = new ImageInfo(zipFile.getAbsolutePath(),
                        "gif", opts.outWidth, opts.outHeight);
                return imgInfo;
            }
            // log2 of the byte ratio, truncated: a 5000 KB source with maxSize 256 KB gives a
            // ratio near 19.5, log2 near 4.29, so 4. A source already under maxSize gives 0 or
            // less.
            sampleSize = (int) (Math.log(srcFile.length() * 1.0 / maxSize)
                    / Math.log(2));
            opts.inSampleSize = sampleSize;
            opts.inJustDecodeBounds = false;
            Bitmap b = BitmapFactory.decodeFile(srcFile.getAbsolutePath(),
                    opts);

            Matrix matrix = new Matrix();

            int quality = 85;
            float ratio = 1;
            Bitmap zipBitmap = null;
            // A failed decode ends with null before anything is written.
            if (b == null) {
                return null;
            }

            int bitmapSize = ImageUtils.getJpegSize(b, quality);
            // Each pass scales both sides by sqrt(0.9 * maxSize / size), so the area and roughly
            // the bytes shrink toward 90% of maxSize; e.g. 1,000,000 bytes with maxSize 500,000
            // scales by sqrt(0.45), about 0.67. The loop repeats while the new encoding still
            // exceeds maxSize.
            while (bitmapSize > maxSize) {
                ratio = 0.9f * maxSize / bitmapSize;
                ratio = (float) Math.sqrt(ratio);
                matrix.reset();
                matrix.postScale(ratio, ratio);
                zipBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                        b.getHeight(), matrix, true);

                // The previous bitmap is recycled as soon as the scaled copy replaces it.
                ImageUtils.recycle(b);
                b = zipBitmap;

                bitmapSize = ImageUtils.getJpegSize(b, quality);
            }

            // Rotation runs after shrinking, so the size loop works on the unrotated bitmap.
            if (rotation != 0 && b != null) {
                Bitmap rotateB = ImageUtils.rotate(b, rotation);
                recycle(b);
                b = rotateB;
            }
            if (b == null) {
                return null;
            }
            // Width and height are read after rotation, so a 90-degree image reports swapped
            // sides.
            imgInfo = new ImageInfo(zipFile.getAbsolutePath(),
                    "jpg", b.getWidth(), b.getHeight());

            // Saved at the same quality 85 that the size loop measured with.
            String ret = ImageUtils.saveBitmap(b, zipFile.getAbsolutePath(),
                    CompressFormat.JPEG, quality);
            ImageUtils.recycle(b);
            // A failed save drops the info, so a null result means the output file cannot be
            // relied on.
            if (ret == null || "".equals(ret.trim())) {
                imgInfo = null;
            }
        }
        return imgInfo;
    }

    /**
     * 计算jpg压缩后的大小
     */
    public static int getJpegSize(Bitmap bmp, int quality) {
        // Uses the same floor of 10 as saveBitmap.
        if (quality < 10) {
            quality = 10;
        }

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // Encodes the whole bitmap into memory just to count bytes; compressImage pays this on
        // each loop pass.
        bmp.compress(CompressFormat.JPEG, quality, byteStream);
        byte[] bitmapData = byteStream.toByteArray();
        int len = bitmapData.length;

        byteStream.reset();
        try {
            byteStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return len;
    }

}
