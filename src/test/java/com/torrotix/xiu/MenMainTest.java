/*
 * Exercises the main screens a signed-in user sees: tabs and unread badge, hot and verified lists,
 * title popup, verify button, push marquee, clipboard coupon, back-key advert, start-up tasks,
 * permission refusal and IM-driven broadcasts, all against the test server. resetMen runs before
 * each test to undo state held in statics: the click debounce flag, cached adverts,
 * MainListActivity.isShowMan and every TIM conversation. It also grants the media permissions.
 * signIn puts a server-issued user into F.user and the local DAO, openMain then starts
 * MainActivity and drains the main looper, and list() reaches the MainListActivity instance
 * through BaseActivity. drag, tapFirst, started and dialogWith turn gestures, clicks, started
 * intents and shown dialogs into values the tests can check.
 */
package com.torrotix.xiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonParser;
import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.model.SystemMsgModel;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.recorder.camera.VCamera;
import com.torrotix.xiu.ui.activity.*;
import com.torrotix.xiu.ui.subview.*;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.JsonUtil;
import com.tencent.*;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class MenMainTest extends AppTestBase {
    /**
     * The Robolectric application, reassigned before every test; helpers use it for permissions,
     * started intents and the clipboard.
     */
    Application app;

    @Before
    public void resetMen() {
        app = RuntimeEnvironment.getApplication();
        // Butter Knife's debouncer clears its static enabled flag on a click until a posted reset
        // runs; forcing it back to true stops a click left over from an earlier test from
        // swallowing this test's first click.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Clears the adverts cached in the AdvertUtil singleton, so each test works from the
        // adverts it loads itself.
        AdvertUtil.getInstance().setAdverts(null, null, null);
        MainListActivity.isShowMan = false;
        TIMManager tim = TIMManager.getInstance();
        // Deletes the conversation at index 0 until none remain; the index is re-read each pass
        // because deleting shifts the rest down, and unread messages from an earlier test would
        // otherwise reach the badge.
        while (tim.getConversationCount() > 0) {
            TIMConversation c = tim.getConversationByIndex(0);
            tim.deleteConversationAndLocalMsgs(c.getType(), c.getPeer());
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /**
     * Mirrors a finished login: the server issues a session for the user, the JSON becomes F.user
     * marked as me, and the copy that saveOrUpdateUser returns replaces it, so F.user is the
     * stored record.
     */
    void signIn(long id) {
        F.user = JsonUtil.Json2T(server.signIn(server.user(id)).toString(), UserModel.class);
        F.user.setIsMe(true);
        F.user = UserDao.getInstance(app).saveOrUpdateUser(F.user);
    }

    /**
     * Signs in first, so the activity starts with a user in place; the trailing idle runs whatever
     * setup posted to the main looper.
     */
    MainActivity openMain(long id) {
        signIn(id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the MainListActivity instance that BaseActivity currently tracks, so tests can reach
     * its fields and views without holding a reference.
     */
    static MainListActivity list() {
        return BaseActivity.getActivity(MainListActivity.class);
    }

    /**
     * Reads a private field by name; the generic return lets callers assign it to the expected
     * type, and a wrong type only shows as a ClassCastException at that assignment.
     */
    static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** A finger drag on the list (laid out 480 x 600, the first 120 px its banners) from fromY to toY. */
    static void drag(UserListView<?> view, float fromY, float toY) {
        // The list has no size until it is measured and laid out, so it is given fixed bounds
        // before any touch is sent.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 600);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten moves 20 ms apart, each a tenth of the way: dragging from 550 to 150 steps 40 px at
        // a time and reaches 150 at t+200 ms, before the up at t+220 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
        // Advancing the main looper by a second lets whatever the gesture posted, refresh or
        // load-more, start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps the first item of a list: the tUserId of the profile it opens. */
    long tapFirst(UserListView<?> view) {
        // recyclerView is read by reflection and laid out at 480 x 800 so it creates item views;
        // child 0 is the first visible row.
        ViewGroup recycler = field(view, "recyclerView");
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        recycler.getChildAt(0).performClick();
        // Returns 0 when the profile intent carries no tUserId.
        return started("UserInfo_M_to_W_Activity").getLongExtra("tUserId", 0);
    }

    /** The next started activity of that name (others skipped), or null. */
    Intent started(String name) {
        Intent i;
        // Takes started intents in order; the ones skipped are gone from the queue, so a later
        // call cannot find them.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            // Matching on "." plus the simple name avoids a hit on another class whose name merely
            // ends with the same letters.
            if (i.getComponent().getClassName().endsWith("." + name)) {
                return i;
            }
        }
        return null;
    }

    static AlertDialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Searches every dialog ever shown for a visible AlertDialog whose message contains
            // the text; String.valueOf turns a null message into "null" instead of throwing.
            if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    void clip(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("c", text));
    }

    @Test
    public void tabsSwitchPagesAndBadgeCountsUnreadC2C() throws Exception {
        TIMManager tim = TIMManager.getInstance();
        // Two C2C messages from u1002, one C2C from admin and one group message arrive before
        // sign-in; the badge reads 2, so only the ordinary C2C peer's unread messages are counted.
        tim.receiveMessage(TIMConversationType.C2C, "u1002", new TIMTextElem());
        tim.receiveMessage(TIMConversationType.C2C, "u1002", new TIMTextElem());
        tim.receiveMessage(TIMConversationType.C2C, "admin", new TIMTextElem());
        tim.receiveMessage(TIMConversationType.Group, "g1", new TIMTextElem());
        MainActivity main = openMain(1001);
        TextView badge = (TextView) main.findViewById(R.id.text_msg_num);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", text(badge));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Tapping the third tab moves the pager to index 2, turns its label tip3 white and
        // broadcasts REFRESH_MESSAGE.
        main.findViewById(R.id.tab_2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(app.getResources().getColor(R.color.white), ((TextView) main.findViewById(R.id.tip3)).getCurrentTextColor());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Constant.REFRESH_MESSAGE.equals(i.getAction())));
    }

    @Test
    public void hotListPagesShowsBannersAndOpensProfile() throws Exception {
        openMain(1001);
        MainHotListView hot = field(list(), "mainHotListView");
        // The first page holds 12 users and the banners load as well; the list's first child then
        // has one child of its own.
        waitFor(() -> hot.getData().size() == 12 && hot.getBanners() != null);
        assertEquals(1, ((ViewGroup) hot.getChildAt(0)).getChildCount());
        assertEquals(1002, tapFirst(hot));
        // An upward drag from 550 to 150 loads the next page, which adds one user: 12 becomes 13.
        drag(hot, 550, 150);
        waitFor(() -> hot.getData().size() == 13);
        // With that page in, asking to load more returns false.
        assertFalse(hot.onBGARefreshLayoutBeginLoadingMore(null));
    }

    @Test
    public void titlePopupHotMenWithoutShowManOpensVerifiedMen() throws Exception {
        openMain(1001);
        // Waits for the server config before opening the title popup.
        waitFor(() -> AiAiUtil.getConfigModel() != null);
        list().findViewById(R.id.btn_text).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.main_hot_boys).performClick();
        ViewPager pager = (ViewPager) list().findViewById(R.id.viewpager_main);
        MainAuthManListView men = field(list(), "mainAuthManListView");
        // Choosing the hot-men entry while isShowMan is false moves the pager to index 1, the
        // verified men list, which holds one user (2101), and retitles the button.
        waitFor(() -> pager.getCurrentItem() == 1 && men.getData().size() == 1);
        assertEquals("热门男神", text(list().findViewById(R.id.btn_text)));
        assertEquals(2101, tapFirst(men));
    }

    @Test
    public void configShowManGivesWomanTheHotMen() throws Exception {
        // With showMan set in the server config, user 1003's hot list switches to sex 1 and shows
        // three users, and the same config has needPunchCard on.
        server.db.getAsJsonObject("config").addProperty("showMan", true);
        openMain(1003);
        MainHotListView hot = field(list(), "mainHotListView");
        waitFor(() -> hot.getSex() == 1 && hot.getData().size() == 3);
        assertTrue(AiAiUtil.getConfigModel().isNeedPunchCard());
    }

    @Test
    public void emptyHotPageEmptiesTheList() throws Exception {
        openMain(1001);
        MainHotListView hot = field(list(), "mainHotListView");
        waitFor(() -> hot.getData().size() == 12);
        // Every server user's auth is set to 0, then a downward drag from 130, just below the 120
        // px banner band, to 580 refreshes; the empty page must replace the 12 rows.
        server.table("users").forEach(u -> u.getAsJsonObject().addProperty("auth", 0));
        drag(hot, 130, 580);
        waitFor(() -> hot.getData().isEmpty());
    }

    @Test
    public void followsPageShowsWhomIFollowAfterAFollowOnAProfile() throws Exception {
        signIn(1001);
        // Kept as a controller so the activity can be paused and resumed around the profile visit;
        // the resume is what must reload the follows list.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainAttenListView follows = c.get().getMainAttenListView();
        waitFor(() -> follows.getData().size() == 1);
        assertEquals(1002, tapFirst(follows));
        c.pause();
        // Opens user 2001's profile directly; its bottom bar only becomes visible once the profile
        // loads, so the follow tap waits for it.
        UserInfo_M_to_W_Activity profile = Robolectric.buildActivity(UserInfo_M_to_W_Activity.class, new Intent().putExtra("tUserId", 2001L)).setup().get();
        waitFor(() -> profile.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.layout_atten).performClick();
        // The server fan count of 2001 reaching 1 shows the follow is stored before the resume.
        waitFor(() -> server.user(2001).get("fans").getAsInt() == 1);
        c.resume();
        waitFor(() -> follows.getData().size() == 2);
    }

    @Test
    public void verifyAsksTheServerThenSaysInAudit() throws Exception {
        openMain(1003);
        TextView auth = (TextView) list().findViewById(R.id.btn_auth);
        auth.performClick();
        // Pressing verify as user 1003 moves both F.user and the server record to AUTHING; a
        // second press only shows the in-review toast.
        waitFor(() -> F.user.getAuth() == AuthStateEnum.AUTHING.getType());
        assertEquals(AuthStateEnum.AUTHING.getType(), server.user(1003).get("auth").getAsInt());
        auth.performClick();
        assertEquals("正在审核中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyWithoutPhoneBindsPhoneAndVerifiedHasNoButton() throws Exception {
        openMain(1004);
        // User 1004 has no phone, so verify opens PhoneBindActivity with isAuth true.
        list().findViewById(R.id.btn_auth).performClick();
        assertTrue(started("PhoneBindActivity").getBooleanExtra("isAuth", false));
        signIn(2101);
        // For verified user 2101 a fresh list screen hides the verify button.
        MainListActivity verified = Robolectric.buildActivity(MainListActivity.class).setup().get();
        assertEquals(View.GONE, verified.findViewById(R.id.btn_auth).getVisibility());
    }

    @Test
    public void pushedNotificationRunsInTheMarquee() throws Exception {
        openMain(1001);
        // The pushed JSON names user 1002 and a displayTime of 3000 ms; the marquee shows the
        // message with its HTML tags removed.
        XGPushManager.deliver(app, "{\"serveUserId\":1002,\"msg\":\"<b>小美</b>上线了\",\"displayTime\":3000}");
        idle();
        TextView marquee = (TextView) list().findViewById(R.id.text_marquee);
        assertEquals(View.VISIBLE, marquee.getVisibility());
        assertEquals("小美上线了", text(marquee));
        marquee.performClick();
        assertEquals(1002, started("UserInfo_M_to_W_Activity").getLongExtra("tUserId", 0));
        // Three seconds on, the marquee is hidden again, matching displayTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, marquee.getVisibility());
    }

    @Test
    public void clipboardCouponIsResolvedAndShown() throws Exception {
        clip("看看 http://xiu.example/advert/coupon?code=C100");
        MainActivity main = openMain(1001);
        // The coupon code C100 on the clipboard is resolved after start, and the dialog is kept in
        // the couponDialog field.
        waitFor(() -> field(main, "couponDialog") != null);
        Dialog d = field(main, "couponDialog");
        assertEquals("新人充值优惠券: 满100减20", text(d.findViewById(R.id.tv_desc)));
    }

    @Test
    public void unknownCouponShowsNothing() throws Exception {
        clip("http://xiu.example/advert/coupon?code=NOPE");
        MainActivity main = openMain(1001);
        // An unknown code only leaves a log line from CouponTask, which the test polls ShadowLog
        // for, and couponDialog stays null.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("CouponTask: 优惠券不存在")));
        assertNull(field(main, "couponDialog"));
    }

    @Test
    public void backShowsLogoutAdvertAndReportsItsExposure() throws Exception {
        openMain(1001);
        // The logout advert must be loaded before back is pressed, so its dialog can show.
        waitFor(() -> AdvertUtil.getInstance().getLogoutAD() != null);
        list().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertNotNull(dialogWith("再看看今晚的女神"));
        // Showing the advert reports an exposure for advert 2 to the server.
        waitFor(() -> server.find("adverts", "advertId", "2").has("exposures"));
        UserInfo_Man_Activity info = Robolectric.buildActivity(UserInfo_Man_Activity.class).setup().get();
        assertEquals("秀直播推荐", text(((ViewGroup) info.findViewById(R.id.layout_advert)).getChildAt(0)));
    }

    @Test
    public void backWithoutAdvertAsksTwice() throws Exception {
        server.table("adverts").remove(1);
        MainActivity main = openMain(1001);
        MainListActivity list = list();
        waitFor(() -> AdvertUtil.getInstance().getLogoutAD() != null);
        // The first back press only toasts "press again to exit" and leaves MainActivity open; the
        // second press finishes it.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startUpUpdateMediaPushAndHeartbeat() throws Exception {
        // A server version entry with versionCode 60 produces the update dialog for 2.2.0.
        server.table("versions").add(JsonParser.parseString("{versionCode:60,versionName:'2.2.0',desc:'新功能',url:'http://xiu.example/60.apk'}"));
        // A three-byte file in the video cache must be uploaded and deleted on start, leaving one
        // row in the media table.
        File media = new File(VCamera.getVideoCachePath(), "v1.mp4");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), new byte[]{1, 2, 3});
        signIn(2101);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> dialogWith("发现新版本 2.2.0") != null);
        waitFor(() -> !media.exists() && server.table("media").size() == 1);
        // The push account is the user id as a string.
        assertEquals("2101", XGPushManager.getAccount());
        // The heartbeat marks the user with lastBeat and waiting; destroying the activity must
        // stop it.
        waitFor(() -> server.user(2101).has("lastBeat"));
        assertTrue(server.user(2101).get("waiting").getAsBoolean());
        c.destroy();
        assertFalse(AiAiApplication.getInstance().isHearBeating());
    }

    @Test
    public void refusedPermissionsCloseTheScreen() throws Exception {
        // With CAMERA denied, MainActivity starts PermissionsActivity for a result; the test runs
        // that screen, denies again, and hands its result code 1 back, after which MainActivity
        // finishes.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = openMain(1001);
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        PermissionsActivity perms = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        perms.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, shadowOf(perms).getResultCode());
        shadowOf(main).receiveResult(ask, 1, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void imBroadcastsFreezeRechargeReloginAndEvaluate() throws Exception {
        // A frozen account shows a dialog at start; each IM broadcast is then sent in turn and
        // checked for the screen it leads to.
        server.user(1001).addProperty("freeze", true);
        openMain(1001);
        assertNotNull(dialogWith("冻结"));
        app.sendBroadcast(new Intent(Constant.COIN_UNENOUGH));
        idle();
        dialogWith("余额不足").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(started("RechargeActivity"));
        app.sendBroadcast(new Intent(Constant.FORCEOFFLINE));
        idle();
        assertNotNull(started("LoginActivity"));
        // content is itself a JSON string, here an empty object.
        SystemMsgModel msg = JsonUtil.Json2T("{\"content\":\"{}\"}", SystemMsgModel.class);
        app.sendBroadcast(new Intent(Constant.NEED_EVALUATE).putExtra("Message", msg));
        // The looper is advanced a second rather than idled, so delayed posts also run before
        // EvaluateActivity is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(started("EvaluateActivity").getSerializableExtra("EndVideoResult"));
    }

    @Test
    public void boundPhoneIsStoredAndTheVerificationFollows() throws Exception {
        openMain(1004);
        list().findViewById(R.id.btn_auth).performClick();
        // The bind screen is built from the very intent verify started, so it carries isAuth.
        PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class, started("PhoneBindActivity")).setup().get();
        fill(bind, "13912345670");
        tap(bind, "获取验证码");
        String code = code("13912345670");
        tap(bind, "绑定");
        // Binding before any code is entered only asks for the code.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        fill(bind, "13912345670", code + "0");
        tap(bind, "绑定");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the server phone empty.
        assertEquals("", server.user(1004).get("phone").getAsString());
        fill(bind, "13912345670", code);
        tap(bind, "绑定");
        // The correct code stores the phone on the server and in the DAO, moves auth to AUTHING
        // and closes the bind screen; verify then only shows the in-review toast.
        waitFor(() -> F.user.getAuth() == AuthStateEnum.AUTHING.getType());
        assertTrue(bind.isFinishing());
        assertEquals(AuthStateEnum.AUTHING.getType(), server.user(1004).get("auth").getAsInt());
        assertEquals("13912345670", server.user(1004).get("phone").getAsString());
        assertEquals("13912345670", UserDao.getInstance(app).getUser().getPhone());
        list().findViewById(R.id.btn_auth).performClick();
        assertEquals("正在审核中...", ShadowToast.getTextOfLatestToast());
    }
}
