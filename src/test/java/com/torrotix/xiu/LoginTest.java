/*
 * Drives the login screen and the screens around it under Robolectric against the test server, and
 * checks where each sign-in path lands. Each test builds a fresh LoginActivity with login() and
 * enters credentials with type(), which also presses the login button. It then polls with waitFor
 * until the activity finishes or a toast appears, and inspects the next started activity, the
 * stored UserModel, the global F.user and the broadcasts sent to the application. Later tests
 * write a saved session straight through UserDao to exercise automatic login, and chain
 * registration or password reset into a following login.
 */
package com.torrotix.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.ui.activity.ForgetPasswordOneActivity;
import com.torrotix.xiu.ui.activity.LoginActivity;
import com.torrotix.xiu.ui.activity.MainActivity;
import com.torrotix.xiu.ui.activity.MainGirlActivity;
import com.torrotix.xiu.ui.activity.MainListActivity;
import com.torrotix.xiu.ui.activity.Register_Simple_Activity;
import com.torrotix.xiu.util.JsonUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTestBase {
    /**
     * setup() runs the activity through create, start and resume, so its views exist and their
     * click listeners are bound before type() uses them.
     */
    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and presses login in one step without waiting: the input checks show their
     * toast at once, but a real sign-in answers asynchronously, so callers poll with waitFor.
     */
    private void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.loginAccount)).setText(phone);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Returns the action of every broadcast the application has sent so far, in send order; the
     * shadow keeps the whole history, so a later call still holds the earlier actions.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @After
    public void restoreAccounts() {
        // Only the QQ auth-error test sets this property; clearing it after every test keeps that
        // value out of the next one.
        System.clearProperty("sharesdk.accounts");
    }

    @Test
    public void manLogsInByPhoneToMainScreenAndIm() throws Exception {
        final LoginActivity login = login();
        type(login, "13800000001", "123456");
        // Sign-in completes asynchronously, so the test polls until the login screen finishes
        // itself before reading the intent it started.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserModel stored = UserDao.getInstance(login).getUser();
        assertEquals(1001, stored.getUserId());
        // The token is checked three ways: the DAO copy, the in-memory F.user and the server
        // record for 1001 must all agree.
        assertEquals(stored.getToken(), F.user.getToken());
        assertEquals(server.user(1001).get("token").getAsString(), F.user.getToken());
        // The IM login name is the user id prefixed with "u": user 1001 gives u1001, the same form
        // used for the peer below.
        assertEquals("u1001", TIMManager.getInstance().getLoginUser());
        assertTrue(broadcasts().contains(Constant.LOGIN_SUCCES));
        // the sign-in registered the message listener: a user's message now reaches the app
        TIMTextElem text = new TIMTextElem();
        text.setText("你好");
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "u1002", text);
        // The list still holds LOGIN_SUCCES from the sign-in, so this only shows that NEW_MESSAGE
        // was added after the injected message.
        assertTrue(broadcasts().contains(Constant.NEW_MESSAGE));
    }

    @Test
    public void verifiedHostLandsOnHostScreen() throws Exception {
        final LoginActivity login = login();
        type(login, "13800000002", "123456");
        waitFor(login::isFinishing);
        // Phone 13800000002 belongs to a verified host, and such a sign-in opens MainGirlActivity
        // instead of MainActivity.
        assertEquals(MainGirlActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inputChecksStopBeforeAnyRequest() {
        LoginActivity login = login();
        // Each row is phone, password, expected toast: an empty phone, a password of one space
        // (still treated as empty), a letter in the phone, an eleven-digit number starting with
        // 12, and a ten-digit number starting with 13.
        String[][] cases = {{"", "123456", "账号或密码不能为空"}, {"13800000001", " ", "账号或密码不能为空"},
                {"1380000000a", "123456", "账号必须为数字哦~"}, {"12800000001", "123456", "请输入正确的手机号码~"},
                {"1380000000", "123456", "请输入正确的手机号码~"}};
        for (String[] c : cases) {
            type(login, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // No dialog may appear for any row: valid input shows a progress dialog while the
            // request runs, so a null latest dialog proves each check stopped before any request.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void wrongPasswordOrUnknownPhoneShowsWhy() throws Exception {
        LoginActivity login = login();
        // Right phone, wrong password: the progress dialog shows while the request runs and hides
        // when the answer arrives, after which the error toast is read.
        type(login, "13800000001", "654321");
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(login, "13900000009", "123456");
        // Waiting on this exact toast text, rather than on the dialog, keeps the earlier
        // wrong-password toast from satisfying the wait.
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Neither failure may leave a signed-in user in F.user, and the login screen stays open.
        assertNull(F.user);
    }

    @Test
    public void qqAccountSignsInTheUserWithThatQqId() throws Exception {
        final LoginActivity login = login();
        // The QQ account returned for this click is already tied to user 1004 on the server, so
        // F.user becomes that user.
        login.findViewById(R.id.QQ_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(1004, F.user.getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatAccountNewToTheBackEndGetsANewUser() throws Exception {
        final LoginActivity login = login();
        login.findViewById(R.id.WX_login).performClick();
        waitFor(login::isFinishing);
        // The WeChat openid WX-OPENID-2002 has no user on the server yet; the new user takes its
        // nick and sex 2 from the account, and the server row found by that openid in the webchat
        // column must carry the same userId.
        assertEquals("微信小红", F.user.getNick());
        assertEquals(2, F.user.getSex());
        assertEquals(F.user.getUserId(), server.find("users", "webchat", "WX-OPENID-2002").get("userId").getAsLong());
    }

    @Test
    public void qqWithoutStandInAccountShowsAuthError() {
        // With the property naming no-such-file, QQ authorisation fails; restoreAccounts clears it
        // again after the test.
        System.setProperty("sharesdk.accounts", "no-such-file");
        LoginActivity login = login();
        login.findViewById(R.id.QQ_login).performClick();
        // A single drain of the main looper is enough for the auth_error toast here, so no waitFor
        // is used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordAndRegisterOpenTheirScreens() {
        LoginActivity login = login();
        // Both links open their screens synchronously, so the next started intent can be read
        // straight after each click.
        login.findViewById(R.id.forget_password_tv).performClick();
        assertEquals(ForgetPasswordOneActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.regist).performClick();
        assertEquals(Register_Simple_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginRenewsSessionOrOffersRetry() throws Exception {
        // Saves user 1001 as the local "me" record, as a successful earlier login would, without
        // going through LoginActivity.
        UserModel me = JsonUtil.Json2T(server.signIn(server.user(1001)).toString(), UserModel.class);
        me.setIsMe(true);
        UserDao.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateUser(me);
        // aiCoin changes to 480 on the server after the save, so the value can only reach F.user
        // if the automatic login fetches fresh user data.
        server.user(1001).addProperty("aiCoin", 480);
        // Granted up front; with a permission denied, MainActivity starts PermissionsActivity
        // instead (see the permission test in MenMainTest).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
        Robolectric.buildActivity(MainListActivity.class).setup();
        waitFor(() -> F.user.getAiCoin() == 480);
        // The renewed session keeps the token that was saved.
        assertEquals(me.getToken(), F.user.getToken());

        // With the proxy URL on port 1 of the loopback address the second start's automatic login
        // cannot reach the server, and the test expects a retry AlertDialog to be showing.
        F.PROXY_SERVER_URL = "http://127.0.0.1:1/";
        Robolectric.buildActivity(MainListActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedSessionStartsLoginOnce() throws Exception {
        UserModel me = JsonUtil.Json2T(server.signIn(server.user(1001)).toString(), UserModel.class);
        me.setIsMe(true);
        F.user = UserDao.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateUser(me);
        // This second server sign-in comes after the save, so F.user still carries the token from
        // the first response; that is the refused session this test needs.
        server.signIn(server.user(1001));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Intent> logins = new ArrayList<>();
        // Rather than stopping at the first event, the loop runs the full two seconds, taking
        // every started intent on each poll, so a second LoginActivity started by another refused
        // request would also be counted.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(LoginActivity.class.getName())) {
                logins.add(i);
            }
            return System.currentTimeMillis() > end;
        });
        assertEquals(1, logins.size());
        // The one login intent must ask, through the isCloseAll extra, for the other screens to
        // close.
        assertTrue(logins.get(0).getBooleanExtra("isCloseAll", false));
    }

    @Test
    public void registeredPhoneSignsInAndIsNotRegisteredTwice() throws Exception {
        Register_Simple_Activity register = Robolectric.buildActivity(Register_Simple_Activity.class).setup().get();
        // Registers a new phone with password abc123 through the simple form; the screen closes
        // once the server accepts it.
        fill(register, "13912340000", "abc123");
        tap(register, "注册");
        waitFor(register::isFinishing);
        LoginActivity login = login();
        type(login, "13912340000", "abc123");
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A user made by phone registration has sex 1 and an aiCoin of 0.
        assertEquals(1, F.user.getSex());
        assertEquals(0, F.user.getAiCoin());
        Register_Simple_Activity again = Robolectric.buildActivity(Register_Simple_Activity.class).setup().get();
        fill(again, "13912340000", "abc123");
        tap(again, "注册");
        // Registering the same number again gives the already-registered toast, and the form stays
        // open.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void codeResetsThePasswordAndAWrongCodeIsRefused() throws Exception {
        ForgetPasswordOneActivity forget = Robolectric.buildActivity(ForgetPasswordOneActivity.class).setup().get();
        fill(forget, "13800000001");
        tap(forget, "获取验证码");
        // code() reads the code issued for this phone after the send tap; appending "0" gives a
        // code one digit longer, so it differs from the issued one.
        String code = code("13800000001");
        fill(forget, "13800000001", code + "0", "654321");
        tap(forget, "重置密码");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code must leave the stored password at its original 123456.
        assertEquals("123456", server.user(1001).get("password").getAsString());
        fill(forget, "13800000001", code, "654321");
        tap(forget, "重置密码");
        waitFor(forget::isFinishing);
        // The new password works for an ordinary login, so the reset reached the record that
        // sign-in reads.
        LoginActivity login = login();
        type(login, "13800000001", "654321");
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
