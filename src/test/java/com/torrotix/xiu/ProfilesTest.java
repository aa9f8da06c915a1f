/*
 * Robolectric tests of the profile screens: another user's profile with follow state, follow and
 * unfollow, calls gated by coin balance, one's own profile with refresh, price choice, avatar
 * capture, crop and upload, editing, reporting and recharge. Each test signs in a seeded user
 * through server and drives the activities. It then waits with waitFor until replies show up in
 * views, F.user, UserDao or server tables. click() idles the main looper after each click so that
 * posted work and dialogs are in place before the assertions run.
 */
package com.torrotix.xiu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.model.ConfigModel;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.FileImageUploadTask;
import com.torrotix.xiu.ui.activity.AccusationActivity;
import com.torrotix.xiu.ui.activity.Calling_Man_Activity;
import com.torrotix.xiu.ui.activity.CropImageActivity;
import com.torrotix.xiu.ui.activity.RechargeActivity;
import com.torrotix.xiu.ui.activity.UserInfoEditActivity;
import com.torrotix.xiu.ui.activity.UserInfo_M_to_W_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_Man_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_W_to_M_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_Woman_Activity;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import stub.pay.Billing;

public class ProfilesTest extends AppTestBase {
    @Before
    public void enableClicks() throws Exception {
        // butterknife ignores clicks until a posted runnable turns them back on; a test that ended
        // before the looper ran it would leave them off
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    private static void click(View view) {
        view.performClick();
        // Runs the work the click posted, such as opening a dialog or starting a request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(long id) {
        // Does the same as MessagesTestBase.signIn, which this class cannot use because it extends
        // AppTestBase directly.
        F.user = JsonUtil.Json2T(server.signIn(server.user(id)).toString(), UserModel.class);
        F.user.setIsMe(true);
        F.user = UserDao.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateUser(F.user);
    }

    private static <T extends Activity> T profile(Class<T> type, long tUserId) throws Exception {
        final T a = Robolectric.buildActivity(type, new Intent().putExtra("tUserId", tUserId)).setup().get();
        // A non-empty user id label shows that the profile's data has arrived.
        waitFor(() -> !text(a, R.id.text_user_id).isEmpty());
        return a;
    }

    /** My own profile screen, once its refresh of F.user has arrived. */
    private static <T extends Activity> T mine(Class<T> type) throws Exception {
        final UserModel before = F.user;
        T a = Robolectric.buildActivity(type).setup().get();
        // Compares references, so any replacement of F.user counts, even one with equal values.
        waitFor(() -> F.user != before);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void othersProfileShowsUserAndFollowState() throws Exception {
        signIn(1001);
        Activity host = profile(UserInfo_M_to_W_Activity.class, 1002);
        assertEquals("小美", text(host, R.id.text_user_nick));
        // User 1002's rate price of 30 is shown per minute.
        assertEquals("30金币/分钟", text(host, R.id.text_cost));
        assertEquals("12", text(host, R.id.text_fans));
        assertEquals("已关注", text(host, R.id.text_atten)); // seeded follow 1001 -> 1002 (men's list)
        // The bottom bar is shown because the profile belongs to someone else;
        // ownProfileHidesTheBottomBar covers the other case.
        assertTrue(host.findViewById(R.id.layout_bottom).isShown());

        signIn(1004);
        Activity notFollowed = profile(UserInfo_M_to_W_Activity.class, 1002);
        assertEquals("关注", text(notFollowed, R.id.text_atten));

        signIn(1002);
        // A woman viewing a man uses UserInfo_W_to_M_Activity, and the seed also has 1002
        // following 1001.
        Activity man = profile(UserInfo_W_to_M_Activity.class, 1001);
        assertEquals("小明", text(man, R.id.text_user_nick));
        assertEquals("篮球", text(man, R.id.text_user_hobby));
        assertEquals("已关注", text(man, R.id.text_atten));
    }

    @Test
    public void followThenUnfollowIsStoredAndCounted() throws Exception {
        signIn(1004); // 1001 already follows 1002 in the seed
        final Activity a = profile(UserInfo_M_to_W_Activity.class, 1002);
        assertEquals("关注", text(a, R.id.text_atten));
        // Following raises 1002's fans from 12 to 13 and 1004's follows from 0 to 1 on the server;
        // the second click undoes both.
        click(a.findViewById(R.id.layout_atten));
        waitFor(() -> text(a, R.id.text_atten).equals("已关注"));
        assertEquals(13, server.user(1002).get("fans").getAsInt());
        assertEquals(1, server.user(1004).get("follows").getAsInt());

        click(a.findViewById(R.id.layout_atten));
        waitFor(() -> text(a, R.id.text_atten).equals("关注"));
        assertEquals(12, server.user(1002).get("fans").getAsInt());
        assertEquals(0, server.user(1004).get("follows").getAsInt());
    }

    @Test
    public void callReportChatAndStarInfo() throws Exception {
        signIn(1001);
        Activity host = profile(UserInfo_M_to_W_Activity.class, 1002);
        click(host.findViewById(R.id.layout_av));
        Intent call = next(host);
        assertEquals(Calling_Man_Activity.class.getName(), call.getComponent().getClassName());
        // The call screen gets the viewed user as a serializable extra.
        assertEquals("小美", ((UserModel) call.getSerializableExtra("user")).getNick());
        click(host.findViewById(R.id.more));
        // The more button opens the report screen with the viewed user's id under Tuid.
        assertEquals(1002L, next(host).getLongExtra("Tuid", 0));
        click(host.findViewById(R.id.layout_star));
        // The star button opens an alert about star ratings, which is matched by its message text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("星级评价"));

        signIn(1002);
        Activity man = profile(UserInfo_W_to_M_Activity.class, 1001);
        click(man.findViewById(R.id.layout_chat));
        // The chat button only shows a toast.
        assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callNeedsCoinsAtLeastThePrice() throws Exception {
        signIn(1004); // 10 coins, price 30
        Activity a = profile(UserInfo_W_to_M_Activity.class, 1002);
        click(a.findViewById(R.id.layout_av));
        // With too few coins no call starts; a recharge dialog appears instead, and its positive
        // button opens RechargeActivity.
        assertNull(next(a));
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        click(recharge.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(RechargeActivity.class.getName(), next(a).getComponent().getClassName());

        server.user(1004).addProperty("aiCoin", 30);
        // Signing in again picks up the raised balance, and 30 coins against a price of 30 is
        // enough to start a call.
        signIn(1004);
        click(a.findViewById(R.id.layout_av));
        assertEquals(Calling_Man_Activity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void ownProfileHidesTheBottomBar() throws Exception {
        signIn(1002);
        Activity a = profile(UserInfo_M_to_W_Activity.class, 1002);
        assertFalse(a.findViewById(R.id.layout_bottom).isShown());
    }

    @Test
    public void myProfileIsRefreshedAndOpensEditAndRecharge() throws Exception {
        signIn(1001);
        // The nick is changed on the server before the screen opens, so the nick shown and stored
        // proves the screen refetched the user and saved it.
        server.user(1001).addProperty("nick", "大明");
        Activity man = mine(UserInfo_Man_Activity.class);
        assertEquals("大明", text(man, R.id.text_user_nick));
        assertEquals("500", text(man, R.id.text_balance));
        assertEquals("大明", UserDao.getInstance(man).getUser().getNick());
        click(man.findViewById(R.id.more));
        assertEquals(UserInfoEditActivity.class.getName(), next(man).getComponent().getClassName());
        // On a man's own profile the price row opens recharge; on a woman's it opens the price
        // dialog.
        click(man.findViewById(R.id.layout_price));
        assertEquals(RechargeActivity.class.getName(), next(man).getComponent().getClassName());

        signIn(1002);
        Activity woman = mine(UserInfo_Woman_Activity.class);
        assertEquals("30金币/分钟", text(woman, R.id.text_cost));
        click(woman.findViewById(R.id.more));
        assertEquals(UserInfoEditActivity.class.getName(), next(woman).getComponent().getClassName());
    }

    private static Dialog openPriceDialog(Activity a) {
        click(a.findViewById(R.id.layout_price));
        shadowOf(a.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String row(ListView list, int i) {
        // Builds the row view straight from the adapter, so the ListView does not need to be laid
        // out; each row is a single TextView.
        return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
    }

    @Test
    public void newPriceIsSentAndStored() throws Exception {
        signIn(1002);
        final Activity a = mine(UserInfo_Woman_Activity.class);
        Dialog dialog = openPriceDialog(a);
        ListView list = (ListView) dialog.findViewById(R.id.list_price);
        assertEquals(5, list.getCount()); // StarCoinEnum, no config
        // Row 2 is the current price of 30, so the row at index 3 is expected to be 40.
        assertTrue(row(list, 2).endsWith("30金币/分钟 (当前)"));
        list.performItemClick(null, 3, 3);
        waitFor(() -> text(a, R.id.text_cost).equals("40金币/分钟"));
        // The new price reaches the server, the stored user and the label, and the dialog closes.
        assertEquals(40, server.user(1002).get("ratePrice").getAsLong());
        assertEquals(40, UserDao.getInstance(a).getUser().getRatePrice());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void samePriceFromConfigOnlyConfirms() throws Exception {
        // A config with two star levels, 15 and 30 coins, replaces the default list of five.
        AiAiUtil.setConfigModel(JsonUtil.Json2T("{\"starCoin\":[{\"starLevel\":1,\"aiCoin\":15},{\"starLevel\":2,\"aiCoin\":30}]}", ConfigModel.class));
        signIn(1002);
        Activity a = mine(UserInfo_Woman_Activity.class);
        Dialog dialog = openPriceDialog(a);
        ListView list = (ListView) dialog.findViewById(R.id.list_price);
        assertEquals(2, list.getCount());
        // Row 1, at 30 coins, equals the user's current price.
        assertTrue(row(list, 1).endsWith("(当前)"));
        list.performItemClick(null, 1, 1); // confirmed at once, with no request to wait for
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /** The device's media scanner, which Android asks about a camera's file:// output (target SDK 23). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        // nothing else is asked of it
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndBecomesTheFace() throws Exception {
        // Registers the provider under MediaStore's authority, which is where the call above is
        // sent.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        signIn(1001);
        UserInfo_Man_Activity a = mine(UserInfo_Man_Activity.class);
        click(a.findViewById(R.id.image_user_head_blur));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)); // 拍照
        Intent camera = next(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // This is the file the camera intent asks to be written; the test writes an 800x600 red
        // JPEG there, as a camera app would.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Returning RESULT_OK for the camera request leads the screen to start the crop activity.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent crop = next(a);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper sets its result during setup, so the test can read it at once and hand it
        // back.
        Intent cropped = shadowOf(cropper).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);

        final UserDao dao = UserDao.getInstance(a);
        // The upload is done once the stored face is a URL on the test server.
        waitFor(() -> dao.getUser().getFace().startsWith(server.url()));
        String face = F.user.getFace();
        assertEquals(face, server.user(1001).get("face").getAsString());
        assertEquals(face, dao.getUser().getFace());
        // The _c.jpg file next to the cropped path is the one expected to be uploaded, and the
        // served face must match it byte for byte.
        byte[] uploaded = Files.readAllBytes(new File(cropped.getStringExtra("path").replace(".jpg", "_c.jpg")).toPath());
        try (InputStream in = new URL(face).openStream()) {
            assertArrayEquals(uploaded, in.readAllBytes());
        }
    }

    @Test
    public void rejectedUploadClosesProgressAndKeepsFace() throws Exception {
        signIn(1003);
        UserInfo_Woman_Activity a = mine(UserInfo_Woman_Activity.class);
        File notImage = new File(a.getCacheDir(), "note.jpg");
        // Writes text bytes under a .jpg name, which the upload is expected to refuse.
        Files.write(notImage.toPath(), "not an image".getBytes());
        // Opens the progress dialog by hand so the test can see the task close it.
        a.showProgressDialog(a);
        final Dialog progress = ShadowDialog.getLatestDialog();
        new FileImageUploadTask(a).request(notImage.getPath());
        waitFor(() -> !progress.isShowing());
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        // The face stays empty and no file is stored.
        assertEquals("", server.user(1003).get("face").getAsString());
        assertTrue(server.table("files").size() == 0);
    }

    @Test
    public void editedNickAndHeightShowOnReturnAndAreStored() throws Exception {
        signIn(1001);
        final UserModel before = F.user;
        // Kept as a controller so the screen can be paused and resumed after editing.
        ActivityController<UserInfo_Man_Activity> man = Robolectric.buildActivity(UserInfo_Man_Activity.class).setup();
        waitFor(() -> F.user != before);
        click(man.get().findViewById(R.id.more));
        Activity edit = Robolectric.buildActivity(UserInfoEditActivity.class, next(man.get())).setup().get();
        // Lists the edit screen's texts in tree order: the title, each label followed by its
        // current value, then the save button.
        assertEquals("[编辑资料, 昵称, 小明, 身高(cm), 178, 体重(公斤), 70, 保存]",
                MessagesListTest.texts(edit.findViewById(android.R.id.content)).toString());
        // A nick made of only a space is rejected.
        fill(edit, " ");
        tap(edit, "保存");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        fill(edit, "大明", "182");
        tap(edit, "保存");
        waitFor(edit::isFinishing);
        // Pausing and resuming, as happens on returning from the edit screen, refreshes the
        // labels.
        man.pause().resume();
        assertEquals("大明", text(man.get(), R.id.text_user_nick));
        assertEquals("182cm", text(man.get(), R.id.text_user_height));
        assertEquals("大明", server.user(1001).get("nick").getAsString());
        assertEquals(182, server.user(1001).get("height").getAsInt());
    }

    @Test
    public void reportIsStoredAndAnEmptyReasonSendsNothing() throws Exception {
        signIn(1001);
        Activity host = profile(UserInfo_M_to_W_Activity.class, 1002);
        click(host.findViewById(R.id.more));
        Activity report = Robolectric.buildActivity(AccusationActivity.class, next(host)).setup().get();
        tap(report, "提交");
        // An empty reason only shows a toast; the table checked at the end holds just the single
        // report sent afterwards.
        assertEquals("请填写举报原因", ShadowToast.getTextOfLatestToast());
        fill(report, "骚扰");
        tap(report, "提交");
        waitFor(report::isFinishing);
        assertEquals("[{\"userId\":1001,\"tUserId\":1002,\"content\":\"骚扰\"}]", server.table("reports").toString());
    }

    @Test
    public void onlyAPaidPackageIsCredited() throws Exception {
        signIn(1001);
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        tap(recharge, "60金币");
        // The default Billing does not complete payment, so nothing is credited.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        Billing unpaid = Billing.getInstance();
        // Swaps the static Billing instance for one whose pay always succeeds; the finally block
        // puts the original back so later tests get the unpaid one.
        ReflectionHelpers.setStaticField(Billing.class, "instance", new Billing() {
            @Override
            public boolean pay(String item, double price) {
                return true;
            }
        });
        try {
            tap(recharge, "60金币");
            // The expected balance is 500 coins plus the 60 just bought.
            waitFor(() -> F.user.getAiCoin() == 560);
        } finally {
            ReflectionHelpers.setStaticField(Billing.class, "instance", unpaid);
        }
        assertEquals(560, server.user(1001).get("aiCoin").getAsLong());
        assertEquals(560, UserDao.getInstance(recharge).getUser().getAiCoin());
    }
}
