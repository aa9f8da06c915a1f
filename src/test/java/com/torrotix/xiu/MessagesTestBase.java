package com.torrotix.xiu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonObject;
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

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** IM state reset per test (the TIM stand-in and the listener are static), plus message builders. */
public abstract class MessagesTestBase extends AppTestBase {
    @Before
    public void resetIm() {
        TIMManager tim = TIMManager.getInstance();
        while (tim.getConversationCount() > 0) {
            tim.deleteConversationAndLocalMsgs(tim.getConversationByIndex(0).getType(), tim.getConversationByIndex(0).getPeer());
        }
        AdvertUtil.getInstance().setAdverts(null, null, null);
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 0);
        MCTIMMessageListener.getInstance();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    static UserModel signIn(long id) {
        F.user = JsonUtil.Json2T(server.signIn(server.user(id)).toString(), UserModel.class);
        F.user.setIsMe(true);
        F.user = UserDao.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateUser(F.user);
        return F.user;
    }

    /** A custom elem as the app sends it: {"body":{"contentType":1,"content":...}} in UTF-8. */
    static TIMCustomElem custom(String content) {
        JsonObject body = new JsonObject();
        body.addProperty("contentType", 1);
        body.addProperty("content", content);
        JsonObject chat = new JsonObject();
        chat.add("body", body);
        return raw(chat.toString());
    }

    static TIMCustomElem raw(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(Charset.forName("UTF-8")));
        return elem;
    }

    private static Intent last;

    /** The actions broadcast since the last call. */
    static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(i.getAction());
            last = i;
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        return actions;
    }

    /** The last intent that broadcasts() returned. */
    static Intent lastBroadcast() {
        return last;
    }
}
