package com.torrotix.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.tencent.TIMConversationType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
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

public class MessagesIncomingTest extends MessagesTestBase {
    private static TIMManager tim = TIMManager.getInstance();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainListActivity (whose next resume opens MainGirlActivity on CHANGE_MAIN) is built by [men-main]. */
    @Test
    public void userMessageIsNotifiedListedAndPassedVerificationSetsAuth() throws Exception {
        signIn(1003);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        idle();
        broadcasts();
        tim.receiveMessage(TIMConversationType.C2C, "u1001", custom("你好"));
        assertEquals(Arrays.asList("com.torrotix.xiu.NEW_MESSAGE"), broadcasts());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        RecyclerView rv = MessagesListTest.list(messages, 1);
        assertEquals("1", MessagesListTest.text(MessagesListTest.row(rv, 0), R.id.text_unread));

        tim.receiveMessage(TIMConversationType.C2C, "aiai_admin007", custom("恭喜你通过了审核, 快去接单吧"));
        assertTrue(broadcasts().contains("com.torrotix.xiu.CHANGE_MAIN"));
        assertEquals(AuthStateEnum.AUTH.getType(), F.user.getAuth());
        assertEquals(AuthStateEnum.AUTH.getType(), UserDao.getInstance(RuntimeEnvironment.getApplication()).getUser().getAuth());
    }

    @Test
    public void failedVerificationSetsNotAuthAndBadDataIsIgnored() {
        signIn(1003).setAuth(AuthStateEnum.AUTHING.getType());
        tim.receiveMessage(TIMConversationType.C2C, "aiai_admin007", raw("不是json"));
        tim.receiveMessage(TIMConversationType.C2C, "aiai_admin007", raw("{\"body\":{\"contentType\":9,\"content\":\"未通过审核\"}}"));
        assertEquals(AuthStateEnum.AUTHING.getType(), F.user.getAuth());
        broadcasts();
        tim.receiveMessage(TIMConversationType.C2C, "aiai_admin007", custom("很遗憾, 您未通过审核"));
        assertEquals(Arrays.asList("com.torrotix.xiu.NEW_MESSAGE", "com.torrotix.xiu.CHANGE_MAIN_AUTH_BTN"), broadcasts());
        assertEquals(AuthStateEnum.NOT_AUTH.getType(), UserDao.getInstance(RuntimeEnvironment.getApplication()).getUser().getAuth());
        assertEquals(3, tim.getConversation(TIMConversationType.C2C, "aiai_admin007").getUnreadMessageNum());
    }

    @Test
    public void groupMessagesAndKicksAreBroadcast() {
        broadcasts();
        TIMTextElem text = new TIMTextElem();
        text.setText("大家好");
        tim.receiveMessage(TIMConversationType.Group, "g1", text);
        tim.receiveMessage(TIMConversationType.System, "", new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE, "42"));
        assertEquals(Arrays.asList("com.torrotix.xiu.RECEIVE_GROUP_MESSAGE", "com.torrotix.xiu.RECEIVE_GROUP_MESSAGE_KICK"), broadcasts());
        assertEquals(42L, lastBroadcast().getLongExtra("groupId", 0));
    }

    /** MainListActivity's receiver turns these into reLogin(); that screen is built by [men-main]. */
    @Test
    public void forceOfflineAndExpiredSignatureAreBroadcast() {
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
        idle();
        assertEquals(before + 1, MCTIMMessageListener.getInstance().countObservers());
    }
}
