/*
 * Builds a vertical stack of full-width banner images, one per list entry, each loading its
 * picture through GlideImageUtil with a default placeholder. Tapping an image hands its link to
 * the system with a view intent. An empty list gives an empty layout that callers can still add.
 */
package com.torrotix.xiu.ui.subview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrotix.xiu.R;
import com.torrotix.xiu.model.main.BannerModel;
import com.torrotix.xiu.util.ScreenUtil;
import com.torrotix.xiu.widget.glide.GlideImageUtil;

import java.util.List;

/**
 * 横幅: 每张图一行, 点击打开链接
 */
public class BannerView {
    public static View getBannerView(final Context context, List<BannerModel> banners) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final BannerModel banner : banners) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The height is fixed at 120dp converted to pixels, so on a density-3 screen each row
            // is 360 pixels tall while the width follows the parent.
            layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 120)));
            GlideImageUtil.setPhotoFast(context, null, banner.getImageUrl(), image, R.drawable.photo_default);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry without a link stays tappable but does nothing.
                    if (banner.getLinkUrl() != null) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLinkUrl())));
                    }
                }
            });
        }
        return layout;
    }
}
