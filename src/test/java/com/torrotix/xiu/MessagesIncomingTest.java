/*
 * Robolectric tests that feed incoming IM events through the shared TIMManager and check how the
 * app reacts: which broadcast actions it sends and in what order, whether it posts a notification,
 * the unread count on the conversation list, and how admin verdict messages set the signed-in
 * user's auth state in F.user and in the stored user. Each test calls broadcasts() before sending
 * its events, which drains earlier actions so its assertions see only what those events caused.
 */
package com.torrotix.xiu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.TIMConversationType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMTextElem;
import com.torrotix.xiu.IM.listener.MCTIMMessageListener;
import com.torrotix.xiu.IM.listener.MCTIMUserStatusListener;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.ui.activity.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** MainListActivity, which reacts to CHANGE_MAIN (MainGirlActivity on resume) and FORCEOFFLINE (reLogin), is built by MenMainTest. */
public class MessagesIncomingTest extends MessagesTestBase {
    /**
     * Reads auth from the user saved through UserDao, so a test can check the stored value
     * separately from F.user.
     */
    static int storedAuth() {
        return UserDao.getInstance(RuntimeEnvironment.getApplication()).getUser().getAuth();
    }

    @Test
    public void userMessageIsNotifiedListedAndPassedVerificationSetsAuth() throws Exception {
        signIn(1003);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        idle();
        // Drops the broadcasts sent during sign-in and activity setup, so only those caused by the
        // message below remain.
        broadcasts();
        receive("u1001", "你好", false);
        assertEquals(Arrays.asList("com.torrotix.xiu.NEW_MESSAGE"), broadcasts());
        assertEquals(1, shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // The single row, for u1001, shows one unread message.
        assertEquals("1", text(list(messages, 1), 0, R.id.text_unread));

        // An approval text from aiai_admin007 adds CHANGE_MAIN after NEW_MESSAGE and sets auth to
        // AUTH both in memory and in storage.
        receive("aiai_admin007", "恭喜你通过了审核, 快去接单吧", false);
        assertEquals(Arrays.asList("com.torrotix.xiu.NEW_MESSAGE", "com.torrotix.xiu.CHANGE_MAIN"), broadcasts());
        assertEquals(AuthStateEnum.AUTH.getType(), F.user.getAuth());
        assertEquals(AuthStateEnum.AUTH.getType(), storedAuth());
    }

    @Test
    public void failedVerificationSetsNotAuthAndBadDataIsIgnored() {
        signIn(1003).setAuth(AuthStateEnum.AUTHING.getType());
        // With raw set, these bytes are sent unwrapped, with contentType 9; auth stays AUTHING, so
        // this message is not taken as a verdict.
        receive("aiai_admin007", "{\"body\":{\"contentType\":9,\"content\":\"未通过审核\"}}", true);
        assertEquals(AuthStateEnum.AUTHING.getType(), F.user.getAuth());
        broadcasts();
        // one message: no body, no JSON, then the verdict, which is still read
        tim.receiveMessage(TIMConversationType.C2C, "aiai_admin007", elem("{}", true), elem("不是json", true), elem("很遗憾, 您未通过审核", false));
        assertEquals(Arrays.asList("com.torrotix.xiu.NEW_MESSAGE", "com.torrotix.xiu.CHANGE_MAIN_AUTH_BTN"), broadcasts());
        assertEquals(AuthStateEnum.NOT_AUTH.getType(), storedAuth());
        // The unread count is two: the raw message sent above and the three-element message, each
        // counted once.
        assertEquals(2, tim.getConversation(TIMConversationType.C2C, "aiai_admin007").getUnreadMessageNum());
    }

    @Test
    public void groupMessagesAndKicksAreBroadcast() {
        broadcasts();
        tim.receiveMessage(TIMConversationType.Group, "g1", new TIMTextElem());
        tim.receiveMessage(TIMConversationType.System, "", new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE, "42"));
        assertEquals(Arrays.asList("com.torrotix.xiu.RECEIVE_GROUP_MESSAGE", "com.torrotix.xiu.RECEIVE_GROUP_MESSAGE_KICK"), broadcasts());
        // last() is the kick intent, since it is the newest one drained, and its groupId arrives
        // as a long.
        assertEquals(42L, last().getLongExtra("groupId", 0));
    }

    @Test
    public void forceOfflineAndExpiredSignatureAreBroadcast() {
        // Creates the status listener singleton before the events below fire.
        MCTIMUserStatusListener.getInstance();
        broadcasts();
        tim.forceOffline();
        tim.expireUserSig();
        assertEquals(Arrays.asList("com.torrotix.xiu.FORCEOFFLINE", "com.torrotix.xiu.USERSIGEXPIRED"), broadcasts());
    }

    @Test
    public void loginSuccessStartsTheAdminPresenter() {
        int before = MCTIMMessageListener.getInstance().countObservers();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constant.LOGIN_SUCCES));
        // Runs the looper so the broadcast is delivered; handling it adds one observer to the
        // message listener.
        idle();
        assertEquals(before + 1, MCTIMMessageListener.getInstance().countObservers());
    }
}
