package com.torrotix.xiu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.util.AiAiUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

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
}
