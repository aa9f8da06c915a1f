/*
 * Drives the main list screen: a two-page ViewPager holding a hot list and an auth list, a title
 * popup that switches which group the hot list shows, an auth button that reflects the user's
 * verification state, and a notification marquee. onCreate binds the views, registers a broadcast
 * receiver for call, message, balance, login and evaluation events, and loads the stored user into
 * F.user. It then starts the config, login and update requests and sets up the RTC engine. Public
 * methods such as setHotData, setBanners and showManOrAuth pass data and page choices into the hot
 * list view. MyHandler times the marquee rotation and the delayed evaluation screen.
 */
package com.torrotix.xiu.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.torrotix.xiu.Constant;
import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.ContentParse;
import com.torrotix.xiu.F;
import com.torrotix.xiu.R;
import com.torrotix.xiu.advert.model.AdvertDo;
import com.torrotix.xiu.advert.task.AdvertExposeTask;
import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.advert.view.AdvertExitDialog;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.model.EndVideoResult;
import com.torrotix.xiu.model.SystemMsgModel;
import com.torrotix.xiu.model.getui.NotificationMsgModel;
import com.torrotix.xiu.model.main.BannerModel;
import com.torrotix.xiu.model.main.HotGirlFriendModel;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.AVBeginTask;
import com.torrotix.xiu.net.task.AuthCheckTask;
import com.torrotix.xiu.net.task.AutoLoginTask;
import com.torrotix.xiu.net.task.ConfigTask;
import com.torrotix.xiu.net.task.SendMediaTask;
import com.torrotix.xiu.net.task.UpDateTask;
import com.torrotix.xiu.net.task.UserStartWaitingTask;
import com.torrotix.xiu.ui.subview.MainAuthManListView;
import com.torrotix.xiu.ui.subview.MainHotListView;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PermissionsChecker;
import com.torrotix.xiu.util.PropertiesUtil;
import com.torrotix.xiu.util.ScreenUtil;
import com.torrotix.xiu.util.StringUtil;
import com.torrotix.xiu.widget.ViewPagerAdapter;
import com.torrotix.xiu.widget.dialog.NormalDialog;
import com.torrotix.xiu.widget.glide.GlideCircleTransform;
import com.torrotix.xiu.widget.glide.GlideImageUtil;
import com.torrotix.xiu.widget.image.CircularImage;

import io.agora.rtc.RtcEngine;
import io.agora.videoprp.AgoraYuvEnhancer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainListActivity extends BaseActivity {
    /**
     * These are the camera, audio recording and audio settings permissions, checked on every
     * resume. Any missing one opens PermissionsActivity, and a denial there finishes this activity
     * through onActivityResult.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
    };
    @Bind(R.id.text_marquee)
    TextView text_marquee;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    @Bind(R.id.viewpager_main)
    ViewPager viewpager_main;
    PermissionsChecker mPermissionsChecker; // 权限检测器
    MainHotListView mainHotListView;
    MainAuthManListView mainAuthManListView;
    /**
     * Pages of viewpager_main in order: index 0 is the hot list and index 1 the auth list, which
     * matches the setCurrentItem(0) and setCurrentItem(1) calls in this class.
     */
    List<View> views = new ArrayList<View>();
    ViewPagerAdapter pagerAdapter;
    /**
     * Last page reported by onPageSelected.
     */
    int index = 0;
    UserModel user = null;
    /**
     * Set by the CHANGE_MAIN broadcast; the next resume then opens MainGirlActivity and finishes
     * this screen.
     */
    public boolean isAuthYet = false;//是否是刚刚申请了认证
    private Boolean isChanceHotType = false;//改变热门列表属性
    @Bind(R.id.image_userhead)
    CircularImage image_userhead;
    @Bind(R.id.layout_main_tip)
    LinearLayout layout_main_tip;
    @Bind(R.id.btn_auth)
    TextView btn_auth;
    @Bind(R.id.more)
    ImageView more;
    @Bind(R.id.layout_tip)
    LinearLayout layout_tip;
    @Bind(R.id.btn_text)
    TextView btn_text;
    @Bind(R.id.main_title_arrow)
    ImageView main_title_arrow;


    /**
     * Created lazily by showDownPopWindow and then reused. Code that dismisses it, such as
     * showManOrAuth and the popup item listener, expects it to exist already.
     */
    private PopupWindow popup = null;
    private int popupWidth = 0;
    private int popupHeight = 0;
    /**
     * Static, so one value is shared by every instance. initTitleAndType and showManOrAuth read it
     * to choose which group the hot list shows.
     */
    public static boolean isShowMan = false;//是否以男性身份分发数据
    /**
     * Popup content, inflated once and kept so the same TextViews and listeners are reused on each
     * opening.
     */
    private View view = null;
    /**
     * Handles taps on the two popup items. Picking 热门女神 updates the label, moves to page 0,
     * reloads the hot list with sex 2 and closes the popup. Picking 热门男神 only sets the label and
     * sends a ConfigTask with argument 1. The popup stays open here; showManOrAuth, which
     * dismisses it, picks the page from isShowMan.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_hot_girls:
                    btn_text.setText("热门女神");
                    isChanceHotType = true;
                    viewpager_main.setCurrentItem(0);
                    mainHotListView.setSex(2);
                    mainHotListView.getHotList(0, 1, 1, 2);
                    popup.dismiss();
                    break;
                case R.id.main_hot_boys:
                    btn_text.setText("热门男神");
                    isChanceHotType = true;
                    new ConfigTask(MainListActivity.this, 1).request(0);
                    break;
                default:
                    break;

            }


        }
    };
    private final int MAIN_GET_MANS_HOT = 1;
    private final int MAIN_GET_GIRLS_HOT = 2;
    /**
     * Popup item views, looked up again on each showDownPopWindow call so the current choice can
     * be recolored.
     */
    TextView hot_girls = null;
    TextView hot_boys = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list);
        ButterKnife.bind(this);
        // The receiver is registered with Constant.BROADCAST_PERMISSION, so only senders that hold
        // that permission reach it; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.RECEIVER_AGREE_VIDEO);
        intentFilter.addAction(Constant.RECEIVER_REFUSE_VIDEO);
        intentFilter.addAction(Constant.NEW_MESSAGE);
        intentFilter.addAction(Constant.COIN_UNENOUGH);
        intentFilter.addAction(Constant.NOTIFICATION);
        intentFilter.addAction(Constant.CHANGE_MAIN);
        intentFilter.addAction(Constant.CHANGE_MAIN_AUTH_BTN);
        intentFilter.addAction(Constant.NEED_EVALUATE);
        intentFilter.addAction(Constant.FORCEOFFLINE);
        intentFilter.addAction(Constant.USERSIGEXPIRED);
        intentFilter.addAction(Constant.LOGIN_SUCCES);
        intentFilter.addAction(Constant.REFRESH_USERINFO);
        registerReceiver(mBroadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
        // The stored user goes into both the local field and F.user. This has to happen before
        // initView, which reads user.getFace(), and before the auth check below.
        user = F.user = UserDao.getInstance(this).getUser();

        initView();
        new ConfigTask(this, 0).request(0);//加载默认配置数据
        autoLogin();
        // Only users in the AUTH state send UserStartWaitingTask.
        if (F.user.getAuth() == AuthStateEnum.AUTH.getType()) {
            new UserStartWaitingTask(this).request(0);
        }
        setupRtcEngine();
        PackageInfo packageInfo = null;
        try {
            // The installed versionCode is kept in F.versionCode and sent to UpDateTask; if the
            // package lookup fails, no update request is made.
            packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            F.versionCode = packageInfo.versionCode;
            new UpDateTask(MainListActivity.this).request(F.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mainHotListView.startRefreshing();
        F.attenMap.clear();
        // myHandler backs the marquee rotation and the delayed evaluation screen; onDestroy clears
        // its queue.
        myHandler = new MyHandler(this);
        AgoraYuvEnhancer yuvEnhancer = new AgoraYuvEnhancer(this);
        yuvEnhancer.StartPreProcess();
    }

    /**
     * Builds the two pages and sets the tip state. The hot-list tip stays visible until tapping
     * either tip writes false to the HOT_LIST_TIP preference, since the default read here is true.
     */
    public void initView() {
        text_marquee.setSelected(true);
        more.setVisibility(View.VISIBLE);
        mainHotListView = new MainHotListView(this);
        mainAuthManListView = new MainAuthManListView(this);
        views.add(mainHotListView);
        views.add(mainAuthManListView);
        pagerAdapter = new ViewPagerAdapter(views);
        viewpager_main.setAdapter(pagerAdapter);
        layout_tip.setVisibility(PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.HOT_LIST_TIP, true) ? View.VISIBLE : View.GONE);
        initRingAndVibrate();
        mPermissionsChecker = new PermissionsChecker(this);
        GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), user.getFace(), image_userhead, R.drawable.photo_default);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    /**
     * Runs on every onResume. It updates the freeze dialog, checks permissions, redraws the auth
     * button, handles the heartbeat, sends pending local media and resumes hot-list video. Last,
     * it leaves for MainGirlActivity if isAuthYet was set.
     */
    public void resume() {
        isFreeze();
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
        setAuthBtn();
        if (AiAiApplication.getInstance().isHearBeating()) {
            AiAiApplication.getInstance().beginHeart();
        }
        new SendMediaTask(MainListActivity.this).request(0);//发送本地录制的视频或语音
        // Video resumes only when the hot list on page 0 is the visible page, while onPause stops
        // it whatever the page.
        if (viewpager_main != null && mainHotListView != null && viewpager_main.getCurrentItem() == 0) {
            mainHotListView.resumeVideo();
        }
        // finish follows startActivity so that the back stack holds MainGirlActivity instead of
        // this screen.
        if (isAuthYet) {
            Intent authed = new Intent(MainListActivity.this, MainGirlActivity.class);
            startActivity(authed);
            finish();
        }
    }

    /**
     * Shows or hides the freeze dialog from F.user.isFreeze(), so each resume reflects the latest
     * flag.
     */
    public void isFreeze() {
        if (F.user.isFreeze()) {
            showFreezeDialog();
        } else {
            dismissFreezeDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainHotListView.stopVideo();
    }

    public void autoLogin() {
        new AutoLoginTask(this).request(0);
    }

    /**
     * The dialog cannot be cancelled, so the user must either retry autoLogin or call
     * BaseActivity.clearAll; the isFinishing check keeps it off a closing activity.
     */
    public void showAutoLoginDialog() {
        if (!isFinishing()) {
            new NormalDialog(this).builder()
                    .setMsgCenter()
                    .setMsg("网络问题！系统自动登录失败，可以点击重试可自动登录", false)
                    .setCancelable(false)
                    .setPositiveButton("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            autoLogin();
                        }
                    })
                    .setNegativeButton("退出软件稍后重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseActivity.clearAll();
                        }
                    })
                    .show();
        }
    }

    /**
     * Maps the user's auth state to the auth button. NOT_AUTH and AUTH_FAIL show the auth
     * background, AUTHING shows the audit background, and AUTH hides the button. An unknown state,
     * where getType returns null, leaves the button untouched.
     */
    public void setAuthBtn() {
        AuthStateEnum enums = AuthStateEnum.getType(user.getAuth());
        if (enums != null) {
            switch (enums) {
                case NOT_AUTH:
                    // Users who are not yet verified also see the main tip, unless it was
                    // dismissed before.
                    if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.HOT_LIST_TIP, true)) {
                        setTipVisible(true);
                    }
                    btn_auth.setBackgroundResource(R.drawable.btn_main_auth_selector);
                    btn_auth.setVisibility(View.VISIBLE);
                    break;
                case AUTH:
                    btn_auth.setBackgroundResource(R.drawable.btn_main_startvideo_selector);
                    btn_auth.setVisibility(View.GONE);
                    break;
                case AUTHING:
                    btn_auth.setBackgroundResource(R.drawable.btn_main_audit_selector);
                    btn_auth.setVisibility(View.VISIBLE);
                    break;
                case AUTH_FAIL:
                    btn_auth.setBackgroundResource(R.drawable.btn_main_auth_selector);
                    btn_auth.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending marquee and evaluation messages so that none of them fire after destroy.
        myHandler.removeCallbacksAndMessages(null);
        AiAiApplication.getInstance().endHeart();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * One handler for every clickable view bound by ButterKnife, dispatched by view id.
     */
    @OnClick({R.id.image_userhead, R.id.more, R.id.btn_text, R.id.layout_main_tip, R.id.btn_auth, R.id.text_marquee, R.id.layout_tip, R.id.layout_arrow})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_userhead:
                Intent go_Intent = new Intent(MainListActivity.this, UserInfo_Man_Activity.class);
                startActivity(go_Intent);
                break;
            case R.id.more:
                startActivity(new Intent(MainListActivity.this, RechargeActivity.class));
                break;
            // showDownPopWindow must run first because it creates popup on first use. The dismiss
            // listener set afterwards restores the down arrow and hides layout_tip, but does not
            // save the HOT_LIST_TIP preference.
            case R.id.btn_text:
                showDownPopWindow(btn_text.getText().toString());
                main_title_arrow.setBackgroundResource(R.drawable.main_title_top);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        main_title_arrow.setBackgroundResource(R.drawable.main_title_down);
                        layout_tip.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.layout_arrow:
                showDownPopWindow(btn_text.getText().toString());
                main_title_arrow.setBackgroundResource(R.drawable.main_title_top);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        main_title_arrow.setBackgroundResource(R.drawable.main_title_down);
                        layout_tip.setVisibility(View.GONE);
                    }
                });
                break;
            // Checks run in order. An account under review gets a toast, and an account with an
            // empty phone is sent to PhoneBindActivity with isAuth true. Only after both checks is
            // AuthCheckTask sent.
            case R.id.btn_auth:
                if (user.getAuth() == AuthStateEnum.AUTHING.getType()) {
                    showCustomToast("正在审核中...");
                    return;
                }
                if (F.user.getPhone().equals("")) {
                    startActivity(new Intent(MainListActivity.this, PhoneBindActivity.class).putExtra("isAuth", true));
                    return;
                }
                new AuthCheckTask(this).request(0);
                break;
            // Opens the profile of the user behind the message at the head of F.msgs, which is the
            // one showMarquee displays; nothing happens when the list is empty.
            case R.id.text_marquee:
                if (F.msgs != null && F.msgs.size() > 0) {
                    NotificationMsgModel msg = F.msgs.get(0);
                    startActivity(new Intent(MainListActivity.this, UserInfo_M_to_W_Activity.class)
                            .putExtra("tUserId", msg.getServeUserId()));
                }
                break;
            // Both tips write false to HOT_LIST_TIP, so initView and setAuthBtn keep them hidden
            // on later launches.
            case R.id.layout_tip:
                layout_tip.setVisibility(View.GONE);
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.HOT_LIST_TIP, false);
                break;
            case R.id.layout_main_tip:
                setTipVisible(false);
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.HOT_LIST_TIP, false);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the hot-list group and title. When isShowMan is set and the user's sex is 2, the list
     * gets the 热门男神 label and setSex(1); every other case gets the 热门女神 label and setSex(2). Each
     * branch moves to page 0 and reloads with the same first three arguments.
     */
    public void initTitleAndType() {
        if (isShowMan) {
            if (user.getSex() == 2) {
                btn_text.setText("热门男神");
                viewpager_main.setCurrentItem(0);
                mainHotListView.setSex(1);
                mainHotListView.getHotList(0, 1, 1, 1);
            } else {
                btn_text.setText("热门女神");
                viewpager_main.setCurrentItem(0);
                mainHotListView.setSex(2);
                mainHotListView.getHotList(0, 1, 1, 2);
            }
        } else {
            btn_text.setText("热门女神");
            viewpager_main.setCurrentItem(0);
            mainHotListView.setSex(2);
            mainHotListView.getHotList(0, 1, 1, 2);
        }
    }

    /**
     * 是否开启以男性方式分发数据
     */
    public void showManOrAuth() {
        // With isShowMan set, the hot list reloads with sex 1 on page 0; otherwise the pager moves
        // to the auth list on page 1. Both paths close popup, so it must already have been
        // created.
        if (isShowMan) {
            viewpager_main.setCurrentItem(0);
            mainHotListView.setSex(1);
            mainHotListView.getHotList(0, 1, 1, 1);
            popup.dismiss();
        } else {
            viewpager_main.setCurrentItem(1);
            popup.dismiss();
        }
    }

    //调用系统PopupWindow实现
    private void showDownPopWindow(String currentText) {
        if (view == null) {
            view = LayoutInflater.from(this).inflate(R.layout.text_popwindow_show, null);
        }
        hot_girls = (TextView) view.findViewById(R.id.main_hot_girls);
        hot_boys = (TextView) view.findViewById(R.id.main_hot_boys);
        // The current title decides which item is drawn in the theme color; any other text leaves
        // both colors as they were.
        switch (currentText) {
            case "热门女神":
                hot_girls.setTextColor(ContextCompat.getColor(this, R.color.theme_n));
                hot_boys.setTextColor(Color.parseColor("#333333"));
                break;
            case "热门男神":
                hot_girls.setTextColor(Color.parseColor("#333333"));
                hot_boys.setTextColor(ContextCompat.getColor(this, R.color.theme_n));
                break;
            default:
                break;
        }
        hot_girls.setOnClickListener(onClickListener);
        hot_boys.setOnClickListener(onClickListener);
        int titleBtnLocation[] = new int[2];
        if (popup == null) {
            // Built once with a fixed 189dp width and as focusable. The background drawable
            // together with setOutsideTouchable lets a touch outside the popup dismiss it.
            popup = new PopupWindow(view, ScreenUtil.dip2px(this, 189), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            popup.setAnimationStyle(R.style.popup_up_to_down);
        }
        // Measuring with UNSPECIFIED gives the content's natural size before it is shown, which
        // the centering below needs. For example, btn_text at x=100 with width 200 and a measured
        // popup width of 300 gives x = 100 + 100 - 150 = 50, placed right under the button.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = view.getMeasuredWidth();
        popupHeight = view.getMeasuredHeight();
        btn_text.getLocationOnScreen(titleBtnLocation);
        // A second tap while the popup is open does not show it again.
        if (!popup.isShowing()) {
            popup.showAtLocation(btn_text, Gravity.NO_GRAVITY, titleBtnLocation[0] + (btn_text.getWidth() / 2) - (popupWidth / 2), titleBtnLocation[1] + btn_text.getHeight());
        }
    }

    @OnPageChange(R.id.viewpager_main)
    void onPageSelected(int position) {
        index = position;
    }

    public void setTipVisible(boolean bVisible) {
        layout_main_tip.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * setHotData, completeHotRequest, setBanners, startVideo and refreshGirlsState all forward to
     * mainHotListView, so callers reach the hot list through the activity.
     */
    public void setHotData(List<HotGirlFriendModel> data, int page) {
        mainHotListView.setData(data, page);
    }

    public void completeHotRequest() {
        mainHotListView.completeRequest();
    }


    private RtcEngine rtcEngine;

    /**
     * The application builds the engine from F.Agora_VendorKey, and this activity keeps its own
     * reference to it in rtcEngine.
     */
    private void setupRtcEngine() {
        ((AiAiApplication) this.getApplication()).setRtcEngine(F.Agora_VendorKey);
        rtcEngine = ((AiAiApplication) this.getApplication()).getRtcEngine();
    }

    /**
     * Back is always consumed. When a logout ad is available and F.user has not disabled it, the
     * first ad is shown in an exit dialog and reported through AdvertExposeTask. Otherwise two
     * presses within 2000 ms exit. A press at t=5000 with mExitTime=0 shows the toast and stores
     * 5000; a second press at 6500 finishes, while one at 7100 shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<AdvertDo> advertDos = AdvertUtil.getInstance().getLogoutAD();
            if (advertDos != null && advertDos.size() > 0 && !F.user.isDisableLogoutAd()) {
                AdvertExitDialog advertExitDialog = new AdvertExitDialog(this, advertDos.get(0));
                advertExitDialog.showDialog();
                List<AdvertDo> expose_ad = new ArrayList<>();
                expose_ad.add(advertDos.get(0));
                new AdvertExposeTask().request(expose_ad);
            } else {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                    super.onBackPressed();
                }
            }
            //拦截事件传递,从而屏蔽back键。
            return true;
        }
        //由于Back键并未拦截,则执行系统默认的操作
        return super.onKeyDown(keyCode, event);
    }

    MyHandler myHandler = null;
    private Ringtone ringtone = null;
    private Vibrator vibrator = null;
    /**
     * Dispatches on the intent action. Each branch passes the work to a method in this class, to
     * another open activity, or to a network task.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constant.RECEIVER_REFUSE_VIDEO)) {
                // A refusal goes to the open Calling_Man_Activity, if there is one, through
                // callFail.
                Calling_Man_Activity calling_man_activity = (Calling_Man_Activity) BaseActivity.getActivity(Calling_Man_Activity.class);
                if (calling_man_activity != null)
                    calling_man_activity.callFail("对方暂时不方便接通视频\n您可再呼一次或换人", false);
            } else if (action.equals(Constant.RECEIVER_AGREE_VIDEO)) {
                // Video starts only when the room number in the intent equals the ROOM_ID stored
                // in preferences. The request uses the ids held in F.user_consumed and
                // F.user_serve.
                int mRoomId = intent.getIntExtra("RoomNum", 0);
                if (mRoomId == PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.ROOM_ID, 0)) {
                    //对方同意了,可以开始视频啦
                    new AVBeginTask(MainListActivity.this).request(
                            F.user_consumed.getUserId(), F.user_serve.getUserId(), mRoomId);
                }
            }
            if (action.equals(Constant.NEW_MESSAGE)) {
                ringAndVibrate();
            }
            if (action.equals(Constant.COIN_UNENOUGH)) {
                showRechargeDialog();
            }
            if (action.equals(Constant.NOTIFICATION)) {
                showMarquee();
            }
            if (action.equals(Constant.CHANGE_MAIN)) {
                isAuthYet = true;
            }
            // Refreshes user from F.user before redrawing, because setAuthBtn reads the local
            // field.
            if (action.equals(Constant.CHANGE_MAIN_AUTH_BTN)) {
                user = F.user;
                setAuthBtn();
            }
            if (action.equals(Constant.REFRESH_USERINFO)) {
                if (F.user != null)
                    GlideImageUtil.setPhotoFast(MainListActivity.this, GlideCircleTransform.getInstance(MainListActivity.this), F.user.getFace(), image_userhead, R.drawable.photo_default);
            }
            if (action.equals(Constant.FORCEOFFLINE) || action.equals(Constant.USERSIGEXPIRED)) {
                reLogin();
            }
            // The message content is parsed from JSON into EndVideoResult and posted to myHandler
            // as what 2 after 500 ms, and the handler then opens EvaluateActivity with it. Blank
            // content posts nothing.
            if (action.equals(Constant.NEED_EVALUATE)) {
                SystemMsgModel model = (SystemMsgModel) intent.getSerializableExtra("Message");
                if (model != null) {
                    String content = model.getContent();
                    if (!StringUtil.isBlank(content)) {
                        EndVideoResult result = JsonUtil.Json2T(content, EndVideoResult.class);
                        Message message = new Message();
                        message.what = 2;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("EndVideoResult", result);
                        message.setData(bundle);
                        myHandler.sendMessageDelayed(message, 500);
                    }
                }
            }
        }
    };

    /**
     * ringtone stays null when no default notification sound is set, and ringAndVibrate then skips
     * the sound.
     */
    private void initRingAndVibrate() {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
        if (uri != null) {
            ringtone = RingtoneManager.getRingtone(this, uri);
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The sound and the 200 ms vibration each depend on their own preference, ring_on_off or
     * vibrate_on_off, and both default to on.
     */
    private void ringAndVibrate() {
        if (PropertiesUtil.getInstance().getBoolean("ring_on_off", true))
            if (ringtone != null) {
                ringtone.play();
            }
        if (PropertiesUtil.getInstance().getBoolean("vibrate_on_off", true))
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
    }

    public void setBanners(List<BannerModel> banners) {
        mainHotListView.setBanners(banners);
    }

    public void startVideo() {
        mainHotListView.startVideo();
    }

    public void refreshGirlsState(int state, int userId) {
        mainHotListView.refreshGirlsState(state, userId);
    }

    private static final int REQUEST_CODE = 0; // 请求码

    /**
     * Holds the activity through a weak reference so that a queued message does not keep a strong
     * reference to it. A what 1 message advances the marquee and a what 2 message opens
     * EvaluateActivity.
     */
    static class MyHandler extends Handler {
        WeakReference<MainListActivity> mActivityWeakReference;

        MyHandler(MainListActivity activity) {
            mActivityWeakReference = new WeakReference<MainListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Advance step: drops the message that was shown, then shows the next one, or
                // hides the marquee when none remain.
                case 1:
                    if (F.msgs != null && F.msgs.size() > 0) {
                        F.msgs.remove(0);
                        if (F.msgs.size() > 0) {
                            mActivityWeakReference.get().showMarquee();
                        } else {
                            mActivityWeakReference.get().dismissMarquee();
                        }
                    } else {
                        mActivityWeakReference.get().dismissMarquee();
                    }
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    EndVideoResult result = (EndVideoResult) bundle.getSerializable("EndVideoResult");
                    mActivityWeakReference.get().startActivity(new Intent(mActivityWeakReference.get(), EvaluateActivity.class).putExtra("EndVideoResult", result));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts PermissionsActivity with REQUEST_CODE so that onActivityResult can recognise its
     * answer.
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }

    /**
     * Shows the marquee for F.msgs. With more than one message, the head is dropped first. The new
     * head is then shown, and a what 1 message is queued after its display time. Example with [A,
     * B, C]: this call shows B. The timer removes B and calls back here, which shows C. The next
     * timer removes C and hides the marquee.
     */
    public void showMarquee() {
        if (F.msgs.size() > 0) {
            if (!text_marquee.isShown())
                text_marquee.setVisibility(View.VISIBLE);
            if (F.msgs.size() > 1) {
                F.msgs.remove(0);
            }
            // Cancels every pending handler message first, so only one advance timer is queued at
            // a time.
            myHandler.removeCallbacksAndMessages(null);
            NotificationMsgModel msg = F.msgs.get(0);
            text_marquee.setText(ContentParse.getSimpleText(msg.getMsg()));
            myHandler.sendEmptyMessageDelayed(1, msg.getDisplayTime());
        }
    }

    /**
     * Also cancels the queued advance, so a hidden marquee is not advanced later.
     */
    public void dismissMarquee() {
        myHandler.removeCallbacksAndMessages(null);
        text_marquee.setVisibility(View.GONE);
    }
}
