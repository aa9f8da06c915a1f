/*
 * Crops a bitmap to a centred square and paints that square as a circle, as a Glide bitmap
 * transformation. A single shared instance is built lazily on the application context rather than
 * the caller's context. getId returns the class name, so every use of this transformation shares
 * one cache key.
 */
package com.torrotix.xiu.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形图片
 */
public class GlideCircleTransform extends BitmapTransformation {
    /**
     * Shared instance, created on the first getInstance call; the synchronized getter keeps two
     * threads from each building one.
     */
    private static GlideCircleTransform instance;

    private GlideCircleTransform(Context context) {
        super(context);
    }

    public static synchronized GlideCircleTransform getInstance(Context context) {
        if (instance == null) {
            instance = new GlideCircleTransform(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The square's side is the shorter edge. For a 400x300 source, size is 300, and the crop
        // starts at x = (400-300)/2 = 50, y = 0. outWidth and outHeight are not read, so the
        // output size follows the source and not the target view.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2,
                (toTransform.getHeight() - size) / 2, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Centre and radius are all half the side, so the circle touches all four edges. Pixels
        // outside it stay transparent, because a new ARGB_8888 bitmap starts with no drawn pixels.
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
