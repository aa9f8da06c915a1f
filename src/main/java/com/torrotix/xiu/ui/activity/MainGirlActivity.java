/*
 * Runs the main screen for female users: a pull-to-refresh, three-column list of recommended users
 * under an inflated header. The header shows the current user's counters, the punch-card button,
 * videos, banners and adverts. onCreate uses the static isStart flag so only one instance runs,
 * registers a broadcast receiver, builds the views and starts the config, banner, login, update,
 * coupon and push requests. A refresh resets page to 1 and requests users, videos and user info,
 * while loading more asks for the next page of 12. Results arrive through setData,
 * completeRequest, setVideoList and setBanners; setData keeps userModels in step with the adapter
 * so a click position maps to a user. Broadcasts about new messages, wealth changes and refresh
 * requests update the unread badge, the header or the list.
 */
package com.torrotix.xiu.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.torrotix.xiu.Constant;
import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.F;
import com.torrotix.xiu.R;
import com.torrotix.xiu.adapter.RecommendBoyRecyclerViewAdapter;
import com.torrotix.xiu.adapter.VideoGridViewAdapter;
import com.torrotix.xiu.advert.model.AdvertDo;
import com.torrotix.xiu.advert.model.CouponModel;
import com.torrotix.xiu.advert.task.AdvertExposeTask;
import com.torrotix.xiu.advert.task.CouponTask;
import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.advert.view.AdvertExitDialog;
import com.torrotix.xiu.advert.view.RecommendView;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.model.ConfigModel;
import com.torrotix.xiu.model.main.BannerModel;
import com.torrotix.xiu.model.user.UserMedia;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.AutoLoginTask;
import com.torrotix.xiu.net.task.BannerTask;
import com.torrotix.xiu.net.task.ConfigTask;
import com.torrotix.xiu.net.task.GirlsVideoListTask;
import com.torrotix.xiu.net.task.MainRecommendGreetTask;
import com.torrotix.xiu.net.task.MainRecommendTask;
import com.torrotix.xiu.net.task.PunchCardTask;
import com.torrotix.xiu.net.task.UpDateTask;
import com.torrotix.xiu.net.task.UserInfoTask;
import com.torrotix.xiu.net.task.UserStartWaitingTask;
import com.torrotix.xiu.ui.subview.BannerView;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.LogUtil;
import com.torrotix.xiu.util.PropertiesUtil;
import com.torrotix.xiu.util.ScreenUtil;
import com.torrotix.xiu.util.StringUtil;
import com.torrotix.xiu.view.GridViewForScrollView;
import com.torrotix.xiu.widget.dialog.NormalDialog;
import com.torrotix.xiu.widget.glide.GlideCircleTransform;
import com.torrotix.xiu.widget.glide.GlideImageUtil;
import com.torrotix.xiu.widget.glide.GlideRoundTransform;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import io.agora.rtc.RtcEngine;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 女生主界面
 */
public class MainGirlActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {

    /**
     * Static, so it is shared by every instance: onResume sets it and only a non-duplicate
     * onDestroy clears it.
     */
    public static boolean isStart = false;//是否启动了主界面
    @Bind(R.id.back)
    TextView back;
    @Bind(R.id.title_name)
    TextView title_name;
    @Bind(R.id.bell)
    ImageView bell;//消息按钮
    @Bind(R.id.text_msg_num)
    TextView text_msg_num;//消息数量
    @Bind(R.id.recyclerview_refresh)
    BGARefreshLayout recyclerview_refresh;
    @Bind(R.id.recyclerview_list)
    RecyclerView recyclerview_list;
    @Bind(R.id.btn_clock)
    RelativeLayout btn_clock;
    @Bind(R.id.text_clock)
    TextView text_clock;
    @Bind(R.id.image_clock_gif)
    ImageView image_clock_gif;
    /**
     * Backs recyclerview_list; initHeadView must run after it is created, because it installs the
     * header view on it.
     */
    RecommendBoyRecyclerViewAdapter recyclerViewAdapter;
    Dialog dialog;
    TextView tv_customer_server_1;
    TextView tv_customer_server_2;

    /**
     * Mirrors the adapter rows one for one, including the blank UserModel that setData inserts at
     * index 0 on a refresh, so onRVItemClick can index it by position.
     */
    List<UserModel> userModels = new ArrayList<>();

    /**
     * 1-based page number; a refresh resets it to 1 and each load-more adds 1 before requesting.
     */
    int page = 1;//当前页码

    /**
     * True when the last page returned at least the page size of 12; completeRequest applies it to
     * the load-more footer.
     */
    boolean isLoadMoreView = true;//是否显示加载更多

    private RtcEngine rtcEngine;
    View view;
    LinearLayout layout_advert;
    LinearLayout layout_banner;
    LinearLayout layout_user;
    LinearLayout layout_video;
    ImageView image_user_head;//头像
    TextView text_user_nick;//昵称
    TextView layout_point;
    TextView text_point;//积分商城
    TextView text_coin;//爱币
    LinearLayout layout_coin;
    TextView text_fans;//粉丝
    TextView text_atten;//关注
    TextView text_tip;//提示
    RatingBar ratingBar;//星级
    GridViewForScrollView grid_video;//视频约会
    VideoGridViewAdapter adapter;
    private RecommendView recommendView;
    private TextView btn_fresh;

    private long mExitTime;
    /**
     * Lets onDestroy of an instance closed by the isStart check skip clearing isStart and
     * unregistering a receiver it never registered.
     */
    private boolean isDuplicate;//被isStart关掉的重复界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_girl);
        // Binding happens before the duplicate check, so even an instance that finishes at once
        // has its fields set.
        ButterKnife.bind(this);
        // A duplicate closes at once: it registers nothing and starts no task.
        if (isStart) {
            isDuplicate = true;
            finish();
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.NEW_MESSAGE);
        intentFilter.addAction(Constant.WEALTH_REFRESH);
        intentFilter.addAction(Constant.REFRESH_MAIN_GIRL);
        intentFilter.addAction(Constant.NEED_UPDATE_USER_INFO);
        // Only senders holding Constant.BROADCAST_PERMISSION reach mBroadcastReceiver; onDestroy
        // must unregister it.
        registerReceiver(mBroadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
        // Must come before startRefreshing, because the refresh layout needs its delegate and view
        // holder set before beginRefreshing is called.
        initView();
        new ConfigTask(this, 0).request(0);
        getBanner();
        startRefreshing();
        autoLogin();
        // Only a user whose auth state equals AuthStateEnum.AUTH starts the waiting request.
        if (F.user.getAuth() == AuthStateEnum.AUTH.getType())
            new UserStartWaitingTask(this).request(0);
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            // Stored in the shared F.versionCode before being sent with the update request; if the
            // package lookup fails, both are skipped.
            F.versionCode = packageInfo.versionCode;
            new UpDateTask(this).request(F.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Clears the shared attention map each time a non-duplicate main screen is created.
        F.attenMap.clear();
        coupon();
        registerPush();
    }

    public void initView() {
        // The back slot is reused as the settings button, and the title and divider are hidden.
        back.setBackgroundResource(R.drawable.btn_setting_selector);
        title_name.setText(getString(R.string.app_name));
        title_name.setVisibility(View.GONE);
        findViewById(R.id.divider).setVisibility(View.GONE);
        recyclerview_refresh.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setOriginalImage(R.drawable.photo_default);
        refreshViewHolder.setUltimateColor(R.color.theme_n);
        recyclerview_refresh.setRefreshViewHolder(refreshViewHolder);
        recyclerViewAdapter = new RecommendBoyRecyclerViewAdapter(recyclerview_list, this);
        recyclerViewAdapter.setOnRVItemClickListener(this);
        // Three columns per row, so a page of 12 users fills four rows.
        recyclerview_list.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerview_list.setAdapter(recyclerViewAdapter);
        recyclerview_list.setBackgroundResource(R.color.white);
        // Needs recyclerViewAdapter to exist already, because initHeadView attaches the inflated
        // header to it.
        initHeadView();
        initRingAndVibrate();
        setupRtcEngine();
    }

    public void startRefreshing() {
        // Null check, since this can be called from the retry dialog or a broadcast.
        if (recyclerview_refresh != null)
            recyclerview_refresh.beginRefreshing();
    }

    /**
     * 自动登陆
     */
    public void autoLogin() {
        new AutoLoginTask(this).request(0);
    }

    /**
     * 显示自动登陆失败弹窗
     */
    public void showAutoLoginDialog() {
        // Shows nothing once the activity is finishing, since its window can no longer host a
        // dialog.
        if (!isFinishing())
            new NormalDialog(this)
                    .builder()
                    .setMsgCenter()
                    .setMsg("网络问题！系统自动登录失败，可以点击重试可自动登录", false)
                    .setCancelable(false)
                    .setPositiveButton("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry runs both the login request and a list refresh, so the list is
                            // reloaded as well.
                            autoLogin();
                            startRefreshing();

                        }
                    })
                    .setNegativeButton("退出软件稍后重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes every activity tracked by BaseActivity.
                            BaseActivity.clearAll();
                        }
                    }).show();

    }

    public void initPunchCard() {
        ConfigModel model = AiAiUtil.getConfigModel();
        // The button appears only when the config exists and asks for punch-card. Its icon, label
        // and background all follow F.user.isPunchCard(): a punched-in user sees the rest option,
        // a punched-out user sees the start option.
        if (model != null && model.isNeedPunchCard()) {
            GlideImageUtil.setPhotoResourceId(this, F.user.isPunchCard()
                    ? R.drawable.main_girl_clock_out_icon : R.drawable.main_girl_clock_in_icon, image_clock_gif);
            text_clock.setText(F.user.isPunchCard() ? "暂停休息" : "开始聊天");
            btn_clock.setBackgroundResource(F.user.isPunchCard()
                    ? R.drawable.btn_clock_out_selector : R.drawable.btn_clock_in_selector);
            btn_clock.setVisibility(View.VISIBLE);
        } else {
            btn_clock.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list header from head_main_girl and caches its child views in fields;
     * initHeadData and setBanners later fill them.
     */
    private void initHeadView() {
        // Inflated without a parent; it becomes the adapter's header view.
        view = LayoutInflater.from(this).inflate(R.layout.head_main_girl, null);
        layout_advert = (LinearLayout) view.findViewById(R.id.layout_advert);
        btn_fresh = (TextView) view.findViewById(R.id.btn_fresh);
        layout_banner = (LinearLayout) view.findViewById(R.id.layout_banner);
        layout_user = (LinearLayout) view.findViewById(R.id.layout_user);
        layout_video = (LinearLayout) view.findViewById(R.id.layout_video);
        layout_point = (TextView) view.findViewById(R.id.layout_point);
        layout_coin = (LinearLayout) view.findViewById(R.id.layout_coin);
        image_user_head = (ImageView) view.findViewById(R.id.image_user_head);
        text_user_nick = (TextView) view.findViewById(R.id.text_user_nick);
        text_point = (TextView) view.findViewById(R.id.text_point);
        text_coin = (TextView) view.findViewById(R.id.text_coin);
        text_fans = (TextView) view.findViewById(R.id.text_fans);
        text_atten = (TextView) view.findViewById(R.id.text_atten);
        text_tip = (TextView) view.findViewById(R.id.text_tip);
        grid_video = (GridViewForScrollView) view.findViewById(R.id.grid_video);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        adapter = new VideoGridViewAdapter(this);
        grid_video.setAdapter(adapter);
        recyclerViewAdapter.setHeadView(view);

        // The advert block is set up only when the filtered list is non-null.
        List<AdvertDo> temp = AdvertUtil.getInstance().getFilterListAD();
        if (temp != null) {
            recommendView = new RecommendView(this, layout_advert);
            List<AdvertDo> advertDos = new ArrayList<>();
            advertDos.addAll(temp);
            // With one or two adverts, all of them are shown and no exposure request is sent. With
            // three, only the first is shown and reported as exposed.
            if (advertDos.size() > 2) {//判断广告数量是否大于2
                advertDos = advertDos.subList(0, 1);//只取一个
                new AdvertExposeTask().request(advertDos);//曝光当前广告
            }
            recommendView.setData(advertDos);
            // Set only when adverts exist, but initHeadData sets the same handler on every call
            // regardless.
            btn_fresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    getRecommend(page, 1);
                    getVideoList();
                    new UserInfoTask(MainGirlActivity.this).request(F.user.getUserId());
                }
            });
        }
    }

    /**
     * Runs on every onResume and on WEALTH_REFRESH and REFRESH_MAIN_GIRL broadcasts. It redraws
     * the header from F.user and sets its click handlers again each time.
     */
    public void initHeadData() {
        // The freeze dialog follows F.user.isFreeze(): it is shown while frozen and dismissed
        // otherwise.
        if (F.user.isFreeze()) {
            showFreezeDialog();
        } else {
            dismissFreezeDialog();
        }
        initPunchCard();
        // Loads the avatar cropped to a circle; the placeholder depends on the user's sex.
        GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), F.user.getFace(), image_user_head, AiAiUtil.getHeadDefaultRroundPhoto(F.user.getSex()));
        text_user_nick.setText(F.user.getNick());
        text_point.setText(F.user.getPoint() + "积分");
        text_coin.setText(F.user.getAiCoin() + "");
        text_fans.setText(F.user.getFans() + "");
        text_atten.setText(F.user.getFollows() + "");
        // The star level is converted to a bar rating through AiAiUtil.getGirlRating rather than
        // used directly.
        ratingBar.setRating(AiAiUtil.getGirlRating(F.user.getStarLevel()));//星级设置
        image_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainGirlActivity.this, UserInfo_Woman_Activity.class));
            }
        });//头像跳转
        layout_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainGirlActivity.this, PointShopActivity.class));
            }
        });//点击进入积分商城
        layout_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainGirlActivity.this, RechargeActivity.class));
            }
        });//点击进入充值界面
        text_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_tip.setVisibility(View.GONE);
                // Saves the dismissal, so setVideoList reads false later and keeps the tip hidden;
                // the stored default is true.
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.VIDEO_TIP, false);
            }
        });//说明提示框点击事件
        btn_fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                getRecommend(page, 1);
                getVideoList();
                new UserInfoTask(MainGirlActivity.this).request(F.user.getUserId());
            }
        });
    }

    public void setVideoLayoutVisible(boolean isShow) {
        layout_video.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the video section and replaces the adapter contents. A null or empty list becomes a
     * single blank UserMedia entry, and the tip shows unless the user dismissed it. An empty list
     * passed in receives that blank entry itself.
     */
    public void setVideoList(List<UserMedia> medias) {
        setVideoLayoutVisible(true);
        adapter.clear();
        if (medias != null) {
            if (medias.size() > 0) {
                adapter.setDatas(medias);
            } else {
                medias.add(new UserMedia());
                adapter.setDatas(medias);
                text_tip.setVisibility(PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.VIDEO_TIP, true) ? View.VISIBLE : View.GONE);
            }
        } else {
            List<UserMedia> medias_temp = new ArrayList<>();
            medias_temp.add(new UserMedia());
            adapter.setDatas(medias_temp);
            text_tip.setVisibility(PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.VIDEO_TIP, true) ? View.VISIBLE : View.GONE);
        }
    }

    private void getVideoList() {
        new GirlsVideoListTask(this).request(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUnreadMessageNum();
        // Set here, not in onCreate, so the flag is true only after a non-duplicate instance has
        // reached the foreground.
        isStart = true;
        initHeadData();
        // Calls beginHeart only when the application reports isHearBeating as true.
        if (AiAiApplication.getInstance().isHearBeating()) {
            AiAiApplication.getInstance().beginHeart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A duplicate never registered the receiver or owned isStart, so it must not touch either.
        if (isDuplicate)
            return;
        isStart = false;
        AiAiApplication.getInstance().endHeart();
        unregisterReceiver(mBroadcastReceiver);
    }

    @OnClick({R.id.back, R.id.btn_clock, R.id.btn_customer_service, R.id.bell})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.btn_customer_service://显示客服弹窗
                showCustomerDialog();
                break;
            case R.id.bell://消息按钮
                startActivity(new Intent(this, MessageGirlActivity.class));
                break;
            case R.id.btn_clock:
                // Punching in is sent at once. Punching out first shows a confirmation dialog, and
                // only its positive button sends request1(false); the cancel handler does nothing
                // itself.
                boolean punch = !F.user.isPunchCard();
                if (punch)
                    new PunchCardTask(this).request1(true);
                else
                    new NormalDialog(this)
                            .builder()
                            .setCancelable(true)
                            .setMsgCenter()
                            .setMsg("休息后将不再出现在热门列表中,且不会收到视频约会邀请提示,影响收益.\n确定休息吗?", false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new PunchCardTask(MainGirlActivity.this).request1(false);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                break;
        }
    }

    /**
     * Each click sends a greet request for the user at that position.
     */
    @Override
    public void onRVItemClick(ViewGroup viewGroup, View view, int position) {
        // A valid position indexes userModels, which mirrors the adapter contents, including the
        // blank first entry that setData adds on refresh.
        if (position != RecyclerView.NO_POSITION) {
            UserModel user = userModels.get(position);
            new MainRecommendGreetTask(this).request(user.getUserId()); //点击进入打招呼界面
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Requests page 1 with type 1, which makes setData replace the list, and also reloads
        // videos and user info.
        page = 1;
        getRecommend(page, 1);
        getVideoList();
        new UserInfoTask(this).request(F.user.getUserId());
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances page before requesting with type 2, which makes setData append. It returns true
        // every time; completeRequest later ends the loading state.
        page++;
        getRecommend(page, 2);
        return true;
    }

    private void getRecommend(int page, int requestType) {
        // Pages hold 12 users, which is the threshold setData uses to decide whether more pages
        // may follow.
        new MainRecommendTask(this).request(page, 12, requestType);
    }

    public void getBanner() {
        new BannerTask(this).request(0);
    }


    /**
     * 广播刷新消息数量
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is checked separately, so one intent runs only the branch for its own
            // action.
            String action = intent.getAction();
            if (action.equals(Constant.NEW_MESSAGE)) {
                setUnreadMessageNum();
                // A new message both updates the badge and plays the ringtone and vibration,
                // subject to the user's settings.
                ringAndVibrate();
            }
            if (action.equals(Constant.WEALTH_REFRESH)) {
                initHeadData();
            }

            if (action.equals(Constant.NEED_UPDATE_USER_INFO)) {
                startRefreshing();
            }
            if (action.equals(Constant.REFRESH_MAIN_GIRL)) {
                initHeadData();
                // Hides the video section until setVideoList shows it again after the refresh.
                setVideoLayoutVisible(false);
                startRefreshing();
            }

        }
    };

    /**
     * Counts unread messages over one-to-one (C2C) conversations, skipping the peer named "admin".
     * It shows the total on text_msg_num, or hides the badge when the total is zero.
     */
    private void setUnreadMessageNum() {
        // The conversation count is read once, before the stream starts; the map then fetches each
        // conversation by index from 0 to count minus 1.
        long cnt = TIMManager.getInstance().getConversationCount();
        Observable.just(cnt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, List<TIMConversation>>() {
                    @Override
                    public List<TIMConversation> call(Long aLong) {
                        List<TIMConversation> timConversations = new ArrayList<TIMConversation>();
                        for (long index = 0; index < aLong; index++) {
                            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(index);
                            Log.d("ke", "get conversation. type: " + conversation.getType());
                            if (TIMConversationType.C2C.equals(conversation.getType())) {
                                if (!conversation.getPeer().equals("admin")) {
                                    timConversations.add(conversation);
                                }

                            }
                        }
                        return timConversations;
                    }
                })
                .subscribe(new Action1<List<TIMConversation>>() {
                    @Override
                    public void call(final List<TIMConversation> timConversations) {
                        // Summing and updating the badge is posted to the UI thread, so the text
                        // view is touched only there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long totalUnreadCount = 0;
                                for (TIMConversation conversation : timConversations) {
                                    totalUnreadCount += conversation.getUnreadMessageNum();
                                }
                                text_msg_num.setVisibility(totalUnreadCount > 0 ? View.VISIBLE : View.GONE);
                                text_msg_num.setText(totalUnreadCount + "");
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    /**
     * A null list changes nothing, not even isLoadMoreView. Type 1 inserts a blank UserModel at
     * index 0 of the incoming list, resets the mirror and the adapter, and sets the new rows. Type
     * 2 appends the rows to the adapter. Either way the rows are then added to userModels. For
     * example, a refresh returning 12 users gives 13 mirror entries and keeps load-more on; a
     * following page of 5 brings the total to 18 and turns it off.
     */
    public void setData(List<UserModel> userModels, int requestType) {
        if (userModels != null) {
            // Uses the size before the blank entry is inserted, so a full page counts as exactly
            // 12.
            isLoadMoreView = userModels.size() >= 12;
            switch (requestType) {
                case 1:
                    this.userModels.clear();
                    userModels.add(0, new UserModel());
                    recyclerViewAdapter.clear();
                    recyclerViewAdapter.setDatas(userModels);
                    break;
                case 2:
                    this.recyclerViewAdapter.addMoreDatas(userModels);
                    break;
            }
            this.userModels.addAll(userModels);
        }
    }

    /**
     * Ends both refreshing and loading-more, because a single call closes either kind of request.
     */
    public void completeRequest() {
        recyclerview_refresh.endRefreshing();
        recyclerview_refresh.endLoadingMore();
        recyclerview_refresh.setIsShowLoadingMoreView(isLoadMoreView);
    }

    /**
     * Creates the engine in the application with F.Agora_VendorKey, then keeps the application's
     * instance in rtcEngine.
     */
    private void setupRtcEngine() {
        ((AiAiApplication) getApplication())
                .setRtcEngine(F.Agora_VendorKey);
        rtcEngine = ((AiAiApplication) getApplication()).getRtcEngine();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<AdvertDo> advertDos = AdvertUtil.getInstance().getLogoutAD();
            // When a logout advert exists and the user has not disabled it, back shows the first
            // advert, reports it as exposed and consumes the key without exiting.
            if (advertDos != null && advertDos.size() > 0 && !F.user.isDisableLogoutAd()) {//退出广告
                new AdvertExitDialog(this, advertDos.get(0)).showDialog();

                List<AdvertDo> expose_ad = new ArrayList<>();
                expose_ad.add(advertDos.get(0));
                new AdvertExposeTask().request(expose_ad);
                return true;
            } else if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                super.onBackPressed();
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);

    }

    private Ringtone ringtone = null;
    private Vibrator vibrator = null;

    /**
     * ringtone stays null when no default notification sound is set, and ringAndVibrate then skips
     * the sound.
     */
    private void initRingAndVibrate() {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_NOTIFICATION);
        if (uri != null) {
            ringtone = RingtoneManager.getRingtone(this, uri);
        }
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void ringAndVibrate() {
        // Both switches default to true when the preference was never saved; vibration lasts 200
        // ms.
        if (PropertiesUtil.getInstance().getBoolean("ring_on_off", true)) {
            if (ringtone != null)
                ringtone.play();
        }
        if (PropertiesUtil.getInstance().getBoolean("vibrate_on_off", true)) {
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }

    /**
     * Ignores null or empty lists. Each non-empty call adds another banner view to layout_banner
     * and installs the header on the adapter again.
     */
    public void setBanners(List<BannerModel> banners) {
        if (banners != null && banners.size() != 0) {
            recyclerViewAdapter.setBanners(banners);
            if (view != null) {
                layout_banner.addView(BannerView.getBannerView(this, banners));
                recyclerViewAdapter.setHeadView(view);
            }
        }
    }

    public void showCustomerDialog() {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_customer_account, null);
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            final ConfigModel model = AiAiUtil.getConfigModel();
            // Without a config, the account texts and copy buttons keep their layout defaults and
            // have no handlers.
            if (model != null) {
                tv_customer_server_1 = (TextView) view.findViewById(R.id.tv_customer_server_1);
                tv_customer_server_2 = (TextView) view.findViewById(R.id.tv_customer_server_2);
                tv_customer_server_1.setText(MessageFormat.format("QQ客服:{0}", model.getQqServer()));
                tv_customer_server_2.setText(MessageFormat.format("微信客服:{0}", model.getWechatServer()));
                view.findViewById(R.id.btn_copy_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies only the account value, not the label text shown in the dialog.
                        ClipData myClip = ClipData.newPlainText("text", model.getQqServer());
                        cm.setPrimaryClip(myClip);
                        dismissCustomerDialog();
                        Toast.makeText(MainGirlActivity.this, "复制成功!", Toast.LENGTH_SHORT).show();
                    }
                });
                view.findViewById(R.id.btn_copy_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData myClip = ClipData.newPlainText("text", model.getWechatServer());
                        cm.setPrimaryClip(myClip);
                        dismissCustomerDialog();
                        Toast.makeText(MainGirlActivity.this, "复制成功!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            final RelativeLayout lLayout_bg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            dialog = new Dialog(this, R.style.DialogStyle);
            dialog.setContentView(view);
            // The dialog body is 85 percent of the display width; for example, a 1080-pixel
            // display gives 918 pixels.
            lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.show();
        }
    }

    public void dismissCustomerDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reads the first clipboard item and, if its text is not blank and contains "coupon", sends
     * the whole text to CouponTask.
     */
    private void coupon() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null) {
            String url = clipData.getItemAt(0).getText().toString();
            if (StringUtil.isNotBlank(url) && url.contains("coupon")) {
                new CouponTask(this).request(url);
            }
        }
    }

    private Dialog couponDialog;

    /**
     * Builds a new coupon dialog each time and replaces couponDialog, so the OK button dismisses
     * the most recent one.
     */
    public void showCouponDialog(CouponModel model) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_coupon, null);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        ImageView iv_advert = (ImageView) view.findViewById(R.id.iv_advert);
        tv_desc.setText(model.getDesc());
        GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(this), model.getImageUrl(), iv_advert, R.drawable.photo_default);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponDialog != null && couponDialog.isShowing()) {
                    couponDialog.dismiss();
                }
            }
        });
        couponDialog = new Dialog(this, R.style.DialogStyle);
        couponDialog.setContentView(view);
        couponDialog.show();
        // The window size is applied after show(): 295 by 275 dp, converted to pixels.
        Window win = couponDialog.getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.width = ScreenUtil.dip2px(this, 295);
        wl.height = ScreenUtil.dip2px(this, 275);
        win.setAttributes(wl);
    }

    /**
     * Registers for push under the user id as a string, then starts XGPushService; both steps are
     * skipped when F.user is null.
     */
    private void registerPush() {
        if (F.user != null) {
            XGPushManager.registerPush(AiAiApplication.getInstance(), "" + F.user.getUserId(),
                    new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            LogUtil.d("信鸽注册成功");
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            LogUtil.d("信鸽注册失败" + "---" + errCode + "---" + msg);
                        }
                    });
            Intent service = new Intent(AiAiApplication.getInstance(), XGPushService.class);
            AiAiApplication.getInstance().startService(service);
        }
    }
}
