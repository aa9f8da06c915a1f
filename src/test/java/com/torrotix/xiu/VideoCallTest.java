/*
 * Robolectric tests of the video-call flow between a caller signed in as user 1001 and a host,
 * user 1002, driven through the real activities against the StubServer back-end. Each activity is
 * built by open(), which records its controller so closeActivities() can tear it down after the
 * test. Tests seed back-end rows with call() and read them back with state(). IM pushes are faked
 * by admin(), which hands a JSON envelope to TIMManager.receiveMessage as a C2C message from
 * "admin". Each test calls signIn() first, then waits on asynchronous work with waitFor() and
 * checks server tables, toasts and the intents the app started.
 */
package com.torrotix.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.torrotix.xiu.IM.listener.MCTIMMessageListener;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.ui.activity.Calling_Man_Activity;
import com.torrotix.xiu.ui.activity.Calling_Woman_Activity;
import com.torrotix.xiu.ui.activity.EvaluateActivity;
import com.torrotix.xiu.ui.activity.MainListActivity;
import com.torrotix.xiu.ui.activity.RechargeActivity;
import com.torrotix.xiu.ui.activity.UserInfo_W_to_M_Activity;
import com.torrotix.xiu.ui.av.AvActivity;
import com.torrotix.xiu.ui.chat.ChatActivity;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PropertiesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

public class VideoCallTest extends AppTestBase {
    private final List<ActivityController<?>> built = new ArrayList<>();

    @After
    public void closeActivities() {
        for (ActivityController<?> c : built) {
            // Pausing, stopping and then destroying follows the lifecycle order, so the app's
            // teardown code runs as it would on a device.
            c.pause().stop().destroy();
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * start-up requests have been sent by the time the test gets it.
     */
    private <T extends Activity> T open(Class<T> clazz, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(clazz, intent).setup();
        built.add(c);
        return c.get();
    }

    /**
     * The user row is signed in on the stub server and parsed into a UserModel flagged as the
     * device owner. The instance returned by saveOrUpdateUser then replaces F.user.
     * MCTIMMessageListener.getInstance() is called here, before any admin() delivery.
     */
    private void signIn(long id) {
        F.user = JsonUtil.Json2T(server.signIn(server.user(id)).toString(), UserModel.class);
        F.user.setIsMe(true);
        F.user = UserDao.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateUser(F.user);
        MCTIMMessageListener.getInstance();
    }

    /**
     * The user as other people see them (othersView), parsed to a UserModel; tests pass it as the
     * "user" extra of the calling screen.
     */
    private static UserModel model(long id) {
        return JsonUtil.Json2T(StubServer.othersView(server.user(id)).toString(), UserModel.class);
    }

    /** The admin's IM message, delivered through the IM stand-in. */
    private static void admin(int type, int room, long userId, String content) {
        // socketType selects the event; the tests use 1–8 and 12. channelKey is derived from the
        // room, for example room 100001 gives "key-100001", which hostAcceptsThenManEntersRoom
        // expects in F.Agora_VendorKey.
        JsonObject msg = new JsonObject();
        msg.addProperty("socketType", type);
        msg.addProperty("roomNum", room);
        msg.addProperty("channelKey", "key-" + room);
        msg.addProperty("content", content);
        // A userId of 0 leaves out the "user" field, as the quit-room (6) and evaluation (12)
        // messages do.
        if (userId != 0) {
            msg.add("user", StubServer.othersView(server.user(userId)));
        }
        // The socket message travels as a JSON string in body.content (contentType 1), wrapped in
        // a "chat" object whose UTF-8 bytes become the custom element.
        JsonObject body = new JsonObject(), chat = new JsonObject();
        body.addProperty("contentType", 1);
        body.addProperty("content", msg.toString());
        chat.add("body", body);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(chat.toString().getBytes(StandardCharsets.UTF_8));
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "admin", elem);
        // Running the main looper lets handlers posted while the message was handled finish before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The room number is 100001 plus the rows already in "calls", so on an empty table the first
     * seeded call gets 100001 and the next 100002.
     */
    private static JsonObject call(long man, long host, String state) {
        JsonObject call = new JsonObject();
        call.addProperty("roomId", 100001 + server.table("calls").size());
        call.addProperty("consumerId", man);
        call.addProperty("serveId", host);
        call.addProperty("state", state);
        server.table("calls").add(call);
        return call;
    }

    private static String state(int room) {
        // Rows are matched with roomId compared as a string, so the int room is turned into text
        // first.
        return server.find("calls", "roomId", String.valueOf(room)).get("state").getAsString();
    }

    private static int roomId() {
        // 0 means the app holds no room; tests wait for a non-zero value as the sign the app
        // created a call, and expect 0 again after a refusal or hang-up.
        return PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.ROOM_ID, 0);
    }

    /** The next activity of that class that the context started (others it started are skipped). */
    private static Intent started(ContextWrapper from, Class<?> clazz) {
        // Each intent read here is removed from the shadow queue, so intents of other classes
        // skipped on the way are lost to later calls; null means the queue ran out.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(clazz.getName())) {
                return i;
            }
        }
        return null;
    }

    private MainListActivity mainList() {
        // The main list is opened with these runtime permissions already granted; tests that look
        // for AvActivity, EvaluateActivity or RechargeActivity intents read them from this
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        return open(MainListActivity.class, null);
    }

    /** The view whose text contains the given text. */
    private static TextView view(Activity a, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches text that contains the string, ignoring case. With no match,
        // views.get(0) throws, so a missing text ends the test with an exception.
        a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) views.get(0);
    }

    @Test
    public void manCallsHostThenHangsUp() throws Exception {
        signIn(1001);
        final Calling_Man_Activity calling = open(Calling_Man_Activity.class,
                new Intent().putExtra("position", -1).putExtra("user", model(1002)));
        // The call row is created asynchronously, and the stored room ID appears only after the
        // back-end answers.
        waitFor(() -> roomId() != 0);
        final int room = roomId();
        assertEquals("calling", state(room));
        // Once calling, the host is recorded as F.user_serve and the caller as F.user_consumed.
        assertEquals(1002, F.user_serve.getUserId());
        assertEquals(1001, F.user_consumed.getUserId());
        assertNotNull(view(calling, "正在呼叫 小美"));
        view(calling, "挂断").performClick();
        waitFor(calling::isFinishing);
        assertEquals("canceled", state(room));
        assertEquals(0, roomId());
    }

    @Test
    public void callRefusedByBackEndShowsWhyAndCloses() throws Exception {
        signIn(1001);
        // User 1003 is a callee the back-end refuses as not a certified host; the screen closes
        // with that toast and stores no room.
        final Calling_Man_Activity toWoman = open(Calling_Man_Activity.class, new Intent().putExtra("user", model(1003)));
        waitFor(toWoman::isFinishing);
        assertEquals("对方不是认证主播", ShadowToast.getTextOfLatestToast());
        // A "talking" call between 1004 and 1002 makes 1002 busy, so the next call to them is
        // refused with the busy toast.
        call(1004, 1002, "talking");
        final Calling_Man_Activity busy = open(Calling_Man_Activity.class, new Intent().putExtra("user", model(1002)));
        waitFor(busy::isFinishing);
        assertEquals("对方正在视频中, 请稍后再呼", ShadowToast.getTextOfLatestToast());
        assertEquals(0, roomId());
    }

    @Test
    public void hostAcceptsThenManEntersRoom() throws Exception {
        signIn(1001);
        MainListActivity main = mainList();
        final Calling_Man_Activity calling = open(Calling_Man_Activity.class, new Intent().putExtra("user", model(1002)));
        waitFor(() -> roomId() != 0);
        int room = roomId();
        // The host's acceptance is written to the back-end before the type 4 reply arrives, as the
        // real host would have done first.
        server.find("calls", "roomId", String.valueOf(room)).addProperty("state", "accepted");
        admin(4, room, 1002, null);
        // A one-slot array lets the waitFor lambda keep the intent it found.
        final Intent[] av = new Intent[1];
        waitFor(() -> (av[0] = started(main, AvActivity.class)) != null);
        // After the reply the app has moved the call from "accepted" to "talking".
        assertEquals("talking", state(room));
        assertEquals(room, av[0].getIntExtra(Constant.ROOM_ID, 0));
        assertEquals("key-" + room, F.Agora_VendorKey);
        // The calling screen stays open until the room screen starts, and opening AvActivity
        // finishes it.
        assertFalse(calling.isFinishing());
        AvActivity roomScreen = open(AvActivity.class, av[0]);
        assertTrue(calling.isFinishing());
        // Back in the room ends the call on the back-end and leaves the RTC channel.
        roomScreen.onBackPressed();
        waitFor(roomScreen::isFinishing);
        assertEquals("ended", state(room));
        assertFalse(AiAiApplication.getInstance().getIsInChannel());
    }

    @Test
    public void backOnCallingScreenCancelsTheCall() throws Exception {
        signIn(1001);
        final Calling_Man_Activity calling = open(Calling_Man_Activity.class, new Intent().putExtra("user", model(1002)));
        waitFor(() -> roomId() != 0);
        int room = roomId();
        calling.onBackPressed();
        waitFor(calling::isFinishing);
        assertEquals("canceled", state(room));
    }

    @Test
    public void replyOfAnotherRoomIsIgnoredAndReplyCancelFailsTheCall() throws Exception {
        signIn(1001);
        MainListActivity main = mainList();
        final Calling_Man_Activity calling = open(Calling_Man_Activity.class, new Intent().putExtra("user", model(1002)));
        waitFor(() -> roomId() != 0);
        int room = roomId();
        server.find("calls", "roomId", String.valueOf(room)).addProperty("state", "accepted");
        // Types 4 and 5 for another room number (room + 7) must change nothing: no toast, state
        // still "accepted", no room screen.
        admin(4, room + 7, 1002, null);
        admin(5, room + 7, 1002, null);
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("对方暂时不方便"));
        assertEquals("accepted", state(room));
        assertEquals(null, started(main, AvActivity.class));
        // A type 5 reply for this room shows the toast but keeps the calling screen open, so the
        // caller can call again.
        admin(5, room, 1002, null);
        assertEquals("对方暂时不方便接通视频\n您可再呼一次或换人", ShadowToast.getTextOfLatestToast());
        assertFalse(calling.isFinishing());
        // Two action records are expected in total, the first of type 1.
        waitFor(() -> server.table("actionRecords").size() == 2);
        assertEquals(1, server.table("actionRecords").get(0).getAsJsonObject().get("type").getAsInt());
    }

    @Test
    public void hostInvitedAcceptsAndEntersRoom() throws Exception {
        signIn(1002);
        int room = call(1001, 1002, "calling").get("roomId").getAsInt();
        // A type 1 invite from user 1001 makes the app start Calling_Woman_Activity from the
        // application context, with the room under "roomId".
        admin(1, room, 1001, null);
        Intent invite = started(RuntimeEnvironment.getApplication(), Calling_Woman_Activity.class);
        assertEquals(room, invite.getIntExtra("roomId", 0));
        final Calling_Woman_Activity woman = open(Calling_Woman_Activity.class, invite);
        assertNotNull(view(woman, "小明 邀请你视频聊天"));
        view(woman, "接听").performClick();
        waitFor(woman::isFinishing);
        assertEquals("accepted", state(room));
        assertEquals(room, started(woman, AvActivity.class).getIntExtra(Constant.ROOM_ID, 0));
        JsonObject record = server.table("actionRecords").get(0).getAsJsonObject();
        // Accepting writes a type 2 action record naming the caller as actionUserId.
        assertEquals(2, record.get("type").getAsInt());
        assertEquals(1001, record.get("actionUserId").getAsLong());
    }

    @Test
    public void hostRefusesOrCallerCancelsOrTimesOut() throws Exception {
        signIn(1002);
        // Three rounds, each on a new seeded call: the host refuses, the caller cancels (type 2),
        // and the call times out (type 3).
        int room = call(1001, 1002, "calling").get("roomId").getAsInt();
        admin(1, room, 1001, null);
        final Calling_Woman_Activity refusing = open(Calling_Woman_Activity.class, started(RuntimeEnvironment.getApplication(), Calling_Woman_Activity.class));
        view(refusing, "拒绝").performClick();
        waitFor(refusing::isFinishing);
        // Refusing marks the call "refused" and clears the stored room.
        assertEquals("refused", state(room));
        assertEquals(0, roomId());
        // cancel after the invite: the screen closes, the back-end keeps the event
        room = call(1001, 1002, "calling").get("roomId").getAsInt();
        admin(1, room, 1001, null);
        Calling_Woman_Activity canceled = open(Calling_Woman_Activity.class, started(RuntimeEnvironment.getApplication(), Calling_Woman_Activity.class));
        admin(2, room, 1001, null);
        assertTrue(canceled.isFinishing());
        assertEquals("对方取消了视频", ShadowToast.getTextOfLatestToast());
        room = call(1001, 1002, "calling").get("roomId").getAsInt();
        admin(1, room, 1001, null);
        Calling_Woman_Activity overtime = open(Calling_Woman_Activity.class, started(RuntimeEnvironment.getApplication(), Calling_Woman_Activity.class));
        admin(3, room, 1001, null);
        assertTrue(overtime.isFinishing());
        // The three rounds leave five action records in total, among them types 3 and 4.
        waitFor(() -> server.table("actionRecords").size() == 5);
        String records = server.table("actionRecords").toString();
        assertTrue(records.contains("\"type\":3") && records.contains("\"type\":4"));
    }

    @Test
    public void roomShowsMessagesHangsUpAndEvaluates() throws Exception {
        signIn(1001);
        MainListActivity main = mainList();
        JsonObject call = call(1001, 1002, "talking");
        // The call began 90 seconds earlier; with that, the evaluation text asserted below reads 2
        // minutes and 60 coins.
        call.addProperty("begin", System.currentTimeMillis() - 90000);
        int room = call.get("roomId").getAsInt();
        // AvActivity is opened directly here rather than through the accept path that sets the
        // vendor key from channelKey, so a key is set by hand.
        F.Agora_VendorKey = "key";
        AvActivity av = open(AvActivity.class, new Intent().putExtra(Constant.ROOM_ID, room));
        assertTrue(AiAiApplication.getInstance().getIsInChannel());
        // The RTC channel name is the room number as text.
        assertEquals(String.valueOf(room), AiAiApplication.getInstance().getRtcEngine().getChannel());
        // Types 7 and 8 each add one child to interactionView, in arrival order.
        admin(7, room, 1002, "你好");
        admin(8, room, 1002, "送你一朵花");
        assertEquals(2, av.interactionView.getChildCount());
        assertEquals("你好", ((TextView) av.interactionView.getChildAt(0)).getText().toString());
        view(av, "挂断").performClick();
        waitFor(av::isFinishing);
        assertFalse(AiAiApplication.getInstance().getIsInChannel());
        assertEquals("ended", state(room));
        // The caller's balance on the server after the call ended; the expected 440 depends on the
        // stub's starting balance for user 1001.
        assertEquals(440, server.user(1001).get("aiCoin").getAsLong());
        // The type 12 message carries the call row itself as its content and has no user.
        admin(12, room, 0, call.toString());
        // Idling for one second also runs work the app delays, so the EvaluateActivity intent is
        // queued before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EvaluateActivity evaluate = open(EvaluateActivity.class, started(main, EvaluateActivity.class));
        assertNotNull(view(evaluate, "本次视频2分钟, 60金币"));
    }

    @Test
    public void quitVideoOfThisRoomLeaves() {
        signIn(1002);
        AvActivity av = open(AvActivity.class, new Intent().putExtra(Constant.ROOM_ID, 100001));
        // The stored room is set after the room screen opens, so the quit checks below compare
        // against 100001.
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 100001);
        // A type 6 quit for another room leaves the screen open; the one for 100001 closes it and
        // leaves the channel.
        admin(6, 100002, 0, null);
        assertFalse(av.isFinishing());
        admin(6, 100001, 0, null);
        assertTrue(av.isFinishing());
        assertFalse(AiAiApplication.getInstance().getIsInChannel());
    }

    @Test
    public void hostOpensTheManFromTheRoomAndTheChat() throws Exception {
        signIn(1002);
        int room = call(1001, 1002, "calling").get("roomId").getAsInt();
        admin(1, room, 1001, null);
        AvActivity av = open(AvActivity.class, new Intent().putExtra(Constant.ROOM_ID, room));
        // Tapping the caller's name in the room opens the caller's profile with tUserId 1001.
        view(av, "小明").performClick();
        Intent profile = started(av, UserInfo_W_to_M_Activity.class);
        assertEquals(1001, profile.getLongExtra("tUserId", 0));
        final UserInfo_W_to_M_Activity man = open(UserInfo_W_to_M_Activity.class, profile);
        // On that profile the bottom bar becomes visible once loaded, while the video-call layout
        // stays hidden.
        waitFor(() -> man.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, man.findViewById(R.id.layout_av).getVisibility());
        // The chat peer "u1001" resolves to the same user, and tapping the name there opens the
        // same profile.
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("peer", "u1001"));
        view(chat, "小明").performClick();
        assertEquals(1001, started(chat, UserInfo_W_to_M_Activity.class).getLongExtra("tUserId", 0));
    }

    @Test
    public void coinShortageShowsTheRechargeDialog() throws Exception {
        signIn(1001);
        // A balance of 5 coins is too little for a call, so the calling screen closes with a toast
        // and the recharge dialog.
        server.user(1001).addProperty("aiCoin", 5);
        MainListActivity main = mainList();
        Calling_Man_Activity calling = open(Calling_Man_Activity.class, new Intent().putExtra("user", model(1002)));
        waitFor(calling::isFinishing);
        assertEquals("余额不足, 请先充值", ShadowToast.getTextOfLatestToast());
        android.app.AlertDialog recharge = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的余额不足, 是否去充值?", shadowOf(recharge).getMessage().toString());
        // The positive button leads to RechargeActivity, started from the main list.
        recharge.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started(main, RechargeActivity.class));
    }
}
