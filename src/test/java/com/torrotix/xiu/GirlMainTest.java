/*
 * Robolectric tests of the host's main screen, MainGirlActivity, against the stub server's seed
 * data. Host 1002 is signed in before each test. start builds the screen and waits for the
 * recommended list. settle waits until OkHttp's dispatcher has no running or queued calls and the
 * main looper is drained, repeating so that requests sent by answers also finish, then lays the
 * list out. Tests change server rows, send the app's broadcasts or click views, then check texts,
 * started screens, dialogs, toasts and server tables.
 */
package com.torrotix.xiu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.JsonObject;
import com.tencent.*;
import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.model.ConfigModel;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.okhttp.OkHttpUtils;
import com.torrotix.xiu.ui.activity.*;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PropertiesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.server.StubServer;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import okhttp3.OkHttpClient;

public class GirlMainTest extends AppTestBase {
    /**
     * Screen under test, set by start or by the advert test.
     */
    MainGirlActivity activity;

    @Before
    public void signInHost() {
        // isStart is static, so a value left by an earlier test could carry over.
        // aSecondMainScreenClosesAndLeavesTheFirstInUse shows that a screen built while it is true
        // finishes itself.
        MainGirlActivity.isStart = false;
        signIn(1002);
    }

    void signIn(long id) {
        // The server's sign-in answer becomes F.user. It is marked as the local user before
        // UserDao stores it, and the stored model then replaces F.user.
        F.user = JsonUtil.Json2T(server.signIn(server.user(id)).toString(), UserModel.class);
        F.user.setIsMe(true);
        F.user = UserDao.getInstance(F.APPLICATION).saveOrUpdateUser(F.user);
    }

    void start() throws Exception {
        activity = Robolectric.buildActivity(MainGirlActivity.class).setup().get();
        // The adapter has items only once the first page of the list has arrived.
        waitFor(() -> list().getAdapter().getItemCount() > 0);
        settle();
    }

    /** Until every request sent so far, and those its answer sent, has been answered. */
    void settle() throws Exception {
        // client is a private field of OkHttpUtils, so it is read by reflection to reach the
        // dispatcher that counts calls.
        Field f = OkHttpUtils.class.getDeclaredField("client");
        f.setAccessible(true);
        final okhttp3.Dispatcher d = ((OkHttpClient) f.get(OkHttpUtils.getInstance())).dispatcher();
        // Three rounds, because an answer handled while the looper idles can send a new request.
        // Each round waits for the dispatcher to empty, then runs the looper. A chain deeper than
        // three requests is not awaited.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
            idle();
        }
        // Measuring at 720x4000 pixels and laying out makes the RecyclerView bind cells, so
        // findViewHolderForAdapterPosition can return them.
        list().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 720, 4000);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recyclerview_list);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void opened(Class<?> screen) {
        // Reads the next started intent, so successive calls check started screens in the order
        // they were started.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    void addMen(int n) {
        for (int i = 1; i <= n; i++) {
            // Each new man is a copy of user 1004's row with a new id and nick.
            JsonObject u = server.user(1004).deepCopy();
            // For n = 12 the ids are 3001 to 3012 and the nicks 男1 to 男12.
            u.addProperty("userId", 3000 + i); // 2001-2012 are the men's seeded women
            u.addProperty("nick", "男" + i);
            server.table("users").add(u);
        }
    }

    void config(boolean punch) {
        // The ConfigModel is built from JSON. punch sets needPunchCard, which the tests tie to the
        // clock button's visibility. The two service numbers are what the customer-service dialog
        // shows.
        AiAiUtil.setConfigModel(JsonUtil.Json2T("{\"needPunchCard\":" + punch
                + ",\"qqServer\":\"800001\",\"wechatServer\":\"xiu_kefu\"}", ConfigModel.class));
        // WEALTH_REFRESH makes the screen apply the new config, and idle lets the receiver run.
        activity.sendBroadcast(new Intent("com.torrotix.xiu.WEALTH_REFRESH"));
        idle();
    }

    @Test
    public void headerShowsTheHostAndOpensHerScreens() throws Exception {
        start();
        // The header texts come from user 1002's seed row as returned at sign-in.
        assertEquals("小美", text(R.id.text_user_nick));
        assertEquals("300积分", text(R.id.text_point));
        assertEquals("80", text(R.id.text_coin));
        assertEquals("12", text(R.id.text_fans));
        assertEquals("3", text(R.id.text_atten));
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.ratingBar)).getRating(), 0.01);
        // Each click starts one screen, checked in order by opened.
        click(R.id.image_user_head);
        opened(UserInfo_Woman_Activity.class);
        click(R.id.layout_point);
        opened(PointShopActivity.class);
        click(R.id.layout_coin);
        opened(RechargeActivity.class);
    }

    @Test
    public void aSecondMainScreenClosesAndLeavesTheFirstInUse() throws Exception {
        start();
        // Only create is run, not setup: the second screen is expected to finish during onCreate.
        org.robolectric.android.controller.ActivityController<MainGirlActivity> second = Robolectric.buildActivity(MainGirlActivity.class).create();
        assertTrue(second.get().isFinishing());
        // Destroying the finishing duplicate leaves isStart true, so the first screen still counts
        // as open.
        second.destroy();
        assertTrue(MainGirlActivity.isStart);
    }

    @Test
    public void tapOnARecommendedManGreetsHimOnce() throws Exception {
        addMen(12);
        start();
        // 13 is the header plus a full first page of 12 men. The seeded 1001 is first, which puts
        // the added men partly on the next page.
        assertEquals(13, list().getAdapter().getItemCount());
        // Position 0 is the header, so position 1 is the first man, 1001.
        View first = list().findViewHolderForAdapterPosition(1).itemView;
        assertEquals("小明", ((TextView) first.findViewById(R.id.text_nick)).getText().toString());
        first.performClick();
        waitFor(() -> "已打招呼".equals(ShadowToast.getTextOfLatestToast()));
        // One greets row is written, from host 1002 to 1001.
        JsonObject greet = server.table("greets").get(0).getAsJsonObject();
        assertEquals(1002, greet.get("fromId").getAsLong());
        assertEquals(1001, greet.get("toId").getAsLong());
        Thread.sleep(1100); // the cell ignores a second tap within a second
        // This tap comes after the one-second guard, so it reaches the server. The server answers
        // with its already-greeted text and writes no second row.
        first.performClick();
        waitFor(() -> "已经打过招呼了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.table("greets").size());
    }

    @Test
    public void fullPageLoadsMoreAndShortPageEndsIt() throws Exception {
        addMen(12);
        start();
        BGARefreshLayout refresh = (BGARefreshLayout) activity.findViewById(R.id.recyclerview_refresh);
        // The first page was full, so loading more asks for the next one. That gives 15 men plus
        // the header, 16 items.
        refresh.beginLoadingMore();
        waitFor(() -> list().getAdapter().getItemCount() == 16); // 1001, 1004, 2101 and 12 more
        // Lets main-looper tasks posted up to 300 ms ahead run before the loading state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(refresh.isLoadingMore());
        // The second page held only 3 men. Another load, settled, adds nothing, and the count
        // stays at 16.
        refresh.beginLoadingMore();
        settle();
        assertEquals(16, list().getAdapter().getItemCount());
    }

    @Test
    public void bannersShowAndRefreshButtonReloadsTheFirstPage() throws Exception {
        start();
        // With no added men, the first page holds only the three seeded men.
        assertEquals(4, list().getAdapter().getItemCount()); // header, 1001, 1004, 2101
        // The third child of layout_banner holds one view per banner, and the seed data has one
        // banner.
        ViewGroup banners = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_banner)).getChildAt(2);
        assertEquals(1, banners.getChildCount());
        banners.getChildAt(0).performClick();
        // Tapping the banner starts an intent carrying the banner's link as its data.
        assertEquals("xiu://web/host-help", shadowOf(activity).getNextStartedActivity().getDataString());
        addMen(1);
        // The refresh button reloads the first page, which now includes the one added man, giving
        // 5 items.
        click(R.id.btn_fresh);
        waitFor(() -> list().getAdapter().getItemCount() == 5);
    }

    @Test
    public void myVideosFillTheGrid() throws Exception {
        start();
        GridView grid = (GridView) activity.findViewById(R.id.grid_video);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_video).getVisibility());
        // Host 1002 has two media rows in the seed data, and the grid shows one cell for each.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.text_tip).getVisibility());
    }

    @Test
    public void noVideosGiveThePlaceholderAndTheTipStaysDismissed() throws Exception {
        // Index 1 is removed before index 0, so the second removal still hits the other original
        // row.
        server.table("medias").remove(1);
        server.table("medias").remove(0);
        start();
        GridView grid = (GridView) activity.findViewById(R.id.grid_video);
        // With no videos, the grid holds a single upload cell.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("上传视频", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.text_nick)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_tip).getVisibility());
        // The tap hides the tip. After a refresh and settle it is still hidden, so the dismissal
        // outlasts a reload.
        click(R.id.text_tip);
        assertEquals(View.GONE, activity.findViewById(R.id.text_tip).getVisibility());
        click(R.id.btn_fresh);
        settle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.text_tip).getVisibility());
    }

    @Test
    public void punchInIsSentAtOnceAndGoingOffAsksFirst() throws Exception {
        start();
        config(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_clock).getVisibility());
        assertEquals("开始聊天", text(R.id.text_clock));
        // Punching in asks nothing: the server row and the copy in UserDao both turn true.
        click(R.id.btn_clock);
        waitFor(() -> "暂停休息".equals(text(R.id.text_clock)));
        assertTrue(server.user(1002).get("punchCard").getAsBoolean());
        assertTrue(UserDao.getInstance(activity).getUser().isPunchCard());

        // Going off opens a confirm dialog. Settling while it is open shows that no request has
        // changed the server row yet.
        click(R.id.btn_clock);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        settle();
        assertTrue(server.user(1002).get("punchCard").getAsBoolean());
        // Only the positive button sends the change. After it, both the server row and F.user read
        // false.
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "开始聊天".equals(text(R.id.text_clock)));
        assertFalse(server.user(1002).get("punchCard").getAsBoolean());
        assertFalse(F.user.isPunchCard());
    }

    @Test
    public void punchCardRefusedKeepsStateAndClockHidesWithoutConfig() throws Exception {
        start();
        config(true);
        // With auth 0 the server refuses the punch-in. The clock text and F.user keep their off
        // state.
        server.user(1002).addProperty("auth", 0);
        click(R.id.btn_clock);
        waitFor(() -> "认证主播才能打卡".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始聊天", text(R.id.text_clock));
        assertFalse(F.user.isPunchCard());
        // A config with needPunchCard false hides the clock button.
        config(false);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_clock).getVisibility());
    }

    @Test
    public void customerServiceCopiesEachNumber() throws Exception {
        start();
        config(false);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String[] expect = {"800001", "xiu_kefu"};
        int[] copy = {R.id.btn_copy_1, R.id.btn_copy_2};
        // The dialog is opened once per copy button, because each copy closes the dialog.
        for (int i = 0; i < 2; i++) {
            click(R.id.btn_customer_service);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("QQ客服:800001", ((TextView) d.findViewById(R.id.tv_customer_server_1)).getText().toString());
            assertEquals("微信客服:xiu_kefu", ((TextView) d.findViewById(R.id.tv_customer_server_2)).getText().toString());
            d.findViewById(copy[i]).performClick();
            // The clipboard holds just the one number of the button pressed.
            assertEquals(expect[i], cm.getPrimaryClip().getItemAt(0).getText().toString());
            assertFalse(d.isShowing());
            assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void settingsBellBroadcastsAndBack() throws Exception {
        server.table("adverts").remove(1); // no logout advert: Back asks twice
        start();
        // A text message from "u1001" is passed to TIMManager, so there is an unread message for
        // the badge.
        TIMTextElem hi = new TIMTextElem();
        hi.setText("hi");
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "u1001", hi);
        // With vibrate_on_off false, NEW_MESSAGE shows the badge without vibrating. Once the
        // setting is true, the next broadcast vibrates.
        PropertiesUtil.getInstance().setBoolean("vibrate_on_off", false);
        activity.sendBroadcast(new Intent("com.torrotix.xiu.NEW_MESSAGE"));
        waitFor(() -> activity.findViewById(R.id.text_msg_num).getVisibility() == View.VISIBLE);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        PropertiesUtil.getInstance().setBoolean("vibrate_on_off", true);
        activity.sendBroadcast(new Intent("com.torrotix.xiu.NEW_MESSAGE"));
        idle();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(Integer.parseInt(text(R.id.text_msg_num)) >= 1);

        server.user(1002).addProperty("aiCoin", 95);
        // F.user is replaced by the server's public view of the changed row. REFRESH_MAIN_GIRL
        // makes the header reread it, so the coin text becomes 95.
        F.user = JsonUtil.Json2T(StubServer.publicUser(server.user(1002)).toString(), UserModel.class);
        activity.sendBroadcast(new Intent("com.torrotix.xiu.REFRESH_MAIN_GIRL"));
        idle();
        assertEquals("95", text(R.id.text_coin));
        waitFor(() -> activity.findViewById(R.id.layout_video).getVisibility() == View.VISIBLE);

        // The back view opens settings and the bell opens the message list, each checked in start
        // order.
        click(R.id.back);
        opened(SettingActivity.class);
        click(R.id.bell);
        opened(MessageGirlActivity.class);
        // The first Back only shows the toast and keeps the screen. The second, inside the window
        // the toast announces, finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ringOffInSettingsSilencesTheNextMessage() throws Exception {
        android.net.Uri sound = android.net.Uri.parse("file:///ring.ogg");
        // The notification sound is a file registered with ShadowMediaPlayer as 1000 ms long. With
        // the ring volume above zero, it would otherwise play on a new message.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(F.APPLICATION, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RingtoneManager.setActualDefaultRingtoneUri(F.APPLICATION, RingtoneManager.TYPE_NOTIFICATION, sound);
        ((AudioManager) F.APPLICATION.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        start();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The ring switch is the second child of the settings screen's column, and it starts
        // checked.
        Switch ringSwitch = (Switch) ((ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(ringSwitch.isChecked());
        ringSwitch.performClick();
        activity.sendBroadcast(new Intent("com.torrotix.xiu.NEW_MESSAGE"));
        idle();
        // After the switch is turned off, the screen's ringtone field is not playing after the
        // broadcast.
        assertFalse(((Ringtone) ReflectionHelpers.getField(activity, "ringtone")).isPlaying());
    }

    @Test
    public void headerShowsListAdvertsOnFirstStart() throws Exception {
        // No user is signed in and the adverts are cleared, so the login screen loads them again.
        // The wait holds until the list adverts exist.
        F.user = null;
        AdvertUtil.getInstance().setAdverts(null, null, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> AdvertUtil.getInstance().getFilterListAD() != null);
        ((EditText) login.findViewById(R.id.loginAccount)).setText("13800000002");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("123456");
        // Logging in with these details finishes the login screen, and the intent it started is
        // used to build the main screen.
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        activity = Robolectric.buildActivity(MainGirlActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // layout_advert is a private field, read by reflection. Its first child shows the advert
        // block's title.
        ViewGroup adverts = ReflectionHelpers.getField(activity, "layout_advert");
        assertEquals("秀直播推荐", ((TextView) adverts.getChildAt(0)).getText().toString());
    }

    @Test
    public void pointsBuyAnItemAndTooFewAreRefused() throws Exception {
        PointShopActivity shop = Robolectric.buildActivity(PointShopActivity.class).setup().get();
        // The gift box costs more than the host's 300 points. The server refuses it and leaves the
        // points unchanged.
        tap(shop, "化妆礼盒");
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(300, server.user(1002).get("point").getAsLong());
        // The phone credit costs 100, so both F.user and the server row drop from 300 to 200.
        tap(shop, "话费10元");
        waitFor(() -> F.user.getPoint() == 200);
        assertEquals(200, server.user(1002).get("point").getAsLong());
    }
}
