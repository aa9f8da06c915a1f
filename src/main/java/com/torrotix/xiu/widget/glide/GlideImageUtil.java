/*
 * Static helpers that start Glide loads into an ImageView. One loads a URL with an optional
 * transformation, one loads a URL decoded very small, and one loads a drawable resource. For both
 * URL loads, the same placeholder resource is shown while loading and on error.
 */
package com.torrotix.xiu.widget.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 加载图片
 */
public class GlideImageUtil {
    /** transform 可为 null; url 为空时显示 placeholder */
    public static void setPhotoFast(Context context, BitmapTransformation transform, String url, ImageView view, int placeholder) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url).placeholder(placeholder).error(placeholder);
        if (transform != null) {
            // Passing null skips this step, and the image is shown untransformed.
            builder = builder.bitmapTransform(transform);
        }
        builder.into(view);
    }

    /** 缩小后再放大, 得到模糊的背景 */
    public static void setBlurImage(Context context, BitmapTransformation transform, String url, ImageView view, int placeholder) {
        // override(24, 24) asks Glide for a 24x24 result. Any transformation below runs on that
        // small image, before the view scales it up.
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url).placeholder(placeholder).error(placeholder).override(24, 24);
        if (transform != null) {
            builder = builder.bitmapTransform(transform);
        }
        builder.into(view);
    }

    public static void setPhotoResourceId(Context context, int resId, ImageView view) {
        // No placeholder, error image or transformation is set here.
        Glide.with(context).load(resId).into(view);
    }
}
