/*
 * Checks the started app: its application class, that it points at the stub server, and that the
 * launcher is the login screen with its fields and buttons. It also checks the version and
 * application reference that start-up stores.
 */
package com.torrotix.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrotix.xiu.ui.activity.LoginActivity;
import com.torrotix.xiu.util.PropertiesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {
    @Test
    public void launcherOpensLoginScreenOfTheStartedApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AiAiApplication);
        // This equality shows the aiai.url property set in AppTestBase reached F.PROXY_SERVER_URL.
        assertEquals(server.url(), F.PROXY_SERVER_URL);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        // Each id must resolve in the login screen; assertNotNull fails on the first one missing.
        for (int id : new int[]{R.id.loginAccount, R.id.loginPassword, R.id.login_btn, R.id.regist,
                R.id.forget_password_tv, R.id.QQ_login, R.id.WX_login}) {
            assertNotNull(login.findViewById(id));
        }
        // versionName 2.1.3 without its last dot
        assertEquals("2.13", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        // F.APPLICATION is expected to hold the same object that AiAiApplication.getInstance
        // returns.
        assertEquals(AiAiApplication.getInstance(), F.APPLICATION);
    }
}
