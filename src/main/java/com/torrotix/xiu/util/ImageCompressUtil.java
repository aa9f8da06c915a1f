/*
 * Shrinks an image file off the main thread and writes the result as a JPEG next to the source.
 * startCompress calls beforeCompress on the caller's thread and then decodes and saves on a new
 * thread. It reports the output path, or an error, through the listener on the main looper.
 */
package com.torrotix.xiu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 压缩图片: 长边不超过 MAX_SIDE, JPEG 质量80, 存为同目录下的 _c.jpg
 */
public class ImageCompressUtil {
    public interface OnImageCompressListener {
        void beforeCompress();

        void finishCompress(String path);

        void error(String errorMsg);
    }

    private static final int MAX_SIDE = 640;
    private final OnImageCompressListener listener;

    public ImageCompressUtil(OnImageCompressListener listener) {
        this.listener = listener;
    }

    public void startCompress(final String path) {
        listener.beforeCompress();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String out = compress(path);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (out == null) {
                            listener.error("图片压缩失败");
                        } else {
                            listener.finishCompress(out);
                        }
                    }
                });
            }
        }).start();
    }

    private static String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A non-positive width means the bounds-only decode could not read the file as an image.
        if (options.outWidth <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // Doubles the sample size until the long side fits within 640. A 3000x2000 image goes 1,
        // 2, 4, 8 and stops at 8, since 3000/8 is 375, so it decodes at about 375x250.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The regex strips only a final extension containing no dot or slash. So /a/img.png
        // becomes /a/img_c.jpg, and /a.b/img becomes /a.b/img_c.jpg; an existing file at that path
        // is overwritten.
        File out = new File(path.replaceAll("\\.[^./]*$", "") + "_c.jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getPath();
        } catch (Exception e) {
            // Any write failure becomes a null path, which startCompress turns into the error
            // callback.
            return null;
        }
    }
}
