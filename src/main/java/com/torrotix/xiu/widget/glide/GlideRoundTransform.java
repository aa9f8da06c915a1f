/*
 * Paints a bitmap with rounded corners at its own size, as a Glide bitmap transformation. The
 * corner radius is 6 dp, converted to pixels once, when the single shared instance is built on the
 * application context. Like the circle transformation, its cache key is only the class name, so
 * all uses share one key.
 */
package com.torrotix.xiu.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.torrotix.xiu.util.ScreenUtil;

/**
 * 圆角图片
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static GlideRoundTransform instance;
    /**
     * Corner radius in pixels, the value ScreenUtil.dip2px returns for 6 dp. It is computed once,
     * for the lifetime of the shared instance.
     */
    private final float radius;

    private GlideRoundTransform(Context context) {
        super(context);
        radius = ScreenUtil.dip2px(context, 6);
    }

    public static synchronized GlideRoundTransform getInstance(Context context) {
        if (instance == null) {
            instance = new GlideRoundTransform(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Nothing is cropped here: the output keeps the source's width and height, and outWidth
        // and outHeight are not read.
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle equals the bitmap's bounds, so the shader maps source pixels one to one.
        // Only the corners, cut by the radius, are left transparent.
        new Canvas(result).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
