package com.torrotix.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.torrotix.xiu.model.SystemMsgModel;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PropertiesUtil;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class MessagesAdminTest extends MessagesTestBase {

    /** Delivers an admin command and returns the actions it broadcast. */
    static List<String> admin(int socketType, int room, Long userId, String extra) {
        JsonObject m = JsonUtil.Json2T("{" + (extra == null ? "" : extra + ",") + "\"socketType\":" + socketType
                + ",\"roomNum\":" + room + "}", JsonObject.class);
        if (userId != null) {
            m.add("user", publicUser(userId));
        }
        broadcasts();
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "admin", custom(m.toString()));
        return broadcasts();
    }

    static JsonObject publicUser(long id) {
        return stub.server.StubServer.othersView(server.user(id));
    }

    static int room() {
        return PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.ROOM_ID, 0);
    }

    @Test
    public void hostGetsInviteThenCancelOrOvertime() {
        signIn(1002);
        assertEquals(Collections.singletonList("com.torrotix.xiu.SENDER_VIDEO_INVITE"), admin(1, 77, 1001L, "\"follow\":true"));
        assertEquals(77, lastBroadcast().getIntExtra("RoomNum", 0));
        assertEquals(77, room());
        assertEquals(1001, F.user_consumed.getUserId());
        assertSame(F.user, F.user_serve);
        assertTrue(F.attenMap.get(1001L));
        assertEquals("小明", JsonUtil.Json2T(PropertiesUtil.getInstance().getString("u1001", ""), UserModel.class).getNick());
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "admin").getUnreadMessageNum());

        // another caller and room: ignored while the one being called stays
        assertEquals(Collections.emptyList(), admin(2, 78, 1004L, null));
        assertEquals(77, room());
        assertEquals(Collections.singletonList("com.torrotix.xiu.SENDER_REFUSE_VIDEO"), admin(2, 78, 1001L, null));
        assertEquals(0, room());

        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 79);
        assertEquals(Collections.singletonList("com.torrotix.xiu.SENDER_REFUSE_VIDEO"), admin(3, 79, 1001L, null));
        assertEquals(0, room());
    }

    @Test
    public void callerGetsReplyRefusalAndEnd() {
        signIn(1001);
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 55);
        assertEquals(Collections.singletonList("com.torrotix.xiu.RECEIVER_AGREE_VIDEO"),
                admin(4, 55, 1002L, "\"follow\":false,\"channelKey\":\"ck55\",\"recordKey\":\"rk55\""));
        assertEquals(1002, F.user_serve.getUserId());
        assertSame(F.user, F.user_consumed);
        assertEquals("ck55", F.Agora_VendorKey);
        assertEquals("rk55", F.Agora_RecordingKey);
        assertEquals(Boolean.FALSE, F.attenMap.get(1002L));

        assertEquals(Collections.emptyList(), admin(5, 56, null, null));
        assertEquals(Collections.singletonList("com.torrotix.xiu.RECEIVER_REFUSE_VIDEO"), admin(5, 55, null, "\"channelKey\":\"ck2\""));
        assertEquals("ck2", F.Agora_VendorKey);

        assertEquals(Collections.emptyList(), admin(6, 56, null, null));
        assertEquals(Collections.singletonList("com.torrotix.xiu.QUIT_VIDEO"), admin(6, 55, null, null));
    }

    @Test
    public void gameEvaluateAndUserInfoCommandsAreBroadcastUnknownAndBadOnesIgnored() {
        signIn(1001);
        assertEquals(Collections.singletonList("com.torrotix.xiu.CREATE_MORRA"), admin(9, 1, null, "\"mid\":8"));
        assertEquals(8L, lastBroadcast().getLongExtra("mid", 0));
        assertEquals(Collections.singletonList("com.torrotix.xiu.MORRA_RESULT"), admin(10, 1, null, "\"mid\":8,\"content\":\"石头\""));
        assertEquals("石头", ((SystemMsgModel) lastBroadcast().getSerializableExtra("Message")).getContent());
        assertEquals(Collections.singletonList("com.torrotix.xiu.FINISH_GAME"), admin(11, 1, null, null));
        assertEquals(Collections.singletonList("com.torrotix.xiu.NEED_EVALUATE"), admin(12, 1, null, "\"content\":\"{}\""));
        assertEquals(Collections.singletonList("com.torrotix.xiu.NEED_UPDATE_USER_INFO"), admin(13, 1, null, null));
        // no video screen open: chat and gift do nothing
        assertEquals(Collections.emptyList(), admin(7, 1, null, null));
        assertEquals(Collections.emptyList(), admin(99, 1, null, null));
        assertEquals(Collections.emptyList(), admin(1, 1, null, null));
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "admin", raw("{bad"), custom("[1]"));
        assertEquals(Collections.emptyList(), broadcasts());
        assertEquals(0, room());
    }
}
