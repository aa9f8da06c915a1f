/*
 * Crops the image at the "path" extra to its centred square, shows it, and writes it as a JPEG at
 * quality 90 beside the source, named with the extension replaced by "_crop.jpg". That path is
 * returned as the result. An unreadable image or a failed write returns RESULT_CANCELED instead.
 * The screen finishes within onCreate.
 */
package com.torrotix.xiu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.FileOutputStream;

/**
 * 裁剪头像: 取图片中间的正方形, 存为 _crop.jpg, 以 extra "path" 返回
 */
public class CropImageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // For a 400x300 image, side is 300, the x offset is (400-300)/2 = 50 and the y offset is
        // 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        ImageView image = new ImageView(this);
        image.setImageBitmap(square);
        setContentView(image);
        // The regex removes the last extension only if no dot or slash follows it: "/a/b.png"
        // becomes "/a/b_crop.jpg", while "/a.b/c" becomes "/a.b/c_crop.jpg".
        String out = path.replaceAll("\\.[^./]*$", "") + "_crop.jpg";
        try (FileOutputStream os = new FileOutputStream(out)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, os);
            setResult(RESULT_OK, new Intent().putExtra("path", out));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
