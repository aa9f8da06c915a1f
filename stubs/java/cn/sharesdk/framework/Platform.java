// Stand-in for ShareSDK (QQ / WeChat sign-in service, not rebuilt). showUser answers with the account
// that the settings file stubs/sharesdk.properties gives for this platform (NAME.id, NAME.name,
// NAME.icon, NAME.gender; the system property sharesdk.accounts names another file), and with onError
// when none is given.
package cn.sharesdk.framework;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Properties;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.userId != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void removeAccount() {
        db.userId = null;
    }

    public void showUser(String account) {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("sharesdk.accounts", "stubs/sharesdk.properties")), "UTF-8")) {
            p.load(in);
        } catch (Exception e) {
            // no settings file: no account
        }
        String id = p.getProperty(getName() + ".id", "");
        if (id.isEmpty()) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new Exception("no " + getName() + " account"));
            }
            return;
        }
        db.userId = id;
        db.userName = p.getProperty(getName() + ".name", "");
        db.userIcon = p.getProperty(getName() + ".icon", "");
        db.userGender = p.getProperty(getName() + ".gender", "");
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", db.userName);
        res.put("figureurl_qq_2", db.userIcon);
        res.put("headimgurl", db.userIcon);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }
}
