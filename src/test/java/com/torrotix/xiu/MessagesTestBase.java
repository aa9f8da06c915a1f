/*
 * Per-test reset and helpers for the messaging tests. tim is the static TIMManager singleton, so
 * resetIm clears all its conversations, the adverts and the stored room id before each test.
 * receive() and elem() build incoming custom messages, and broadcasts() drains the app's recorded
 * broadcast actions and remembers the newest intent. list() waits for a row count and lays the
 * RecyclerView out so that text() can find its view holders.
 */
package com.torrotix.xiu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.torrotix.xiu.IM.listener.MCTIMMessageListener;
import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PropertiesUtil;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** IM state reset per test (the TIM stand-in and the listener are static), plus message helpers. */
public abstract class MessagesTestBase extends AppTestBase {
    static final TIMManager tim = TIMManager.getInstance();
    /**
     * Only broadcasts() sets this and nothing clears it, so it can still hold an intent from an
     * earlier test.
     */
    private static Intent last;

    @Before
    public void resetIm() {
        // Always deletes index 0, since each delete shifts the rest down; the loop stops once the
        // count reaches 0.
        while (tim.getConversationCount() > 0) {
            tim.deleteConversationAndLocalMsgs(tim.getConversationByIndex(0).getType(), tim.getConversationByIndex(0).getPeer());
        }
        AdvertUtil.getInstance().setAdverts(null, null, null);
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 0);
        // Makes sure the MCTIMMessageListener singleton exists before a test sends messages.
        MCTIMMessageListener.getInstance();
    }

    static UserModel signIn(long id) {
        F.user = JsonUtil.Json2T(server.signIn(server.user(id)).toString(), UserModel.class);
        F.user.setIsMe(true);
        // The user returned by saveOrUpdateUser replaces F.user and is also returned, so callers
        // can change it further.
        return F.user = UserDao.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateUser(F.user);
    }

    /** An incoming custom message {"body":{"contentType":1,"content":...}} in UTF-8, or raw bytes when raw. */
    static void receive(String peer, String content, boolean raw) {
        tim.receiveMessage(TIMConversationType.C2C, peer, elem(content, raw));
    }

    static TIMCustomElem elem(String content, boolean raw) {
        // Object2Json escapes the content as a JSON string, so 你好 becomes
        // {"body":{"contentType":1,"content":"你好"}}; with raw set, the content's own UTF-8 bytes
        // are sent instead.
        String body = "{\"contentType\":1,\"content\":" + JsonUtil.Object2Json(content) + "}";
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData((raw ? content : "{\"body\":" + body + "}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return elem;
    }

    /** The actions broadcast since the last call; last() is the newest intent. */
    static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(i.getAction());
            last = i;
        }
        // Clearing makes the next call return only the broadcasts sent after this one.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        return actions;
    }

    static Intent last() {
        return last;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The conversation list once it has rows rows, laid out. */
    static RecyclerView list(android.app.Activity activity, final int rows) throws Exception {
        final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.recyclerview_list);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        // Without a measure and layout, the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }
}
