/*
 * Feeds admin socket commands into the app's IM handling and checks which broadcast each command
 * type sends and what shared state it sets: the room id in PropertiesUtil, F.user_consumed and
 * F.user_serve, follow flags and the video keys. admin builds the command JSON, calls broadcasts()
 * once and drops the result, delivers the command with receive, and returns only the actions that
 * followed. Some commands must match the current call: a type 2 cancel counts when it comes from
 * that call's caller, while types 5 and 6 count only for the stored room.
 */
package com.torrotix.xiu;

import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torrotix.xiu.model.SystemMsgModel;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PropertiesUtil;

import org.junit.Test;

import java.util.List;

public class MessagesAdminTest extends MessagesTestBase {
    /** Delivers an admin command (SystemMsgModel JSON) and returns the actions it broadcast. */
    static List<String> admin(int socketType, int room, long userId, String extra) {
        // userId 0 adds no user object; otherwise the server's others-view of that user is
        // embedded under "user".
        String user = userId == 0 ? "" : ",\"user\":" + stub.server.StubServer.othersView(server.user(userId));
        broadcasts();
        // extra is raw JSON members appended after the fixed fields, such as "follow":true.
        receive("admin", "{\"socketType\":" + socketType + ",\"roomNum\":" + room + user + (extra == null ? "" : "," + extra) + "}", false);
        return broadcasts();
    }

    static int room() {
        // The stored room id, 0 when none is set.
        return PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.ROOM_ID, 0);
    }

    @Test
    public void hostGetsInviteThenCancelOrOvertime() {
        signIn(1002);
        // Type 1 to host 1002 from caller 1001 in room 77 sends one invite carrying RoomNum 77,
        // saves the room, makes the caller F.user_consumed and the host F.user_serve, stores the
        // follow flag and caches the caller's profile under u1001.
        assertEquals(singletonList("com.torrotix.xiu.SENDER_VIDEO_INVITE"), admin(1, 77, 1001, "\"follow\":true"));
        assertEquals(77, last().getIntExtra("RoomNum", 0));
        assertEquals(77, room());
        assertEquals(1001, F.user_consumed.getUserId());
        assertSame(F.user, F.user_serve);
        assertEquals(true, F.attenMap.get(1001L));
        assertEquals("小明", JsonUtil.Json2T(PropertiesUtil.getInstance().getString("u1001", ""), UserModel.class).getNick());
        // another caller in another room: ignored
        assertEquals(emptyList(), admin(2, 78, 1004, null));
        assertEquals(77, room());
        // The same caller's cancel counts even with room 78: the refusal is sent and the room
        // resets to 0.
        assertEquals(singletonList("com.torrotix.xiu.SENDER_REFUSE_VIDEO"), admin(2, 78, 1001, null));
        assertEquals(0, room());
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 79);
        // Type 3 for the stored room 79 also refuses and clears the room.
        assertEquals(singletonList("com.torrotix.xiu.SENDER_REFUSE_VIDEO"), admin(3, 79, 1001, null));
        assertEquals(0, room());
    }

    @Test
    public void callerGetsReplyRefusalAndEnd() {
        signIn(1001);
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 55);
        // As caller, type 4 for the stored room 55 is the host's reply: 1002 becomes F.user_serve,
        // both keys are stored, and the follow flag is false when extra carries no follow.
        assertEquals(singletonList("com.torrotix.xiu.RECEIVER_AGREE_VIDEO"), admin(4, 55, 1002, "\"channelKey\":\"ck55\",\"recordKey\":\"rk55\""));
        assertEquals(1002, F.user_serve.getUserId());
        assertSame(F.user, F.user_consumed);
        assertEquals("ck55 rk55 false", F.Agora_VendorKey + " " + F.Agora_RecordingKey + " " + F.attenMap.get(1002L));
        // Room 56 does not match the stored 55, so types 5 and 6 are ignored there; for 55 the
        // refusal overwrites the channel key and type 6 ends the call.
        assertEquals(emptyList(), admin(5, 56, 0, null));
        assertEquals(singletonList("com.torrotix.xiu.RECEIVER_REFUSE_VIDEO"), admin(5, 55, 0, "\"channelKey\":\"ck2\""));
        assertEquals("ck2", F.Agora_VendorKey);
        assertEquals(emptyList(), admin(6, 56, 0, null));
        assertEquals(singletonList("com.torrotix.xiu.QUIT_VIDEO"), admin(6, 55, 0, null));
    }

    @Test
    public void gameEvaluateAndUserInfoCommandsAreBroadcastUnknownAndBadOnesIgnored() {
        signIn(1001);
        // Types 9 to 13 each pass on as a single broadcast, with mid or the SystemMsgModel as
        // extras.
        assertEquals(singletonList("com.torrotix.xiu.CREATE_MORRA"), admin(9, 1, 0, "\"mid\":8"));
        assertEquals(8L, last().getLongExtra("mid", 0));
        assertEquals(singletonList("com.torrotix.xiu.MORRA_RESULT"), admin(10, 1, 0, "\"content\":\"石头\""));
        assertEquals("石头", ((SystemMsgModel) last().getSerializableExtra("Message")).getContent());
        assertEquals(singletonList("com.torrotix.xiu.FINISH_GAME"), admin(11, 1, 0, null));
        assertEquals(singletonList("com.torrotix.xiu.NEED_EVALUATE"), admin(12, 1, 0, null));
        assertEquals(singletonList("com.torrotix.xiu.NEED_UPDATE_USER_INFO"), admin(13, 1, 0, null));
        // no video screen open: chat and gift do nothing; unknown type, missing user, bad JSON neither
        assertEquals(emptyList(), admin(7, 1, 0, null));
        assertEquals(emptyList(), admin(99, 1, 0, null));
        // Type 1 without a user is dropped.
        assertEquals(emptyList(), admin(1, 1, 0, null));
        // Malformed JSON and a JSON array are both dropped without any broadcast, and the room
        // stays 0.
        receive("admin", "{bad", true);
        receive("admin", "[1]", false);
        assertEquals(emptyList(), broadcasts());
        assertEquals(0, room());
    }
}
