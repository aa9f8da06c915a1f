/*
 * Base for paged user grids. The constructor inflates a refresh layout holding a two-column
 * RecyclerView and makes this class the layout's delegate. Pull-to-refresh resets to page 1, and
 * pull-up increments the page; both call the subclass's load. The subclass maps each item to a
 * UserModel, which is used both for the cell and for the click that opens the profile screen.
 * Results return through setData, which replaces or appends, and completeRequest stops both
 * spinners.
 */
package com.torrotix.xiu.ui.subview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.torrotix.xiu.R;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.ui.activity.UserInfo_M_to_W_Activity;
import com.torrotix.xiu.widget.glide.GlideImageUtil;

import java.util.List;

/**
 * 可下拉刷新、上拉加载的用户宫格, 点击打开用户资料; 子类决定如何加载第 page 页
 */
public abstract class UserListView<M> extends LinearLayout implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Expected page length; a page shorter than this turns load-more off.
     */
    public static final int PAGE_SIZE = 12;
    protected final BGARefreshLayout refreshLayout;
    protected final RecyclerView recyclerView;
    protected final BGARecyclerViewAdapter<M> adapter;
    /**
     * Number of the last page requested; load-more advances it before calling load.
     */
    protected int page = 1;
    /**
     * Starts true so the first load-more is allowed; afterwards only setData changes it.
     */
    private boolean hasMore = true;

    public UserListView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 从布局文件创建, 刷新控件在 onFinishInflate 中找到其中的列表
        LayoutInflater.from(context).inflate(R.layout.view_user_list, this);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.recyclerview_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_list);
        refreshLayout.setDelegate(this);
        // The refresh header shows the default photo as its image and uses the theme colour as its
        // ultimate colour.
        BGAMoocStyleRefreshViewHolder holder = new BGAMoocStyleRefreshViewHolder(context, true);
        holder.setOriginalImage(R.drawable.photo_default);
        holder.setUltimateColor(R.color.theme_n);
        refreshLayout.setRefreshViewHolder(holder);
        adapter = new BGARecyclerViewAdapter<M>(recyclerView, R.layout.item_user) {
            @Override
            protected void fillData(BGAViewHolderHelper helper, int position, M model) {
                // Both the nickname and the face image come from the UserModel that the subclass
                // extracts from the item.
                UserModel user = userOf(model);
                helper.setText(R.id.text_nick, user.getNick());
                GlideImageUtil.setPhotoFast(context, null, user.getFace(), helper.getView(R.id.image_face), R.drawable.photo_default);
            }
        };
        adapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // Skips a click reported for a view that no longer has an adapter position.
                if (position != RecyclerView.NO_POSITION) {
                    // The profile screen receives the user's id under the extra key "tUserId".
                    context.startActivity(new Intent(context, UserInfo_M_to_W_Activity.class)
                            .putExtra("tUserId", userOf(adapter.getItem(position)).getUserId()));
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);
    }

    protected abstract UserModel userOf(M model);

    /** 请求第 page 页, 结果交给 setData, 结束时 completeRequest */
    protected abstract void load(int page);

    public void startRefreshing() {
        refreshLayout.beginRefreshing();
    }

    /**
     * Requests page 1 directly, without showing the refresh header; startRefreshing goes through
     * the refresh layout instead.
     */
    public void refresh() {
        page = 1;
        load(page);
    }

    /** 第1页替换, 之后的页追加; 不满一页时不再加载更多 */
    public void setData(List<M> data, int page) {
        // A null result changes neither the list nor hasMore.
        if (data == null) {
            return;
        }
        // With PAGE_SIZE 12, a page of 12 keeps load-more on, and a page of 7 turns it off until a
        // later full page.
        hasMore = data.size() >= PAGE_SIZE;
        if (page <= 1) {
            adapter.setData(data);
        } else {
            adapter.addMoreData(data);
        }
    }

    public List<M> getData() {
        return adapter.getData();
    }

    /**
     * Call this once a request ends. Both the refresh and load-more states are ended, because the
     * view does not record which one started the request.
     */
    public void completeRequest() {
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout not to enter the loading-more state.
        if (!hasMore) {
            return false;
        }
        // The page is incremented before the request, so after page 1 the next call loads page 2.
        load(++page);
        return true;
    }
}
