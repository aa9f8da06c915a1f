package com.torrotix.xiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.util.AiAiUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/**
 * Runs the app under Robolectric against the back-end stand-in on loopback; the setting aiai.url
 * points the app at it. Each test starts from the seed data and no signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("aiai.url", server.url());
        }
    }

    @Before
    public void resetState() {
        server.reset();
        F.user = null;
        F.user_consumed = null;
        F.user_serve = null;
        F.msgs.clear();
        F.attenMap.clear();
        AiAiUtil.setConfigModel(null);
        ReflectionHelpers.setStaticField(BaseActivity.class, "loginOpening", false);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types the texts into the first input fields of a screen built in code, in their order. */
    public static void fill(Activity a, String... texts) {
        ViewGroup column = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0, n = 0; i < column.getChildCount() && n < texts.length; i++) {
            if (column.getChildAt(i) instanceof EditText) {
                ((EditText) column.getChildAt(i)).setText(texts[n++]);
            }
        }
    }

    /** Taps the first button whose text holds the given text, once it is there. */
    public static void tap(Activity a, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(v -> !(v instanceof Button));
            return !found.isEmpty();
        });
        found.get(0).performClick();
    }

    /** The verification code that the back-end made for the phone (its stand-in for the text message). */
    public static String code(String phone) throws Exception {
        waitFor(() -> server.find("codes", "phone", phone) != null);
        return server.find("codes", "phone", phone).get("code").getAsString();
    }
}
