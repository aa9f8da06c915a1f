package com.torrotix.xiu.ui.activity;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.torrotix.xiu.Constant;
import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.F;
import com.torrotix.xiu.R;
import com.torrotix.xiu.advert.model.CouponModel;
import com.torrotix.xiu.advert.task.CouponTask;
import com.torrotix.xiu.net.okhttp.OkHttpUtils;
import com.torrotix.xiu.ui.subview.MainAttenListView;
import com.torrotix.xiu.util.LogUtil;
import com.torrotix.xiu.util.ScreenUtil;
import com.torrotix.xiu.util.StringUtil;
import com.torrotix.xiu.widget.ViewPagerAdapter;
import com.torrotix.xiu.widget.glide.GlideImageUtil;
import com.torrotix.xiu.widget.glide.GlideRoundTransform;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Hosts three child activities as ViewPager pages through LocalActivityManager. Page 0 is the main
 * list, page 1 the follow list and page 2 messages. Page order, tag order and setTabColor indexes
 * must stay aligned.
 */
public class MainActivity extends BaseActivity {
    List<View> views = new ArrayList<View>();
    ViewPager viewpager;
    ViewPagerAdapter adapter;
    MainAttenListView mainAttenListView;

    RelativeLayout tab1, tab2, tab3;
    ImageView img_1, img_2, img_3;
    TextView tip1, tip2, tip3;
    TextView text_msg_num;

    private LocalActivityManager mactivityManager = null;
    private String[] mlistTag = {"1", "2", "3"};

    private Dialog couponDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The second argument keeps at most one child activity resumed at a time. dispatchCreate
        // must run before initData starts any child.
        mactivityManager = new LocalActivityManager(this, true);
        mactivityManager.dispatchCreate(savedInstanceState);
        initView();
        initData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.NEW_MESSAGE);
        intentFilter.addAction(Constant.LOGIN_SUCCES);
        registerReceiver(mBroadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);

        registerPush();
    }

    private void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        mainAttenListView = new MainAttenListView(this);
        tab1 = (RelativeLayout) findViewById(R.id.tab_0);
        tab2 = (RelativeLayout) findViewById(R.id.tab_1);
        tab3 = (RelativeLayout) findViewById(R.id.tab_2);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);

        tip1 = (TextView) findViewById(R.id.tip1);
        tip2 = (TextView) findViewById(R.id.tip2);
        tip3 = (TextView) findViewById(R.id.tip3);
        text_msg_num = (TextView) findViewById(R.id.text_msg_num);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabColor(position);
                // Page 2 is the message list. Selecting it broadcasts a refresh so its content
                // reloads.
                if (position == 2) {
                    sendBroadcast(new Intent(Constant.REFRESH_MESSAGE));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initData() {
        View v1 = getView(mlistTag[0], new Intent(this, MainListActivity.class));
        View v3 = getView(mlistTag[2], new Intent(this, MessageActivity.class));
        View v2 = getView(mlistTag[1], new Intent(this, MainAttenListActivity.class));

        // The views are created out of order, but the list order here decides the page index. v3,
        // the messages page, has to be added last to be index 2.
        views.add(v1);
        views.add(v2);
        views.add(v3);
        adapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(adapter);
    }

    private View getView(String id, Intent intent) {
        return mactivityManager.startActivity(id, intent).getDecorView();
    }

    public void setTabColor(int index) {

        // Only the tab whose index matches gets the selected icon, theme background and white
        // text. The other two get the default look.
        img_1.setImageResource(index == 0 ? R.drawable.tab_main_p : R.drawable.tab_main_n);
        tab1.setBackgroundResource(index == 0 ? R.color.theme_n : R.drawable.btn_default_white_selector);
        tip1.setTextColor(getResources().getColor(index == 0 ? R.color.white : R.color.text_default_l));

        img_3.setImageResource(index == 2 ? R.drawable.tab_message_p : R.drawable.tab_message_n);
        tab3.setBackgroundResource(index == 2 ? R.color.theme_n : R.drawable.btn_default_white_selector);
        tip3.setTextColor(getResources().getColor(index == 2 ? R.color.white : R.color.text_default_l));

        img_2.setImageResource(index == 1 ? R.drawable.tab_follow_p : R.drawable.tab_follow_n);
        tab2.setBackgroundResource(index == 1 ? R.color.theme_n : R.drawable.btn_default_white_selector);
        tip2.setTextColor(getResources().getColor(index == 1 ? R.color.white : R.color.text_default_l));

    }

    public void onTab1(View view) {
        viewpager.setCurrentItem(0);
    }

    public void onTab2(View view) {
        viewpager.setCurrentItem(1);
    }

    public void onTab3(View view) {
        viewpager.setCurrentItem(2);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 获取未读消息数量
        setUnreadMessageNum();

        // Child pages are not resumed along with this activity, so these, if present, get
        // onResume called directly.
        BaseActivity activity = getActivity(MainAttenListActivity.class);
        if (activity != null) {
            activity.onResume();
        }
        activity = getActivity(MainListActivity.class);
        if (activity != null) {
            activity.onResume();
        }
        activity = getActivity(UserInfo_Man_Activity.class);
        if (activity != null) {
            activity.onResume();
        }
        // 从剪贴板提取优惠券链接
        coupon();
    }

    public MainAttenListView getMainAttenListView() {
        return mainAttenListView;
    }

    public void setUnreadMessageNum() {
        final long cnt = TIMManager.getInstance().getConversationCount();
        // observeOn comes before map, so the conversation scan and the subscriber both run on the
        // main thread. subscribeOn only moves the emission of the count already read above.
        Observable.just(cnt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, List<TIMConversation>>() {
                    @Override
                    public List<TIMConversation> call(Long aLong) {
                        List<TIMConversation> timConversations = new ArrayList<TIMConversation>();
                        for (long i = 0; i < aLong; ++i) {
                            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
                            Log.d("ke", "get conversation. type: " + conversation.getType());
                            // Only one-to-one conversations count toward the badge, and the peer
                            // "admin" is left out.
                            if (TIMConversationType.C2C.equals(conversation.getType()) && !conversation.getPeer().equals("admin")) {
                                timConversations.add(conversation);
                            }
                        }
                        return timConversations;
                    }
                }).subscribe(new Action1<List<TIMConversation>>() {
            @Override
            public void call(final List<TIMConversation> timConversations) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long totalUnreadCount = 0;
                        for (TIMConversation timConversation : timConversations) {
                            totalUnreadCount += timConversation.getUnreadMessageNum();
                        }
                        // The badge shows the total. For example, unread counts 3 and 2 give "5",
                        // and it is hidden while the total is 0, also when no conversation is left.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. OkHttp requests tagged with this activity are
        // cancelled as well.
        unregisterReceiver(mBroadcastReceiver);
        mactivityManager.dispatchDestroy(isFinishing());
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void coupon() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs on every resume and does not clear the clipboard. The same text containing
        // "advert/coupon" triggers a new CouponTask request each time.
        if (clipboard.getPrimaryClip() != null) {
            ClipData.Item first = clipboard.getPrimaryClip().getItemAt(0);
            if (first != null && first.getText() != null) {
                String url = first.getText().toString();
                if (StringUtil.isNotBlank(url)) {
                    if (url.contains("advert/coupon")) {
                        new CouponTask(this).request(url);
                    }
                }
            }
        }
    }

    public void showCouponDialog(CouponModel couponModel) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_coupon, null);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        ImageView iv_advert = (ImageView) view.findViewById(R.id.iv_advert);

        tv_desc.setText(couponModel.getDesc());
        GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(this), couponModel.getImageUrl(), iv_advert, R.drawable.photo_default);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponDialog != null) {
                    if (couponDialog.isShowing()) {
                        couponDialog.dismiss();
                    }
                }
            }
        });

        // Each call replaces couponDialog, so the OK button always dismisses the most recent
        // dialog.
        couponDialog = new Dialog(this, R.style.DialogStyle);
        couponDialog.setContentView(view);
        couponDialog.show();
        Window win = couponDialog.getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        // The size is given in dp through ScreenUtil and applied after show(), once the dialog
        // window exists.
        wl.width = ScreenUtil.dip2px(this, 295);
        wl.height = ScreenUtil.dip2px(this, 275);
        win.setAttributes(wl);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored. A new message and a successful login both
            // refresh the unread badge.
            if (StringUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(Constant.NEW_MESSAGE)) {
                setUnreadMessageNum();
            }
            if (action.equals(Constant.LOGIN_SUCCES)) {
                setUnreadMessageNum();
            }
        }
    };

    private void registerPush() {
        // Registration and the push service start happen only when F.user is set. The user id is
        // sent as a string through + "".
        if (F.user != null) {
            XGPushManager.registerPush(AiAiApplication.getInstance(), F.user.getUserId() + "", new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    LogUtil.d("信鸽注册成功");
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtil.d("信鸽注册失败---" + errCode + "---" + msg);
                }
            });
            Intent service = new Intent(AiAiApplication.getInstance(), XGPushService.class);
            AiAiApplication.getInstance().startService(service);
        }
    }
}
