package com.torrotix.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesListTest extends MessagesTestBase {
    private static TIMManager tim = TIMManager.getInstance();

    static RecyclerView list(Activity activity, final int rows) throws Exception {
        final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.recyclerview_list);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void menListPinsAdminsHidesOthersAndOpensTheChat() throws Exception {
        signIn(1001);
        PropertiesUtil.getInstance().setString("u1002", JsonUtil.Object2Json(server.user(1002)));
        tim.receiveMessage(TIMConversationType.C2C, "u1002", custom("你好"));
        tim.receiveMessage(TIMConversationType.C2C, "u1002", custom("在吗"));
        tim.receiveMessage(TIMConversationType.C2C, "aiai_admin007", custom("客服"));
        tim.receiveMessage(TIMConversationType.C2C, "aiai_admin006", custom("欢迎"));
        tim.receiveMessage(TIMConversationType.C2C, "admin", custom("{}"));
        tim.receiveMessage(TIMConversationType.C2C, "aiai_admin008", custom("广告"));
        tim.getConversation(TIMConversationType.C2C, " ");

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rv = list(activity, 3);
        assertEquals("aiai_admin007", text(row(rv, 0), R.id.text_nick));
        assertEquals("aiai_admin006", text(row(rv, 1), R.id.text_nick));
        View user = row(rv, 2);
        assertEquals("小美", text(user, R.id.text_nick));
        assertEquals("在吗", text(user, R.id.text_last_msg));
        assertEquals("2", text(user, R.id.text_unread));
        assertEquals(0, tim.getConversation(TIMConversationType.C2C, "admin").getUnreadMessageNum());
        assertEquals(0, tim.getConversation(TIMConversationType.C2C, "aiai_admin008").getUnreadMessageNum());

        user.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1002", next.getStringExtra("peer"));
        TIMConversation conversation = tim.getConversation(TIMConversationType.C2C, "u1002");
        assertEquals(0, conversation.getUnreadMessageNum());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertEquals(Collections.singletonList("小美,你好,在吗").toString(), "[" + String.join(",", texts(chat.getWindow().getDecorView())) + "]");
        tim.receiveMessage(TIMConversationType.C2C, "u1002", custom("来了"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(chat.getWindow().getDecorView()).contains("来了"));
        assertEquals(0, conversation.getUnreadMessageNum());
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void advertPeerShowsOnlyWithMessageAdvertsAndOpensThem() throws Exception {
        tim.receiveMessage(TIMConversationType.C2C, "aiai_admin008", custom("广告"));
        AdvertDo ad = JsonUtil.Json2T("{\"advertId\":1,\"title\":\"充值送礼\"}", AdvertDo.class);
        AdvertUtil.getInstance().setAdverts(null, null, Collections.singletonList(ad));
        MessageGirlActivity activity = Robolectric.buildActivity(MessageGirlActivity.class).setup().get();
        RecyclerView rv = list(activity, 1);
        row(rv, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageAppActivity.class.getName(), next.getComponent().getClassName());
        MessageAppActivity app = Robolectric.buildActivity(MessageAppActivity.class, next).setup().get();
        assertTrue(texts(app.getWindow().getDecorView()).contains("充值送礼"));
    }

    @Test
    public void deleteAsksFirstThenRemovesConversationAndShowsNone() throws Exception {
        tim.receiveMessage(TIMConversationType.C2C, "u1003", custom("hi"));
        MessageGirlActivity activity = Robolectric.buildActivity(MessageGirlActivity.class).setup().get();
        RecyclerView rv = list(activity, 1);
        row(rv, 0).findViewById(R.id.btn_swipe_delete).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("u1003"));
        assertEquals(1, tim.getConversationCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, tim.getConversationCount());
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_list_none).getVisibility());
    }
}
