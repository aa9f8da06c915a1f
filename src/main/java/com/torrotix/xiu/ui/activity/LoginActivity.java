package com.torrotix.xiu.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.torrotix.xiu.R;
import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.net.task.LoginMobileTask;
import com.torrotix.xiu.net.task.LoginThirdTask;
import com.torrotix.xiu.util.PropertiesUtil;
import com.torrotix.xiu.util.StringUtil;

import java.util.HashMap;

/**
 * Login screen for phone and password, or QQ and WeChat through ShareSDK. Messages sent with
 * UIHandler.sendEmptyMessage(..., this) come back to handleMessage below, so every auth outcome
 * also closes the progress dialog.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener, View.OnClickListener, Handler.Callback {
    public static final int WeChatMsg = 0x1;
    /**
     * 已授权，找到用户ID
     */
    private final static int MSG_USERID_FOUND = 1;
    /**
     * 登录中提示
     */
    private final static int MSG_LOGIN = 2;
    /**
     * 取消授权
     */
    private final static int MSG_AUTH_CANCEL = 3;
    /**
     * 授权失败
     */
    private final static int MSG_AUTH_ERROR = 4;
    /**
     * 授权成功
     */
    private final static int MSG_AUTH_COMPLETE = 5;
    public static String version = "";
    LinearLayout QQ_login, WX_login;
    EditText account;
    EditText password;
    TextView login_btn, mForgetPasswordTv;
    TextView regist_btn;
    String thridFaceUrl;
    private String qq = "";
    private String webchat = "";
    private int thridSex;
    private String thridName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before cleancookie calls ShareSDK.getPlatform. It is paired with stopSDK in
        // onDestroy.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_login);
        initView();
        // 主界面创建时就要用到广告, 在登录界面先加载
        AdvertUtil.getInstance().load();
        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
            // Removes only the last dot of versionName, for example "1.2.3" becomes "1.23" and
            // "2.0" becomes "20". It needs at least one dot, and only NameNotFoundException is
            // caught here.
            version = version.substring(0, version.lastIndexOf(".")) + version.substring(version.lastIndexOf(".") + 1, version.length());
            PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.VERSION, version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //是否需要关闭全部并打开当前页面
        if (getIntent().getBooleanExtra("isCloseAll", false)) {
            clearAllExcept(this);
        }
    }

    private void initView() {
        this.account = (EditText) findViewById(R.id.loginAccount);
        this.password = (EditText) findViewById(R.id.loginPassword);
        this.login_btn = (TextView) findViewById(R.id.login_btn);
        this.regist_btn = (TextView) findViewById(R.id.regist);
        this.QQ_login = (LinearLayout) findViewById(R.id.QQ_login);
        this.WX_login = (LinearLayout) findViewById(R.id.WX_login);
        mForgetPasswordTv = (TextView) findViewById(R.id.forget_password_tv);

        this.login_btn.setOnClickListener(this);
        this.mForgetPasswordTv.setOnClickListener(this);
        this.regist_btn.setOnClickListener(this);
        this.WX_login.setOnClickListener(this);
        this.QQ_login.setOnClickListener(this);

        // Reaching this screen clears the first-launch flag.
        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isFirst, false);

        // 让初始焦点落在忘记密码按钮上，而不是输入框
        mForgetPasswordTv.setFocusable(true);
        mForgetPasswordTv.setFocusableInTouchMode(true);

        account.setCursorVisible(false);
        password.setCursorVisible(false);

        account.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    account.setCursorVisible(true);
                    account.setHint("");
                }
                // Returning false lets the EditText still take focus and place the cursor. The
                // listener only reveals the hidden cursor and clears the hint on the first press.
                return false;
            }
        });

        account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The hint is restored only when focus leaves and the field is blank, so typed
                // text is never overwritten.
                if (!hasFocus) {
                    if (StringUtil.isBlank(account.getText().toString())) {
                        account.setHint("请输入手机号码");
                    }
                }
            }
        });

        password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    password.setCursorVisible(true);
                    password.setHint("");
                }
                return false;
            }
        });

        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (StringUtil.isBlank(password.getText().toString())) {
                        password.setHint("请输入密码");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String accountStr = account.getText().toString();
                String passwordStr = password.getText().toString();

                // Checks run in this order: not blank, digits only, mobile pattern. Each failure
                // shows a toast and returns before any dialog or request.
                if (!checkPhone(accountStr, passwordStr)) {
                    return;
                }

                showProgressDialog(this);
                new LoginMobileTask(LoginActivity.this).request(86, accountStr, passwordStr);
                break;
            case R.id.forget_password_tv:
                startActivity(new Intent(this, ForgetPasswordOneActivity.class));
                break;
            case R.id.regist:
                startActivity(new Intent(this, Register_Simple_Activity.class));
                break;
            case R.id.QQ_login:
                showProgressDialog(this);
                cleancookie(2);
                authorize(new QQ(this));
                break;
            case R.id.WX_login:
                showProgressDialog(this);
                cleancookie(1);
                authorize(new Wechat(this));
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the QQ or WeChat app resumes this screen, so the dialog shown before
        // authorize() is closed here even if no callback has arrived yet.
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    // 执行授权,获取用户信息
    private void authorize(Platform plat) {
        // A platform that still holds a valid token and user id is used straight from its local
        // db, without a showUser round trip. Otherwise the result arrives later in onComplete,
        // onError or onCancel.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                String sanfangName = plat.getName();
                if (sanfangName.equals("QQ")) {
                    qq = userId;
                } else if (sanfangName.equals("Wechat")) {
                    webchat = userId;
                }
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                thridName = plat.getDb().getUserName();
                thridFaceUrl = plat.getDb().getUserIcon();
                // Only "m" maps to 1. Any other gender value, including empty, maps to 2.
                thridSex = plat.getDb().getUserGender().equals("m") ? 1 : 2;
                Message message = new Message();
                message.what = 1;
                // Both paths hand off through goThirdHandler, so goin() and its request start on
                // the thread that created the activity, whatever thread delivered the data.
                goThirdHandler.sendMessage(message);
                return;
            }
        }
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);
    }

    /**
     * 清理QQ、微信授权缓存
     */
    private void cleancookie(final int flag) {
        // Both ids and both platform accounts are reset whichever button was pressed. The login
        // request then carries only the id the new authorization fills in, and the other one stays
        // "".
        qq = "";
        webchat = "";
        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
        qzone.removeAccount();
        ShareSDK.removeCookieOnAuthorize(true);

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.removeAccount();
        ShareSDK.removeCookieOnAuthorize(true);
    }

    /**
     * Created with the activity, so it runs on the main looper. Only what == 1 is acted on.
     */
    private Handler goThirdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goin();
                    break;
            }
        }
    };

    private void goin() {
        dismissProgressDialog();
        new LoginThirdTask(this).request(qq, webchat, thridName, thridFaceUrl, thridSex);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDb = platform.getDb(); // 获取数据库中的相关信息
            String openId = platDb.getUserId();
            String sanfName = platform.getName();

            if (sanfName.equals("QQ")) {
                qq = openId;
                // For QQ the avatar is read from the raw response map under "figureurl_qq_2"
                // rather than from platDb.
                thridFaceUrl = res.get("figureurl_qq_2").toString();
            } else if (sanfName.equals("Wechat")) {
                webchat = openId;
                thridFaceUrl = platDb.getUserIcon();
            }
            thridName = platDb.getUserName();
            thridSex = platDb.getUserGender().equals("m") ? 1 : 2;
            Message message = new Message();
            message.what = 1;
            goThirdHandler.sendMessage(message);
        }
        System.out.println(res);
        System.out.println("------User Name ---------" + platform.getDb().getUserName());
        System.out.println("------User ID ---------" + platform.getDb().getUserId());

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Log.e("shareSdk", "onError");
        // Only failures of the user-info action show a toast. Other actions are just logged.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message closes the progress dialog first. Returning false marks the message as not
        // consumed.
        dismissProgressDialog();
        switch (msg.what) {
            case MSG_USERID_FOUND:
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
                break;
            case MSG_LOGIN:
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                System.out.println("---------------");
                break;
            case MSG_AUTH_CANCEL:
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
                break;
            case MSG_AUTH_ERROR:
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
                break;
            case MSG_AUTH_COMPLETE:
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
                break;
        }
        return false;
    }
}
