/*
 * Starts the album picker, the camera and the crop screen for results under the request codes
 * below. It also prepares pictures by downscaling and saving them under F.USER_PIC_LOCAL. The
 * context given to the picker and camera methods must be an Activity, because it is cast to one.
 * takePicture returns the target path, and the caller must keep it to find the picture when the
 * result arrives.
 */
package com.torrotix.xiu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.torrotix.xiu.F;
import com.torrotix.xiu.ui.activity.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 选图、拍照、缩小保存与裁剪; 结果按请求码回到界面: 0相册 1拍照 2照片 3裁剪(extra "path")
 */
public class PhotoUtils {
    public static final int REQUEST_ALBUM = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_PHOTO = 2;
    public static final int REQUEST_CROP = 3;
    private static final int SMALL_SIDE = 480;

    public static void selectPhoto(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** 打开相机, 返回照片将保存的路径 */
    public static String takePicture(Context context) {
        File dir = new File(F.USER_PIC_LOCAL);
        dir.mkdirs();
        // A millisecond timestamp in the name keeps successive shots from overwriting each other.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
        return file.getPath();
    }

    /** 按采样缩小到长边约 SMALL_SIDE */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Stops once halving again would drop the long side below 480. For a 3000-pixel side the
        // size goes 1, 2, 4, leaving 750 pixels. Large images end between 480 and 960 pixels,
        // while images under 960 pixels stay full size.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SMALL_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 存为 JPEG, 返回路径; 失败返回 null */
    public static String compressAndSave(Bitmap bitmap) {
        // A null bitmap or a failed write both give null. The file name carries a timestamp, as in
        // takePicture.
        if (bitmap == null) {
            return null;
        }
        File dir = new File(F.USER_PIC_LOCAL);
        dir.mkdirs();
        File file = new File(dir, "small_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public static void cropPhoto(Context context, Activity activity, String path) {
        // A null path starts nothing, so no crop result will arrive.
        if (path != null) {
            activity.startActivityForResult(new Intent(context, CropImageActivity.class).putExtra("path", path), REQUEST_CROP);
        }
    }

    public static void fliterPhoto(Context context, Activity activity, String path) {
        // Does the same as cropPhoto; no filter step is applied.
        cropPhoto(context, activity, path);
    }
}
