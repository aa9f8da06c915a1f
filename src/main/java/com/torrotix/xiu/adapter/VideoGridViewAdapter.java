/*
 * Shows media items as grid cells using the user-cell layout, with each item's cover as the
 * picture.
 */
package com.torrotix.xiu.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.torrotix.xiu.R;
import com.torrotix.xiu.model.user.UserMedia;
import com.torrotix.xiu.widget.glide.GlideImageUtil;

import java.util.List;

/**
 * 主播的视频; 没有地址的一项是"上传视频"的占位
 */
public class VideoGridViewAdapter extends BGAAdapterViewAdapter<UserMedia> {
    public VideoGridViewAdapter(Context context) {
        super(context, R.layout.item_user);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, UserMedia media) {
        // A null URL marks the upload-video entry; any non-null URL, even an empty one, counts as
        // a real video and gets no label.
        helper.setText(R.id.text_nick, media.getUrl() == null ? "上传视频" : "");
        GlideImageUtil.setPhotoFast(mContext, null, media.getCover(), helper.getView(R.id.image_face), R.drawable.photo_default);
    }

    public void setDatas(List<UserMedia> medias) {
        setData(medias);
    }
}
