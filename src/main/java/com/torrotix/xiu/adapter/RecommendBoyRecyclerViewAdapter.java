/*
 * Shows users in a grid behind one header slot at position 0 that hosts a view supplied from
 * outside. The header row is a FrameLayout created here and filled on bind by moving headView into
 * it. A span rule makes that row as wide as the whole grid. Banners are only stored and handed
 * back to the caller.
 */
package com.torrotix.xiu.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.torrotix.xiu.R;
import com.torrotix.xiu.model.main.BannerModel;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.widget.glide.GlideImageUtil;

import java.util.List;

/**
 * 主播主界面的推荐用户: 第0项是头部(主播信息、横幅、视频), 其余每格一个用户
 */
public class RecommendBoyRecyclerViewAdapter extends BGARecyclerViewAdapter<UserModel> {
    /**
     * View type for position 0; onCreateViewHolder checks for it to build the header container
     * instead of a user cell.
     */
    private static final int TYPE_HEAD = -1;
    private final Context context;
    /**
     * Moved into the header frame on bind; while null, the header row stays empty.
     */
    private View headView;
    private List<BannerModel> banners;

    public RecommendBoyRecyclerViewAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView, R.layout.item_user);
        this.context = context;
    }

    /**
     * Rebinding position 0 lets onBindViewHolder attach the new view. When the list is empty there
     * is no header row to refresh.
     */
    public void setHeadView(View headView) {
        this.headView = headView;
        if (getItemCount() > 0) {
            notifyItemChanged(0);
        }
    }

    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
    }

    public List<BannerModel> getBanners() {
        return banners;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : super.getItemViewType(position);
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            FrameLayout holder = new FrameLayout(context);
            // Gives the frame RecyclerView layout params, so it fills the row width and wraps its
            // content height.
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BGARecyclerViewHolder(this, mRecyclerView, holder, null, null);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a grid manager gets the span rule; with any other layout manager none is installed.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header spans every column; for example, with 3 columns the header takes
                    // width 3 and each user cell takes width 1.
                    return position == 0 ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(BGARecyclerViewHolder holder, int position) {
        // Position 0 always binds the header and never reaches super.onBindViewHolder, so the data
        // item held at that position is never passed to fillData.
        if (position == 0) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // The parent check makes rebinding repeatable. A view already in this frame is left
            // alone, and one still attached elsewhere, such as an earlier recycled frame, is
            // detached first, because addView throws if the child already has a parent.
            if (headView != null && headView.getParent() != frame) {
                if (headView.getParent() != null) {
                    ((ViewGroup) headView.getParent()).removeView(headView);
                }
                frame.addView(headView);
            }
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, UserModel user) {
        helper.setText(R.id.text_nick, user.getNick());
        GlideImageUtil.setPhotoFast(context, null, user.getFace(), helper.getView(R.id.image_face), R.drawable.photo_default);
    }

    public void setDatas(List<UserModel> users) {
        setData(users);
    }

    public void addMoreDatas(List<UserModel> users) {
        addMoreData(users);
    }
}
