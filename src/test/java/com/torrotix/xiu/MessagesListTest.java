/*
 * Robolectric tests of the conversation list screens and what their rows lead to. They cover which
 * peers are pinned first, which are hidden, and which are shown with nick, last message and unread
 * count, along with opening a chat, opening the advert screen, and deleting conversations after a
 * confirmation dialog. Messages are injected with receive(), and rows are read through list() and
 * text(), which wait for the expected row count and lay the list out first. texts() gathers every
 * text in a view tree, and ProfilesTest also uses it.
 */
package com.torrotix.xiu;

import static com.tencent.TIMConversationType.C2C;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrotix.xiu.advert.activity.MessageAppActivity;
import com.torrotix.xiu.advert.model.AdvertDo;
import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.ui.activity.MessageActivity;
import com.torrotix.xiu.ui.activity.MessageGirlActivity;
import com.torrotix.xiu.ui.chat.ChatActivity;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PropertiesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class MessagesListTest extends MessagesTestBase {
    @Test
    public void menListPinsAdminsHidesOthersAndOpensTheChat() throws Exception {
        // Stores user 1002's profile JSON under the key u1002, so that row is expected to show the
        // nick 小美 rather than the peer id.
        PropertiesUtil.getInstance().setString("u1002", JsonUtil.Object2Json(server.user(1002)));
        // Sends six messages to five peers; u1002 gets two, which gives the unread count of 2
        // checked below.
        for (String peer : new String[]{"u1002", "u1002", "aiai_admin007", "aiai_admin006", "admin", "aiai_admin008"}) {
            receive(peer, peer + "的消息", false);
        }
        // Adds a conversation with the peer " " and no messages; it is not among the three rows
        // expected below.
        tim.getConversation(C2C, " ");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rv = list(activity, 3);
        // Rows 0 and 1 are the two admin peers in that order, and row 2 is u1002; admin and
        // aiai_admin008 are left out and, as checked next, end with nothing unread.
        assertEquals("aiai_admin007 aiai_admin006 小美 u1002的消息 2", text(rv, 0, R.id.text_nick) + " " + text(rv, 1, R.id.text_nick)
                + " " + text(rv, 2, R.id.text_nick) + " " + text(rv, 2, R.id.text_last_msg) + " " + text(rv, 2, R.id.text_unread));
        assertEquals(0, tim.getConversation(C2C, "admin").getUnreadMessageNum() + tim.getConversation(C2C, "aiai_admin008").getUnreadMessageNum());

        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName() + " u1002", next.getComponent().getClassName() + " " + next.getStringExtra("peer"));
        // Opening the chat marks u1002's conversation as read.
        assertEquals(0, tim.getConversation(C2C, "u1002").getUnreadMessageNum());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        // The list's unread badge is not hidden at once, so this waits for it to go.
        waitFor(() -> list(activity, 3).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text_unread).getVisibility() == View.GONE);
        receive("u1002", "来了", false);
        idle();
        // Tree order is the chat's nick label, the two earlier messages, then the new one; because
        // the chat is open, the new message leaves the unread count at 0.
        assertEquals("[小美, u1002的消息, u1002的消息, 来了]", texts(chat.getWindow().getDecorView()).toString());
        assertEquals(0, tim.getConversation(C2C, "u1002").getUnreadMessageNum());
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_swipe_delete).performClick();
        assertEquals("确定删除与小美的会话吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        resetIm(); // all deleted elsewhere: the reload empties the list
        // REFRESH_MESSAGE makes the list reload; list(activity, 0) then waits until it has no
        // rows.
        activity.sendBroadcast(new Intent("com.torrotix.xiu.REFRESH_MESSAGE"));
        list(activity, 0);
    }

    /**
     * Collects texts depth first: a TextView's own text, then each child's in order; the loop
     * condition stops at views that are not ViewGroups.
     */
    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void advertPeerShowsOnlyWithMessageAdvertsAndOpensThem() throws Exception {
        receive("aiai_admin008", "广告", false);
        // Supplies one message advert as the third argument; with it, MessageGirlActivity is
        // expected to show a single row that opens MessageAppActivity.
        AdvertUtil.getInstance().setAdverts(null, null, Collections.singletonList(JsonUtil.Json2T("{\"title\":\"充值送礼\"}", AdvertDo.class)));
        MessageGirlActivity activity = Robolectric.buildActivity(MessageGirlActivity.class).setup().get();
        list(activity, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageAppActivity.class.getName(), next.getComponent().getClassName());
        MessageAppActivity app = Robolectric.buildActivity(MessageAppActivity.class, next).setup().get();
        assertTrue(texts(app.getWindow().getDecorView()).contains("充值送礼"));
    }

    @Test
    public void deleteAsksFirstThenRemovesConversationAndShowsNone() throws Exception {
        receive("u1003", "hi", false);
        receive("u1004", "hi", false);
        MessageGirlActivity activity = Robolectric.buildActivity(MessageGirlActivity.class).setup().get();
        // Deletes the last row twice, with rows counting down from 2 to 1.
        for (int rows = 2; rows > 0; rows--) {
            RecyclerView rv = list(activity, rows);
            String nick = text(rv, rows - 1, R.id.text_nick);
            rv.findViewHolderForAdapterPosition(rows - 1).itemView.findViewById(R.id.btn_swipe_delete).performClick();
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定删除与" + nick + "的会话吗?", shadowOf(dialog).getMessage().toString());
            // Showing the dialog has not removed anything yet.
            assertEquals(rows, tim.getConversationCount());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // After the first delete, the remaining conversation is not the removed one; with rows
            // == 1 none remain, and || skips the lookup.
            assertTrue(rows == 1 || !nick.equals(tim.getConversationByIndex(0).getPeer()));
        }
        // Both counts must be 0, so a single check on their sum covers both.
        assertEquals(0, tim.getConversationCount() + ((RecyclerView) activity.findViewById(R.id.recyclerview_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_list_none).getVisibility());
    }
}
