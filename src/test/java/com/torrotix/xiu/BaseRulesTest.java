/*
 * Robolectric tests, run against the stub server, of rules shared across the app. They cover
 * BaseActivity's list of open screens and its re-login path, PropertiesUtil storage, UserDao
 * keeping one signed-in user, and the callbacks AiaiBaseTask chooses. Probe records each callback
 * name in order, and each task case waits for "after" before comparing the list. AppTestBase
 * resets the server data and the signed-in user before every test.
 */
package com.torrotix.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.AiaiBaseTask;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.LoginActivity;
import com.torrotix.xiu.ui.activity.RechargeActivity;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PropertiesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

public class BaseRulesTest extends AppTestBase {
    @Test
    public void activityListFindsNewestAndClearsAllButOne() {
        // Two screens of the same class are built, so getActivity has to choose between them; the
        // later one is expected.
        RechargeActivity older = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RechargeActivity newer = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertSame(newer, BaseActivity.getActivity(RechargeActivity.class));
        // The application's current activity is the one set up last, here the login screen.
        assertSame(login, AiAiApplication.getInstance().getCurrentActivity());
        // Every tracked screen except login is expected to be finishing after this call.
        BaseActivity.clearAllExcept(login);
        assertTrue(older.isFinishing() && newer.isFinishing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void reLoginOpensLoginThatClosesTheRest() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // reLogin only starts the login screen. The recharge screen finishes once that login
        // activity is set up from the started intent.
        recharge.reLogin();
        android.content.Intent next = Shadows.shadowOf(recharge).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void propertiesKeepValuesAndGiveDefaults() {
        PropertiesUtil p = PropertiesUtil.getInstance();
        // HOT_LIST_TIP is not written in this test, so the default passed in, true, comes back.
        assertTrue(p.getBoolean(PropertiesUtil.SpKey.HOT_LIST_TIP, true));
        p.setInt(PropertiesUtil.SpKey.ROOM_ID, 42);
        // A plain string key works the same way as the SpKey constants.
        p.setString("u1002", "{}");
        p.setBoolean(PropertiesUtil.SpKey.VIDEO_TIP, false);
        assertEquals(42, p.getInt(PropertiesUtil.SpKey.ROOM_ID, 0));
        assertEquals("{}", p.getString("u1002", null));
        assertFalse(p.getBoolean(PropertiesUtil.SpKey.VIDEO_TIP, true));
    }

    @Test
    public void userDaoKeepsOneSignedInUser() {
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        UserModel a = JsonUtil.Json2T("{\"userId\":1,\"nick\":\"a\",\"isMe\":true}", UserModel.class);
        UserModel b = JsonUtil.Json2T("{\"userId\":2,\"nick\":\"b\",\"isMe\":true}", UserModel.class);
        // Both users are flagged isMe. After user 2 is saved, getUser returns user 2 and not user
        // 1, and saveOrUpdateUser returns the saved model.
        dao.saveOrUpdateUser(a);
        assertEquals("b", dao.saveOrUpdateUser(b).getNick());
        assertEquals(2, dao.getUser().getUserId());
    }

    /** A heartbeat-like task that records which of the base's paths it took. */
    static class Probe extends AiaiBaseTask {
        /**
         * Callback names in the order the task base ran them, for example [success, after].
         */
        final List<String> calls = new ArrayList<>();
        final String url;

        Probe(String url) {
            this.url = url;
        }

        void send() {
            request(true);
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void doSuccess(ViewResult data) {
            calls.add("success");
        }

        @Override
        public void doFail(ViewResult data, String info) {
            calls.add("fail:" + info);
        }

        @Override
        public void doLogin() {
            calls.add("login");
        }

        @Override
        public void doAfter() {
            calls.add("after");
        }
    }

    @Test
    public void taskBaseTakesSuccessFailureAndLoginPaths() throws Exception {
        // F.user is null after the reset, so the heartbeat takes the login path, and neither
        // doSuccess nor doFail runs.
        final Probe notLoggedIn = new Probe(BaseService.HEART_BEAT);
        notLoggedIn.send();
        waitFor(() -> notLoggedIn.calls.contains("after"));
        assertEquals("[login, after]", notLoggedIn.calls.toString());

        // The server's sign-in answer for user 1001, stored in F.user, lets the same heartbeat
        // succeed.
        F.user = JsonUtil.Json2T(server.signIn(server.user(1001)).toString(), UserModel.class);
        final Probe ok = new Probe(BaseService.HEART_BEAT);
        ok.send();
        waitFor(() -> ok.calls.contains("after"));
        assertEquals("[success, after]", ok.calls.toString());
        // The server marks the heartbeat on the user's row.
        assertTrue(server.user(1001).has("lastBeat"));

        final Probe unknown = new Probe("no/such");
        unknown.send();
        waitFor(() -> unknown.calls.contains("after"));
        // The server's own error text for the unknown path reaches doFail unchanged.
        assertEquals("[fail:unknown request /no/such, after]", unknown.calls.toString());

        // Port 1 on loopback is not expected to accept connections. The base then reports the
        // network failure text and still calls doAfter.
        F.PROXY_SERVER_URL = "http://127.0.0.1:1/";
        final Probe down = new Probe(BaseService.HEART_BEAT);
        down.send();
        waitFor(() -> down.calls.contains("after"));
        assertEquals("[fail:网络连接失败, after]", down.calls.toString());
    }
}
