/*
 * Base for all screens. It keeps a static list of live activities in creation order, tells the
 * application which one is current, and supplies toasts plus progress, freeze, recharge and alert
 * dialogs. It also forwards activity results to child pages started through a host and stops
 * several login screens from opening at once. Simple forms are built in code, with phone and input
 * checks.
 */
package com.torrotix.xiu.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.util.StringUtil;
import com.torrotix.xiu.widget.dialog.AlertDialog;
import com.torrotix.xiu.widget.dialog.NormalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类: 记录存活的界面, 提供提示框与进度框
 */
public class BaseActivity extends Activity {
    /**
     * Entries are added in onCreate and removed in onDestroy, so the list holds only screens not
     * yet destroyed, newest last. Lifecycle callbacks update it on the main thread.
     */
    private static final List<BaseActivity> activities = new ArrayList<>();
    /** 登录界面已打开或正在打开: 多个请求同时登录失效时只回一次登录界面 */
    private static boolean loginOpening;
    protected Context mBaseContext;
    protected int mScreenWidth;
    /**
     * Created on first use by showProgressDialog and reused afterwards; onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    private NormalDialog freezeDialog;
    /**
     * The child page whose startActivityForResult went through this host, cleared when a result
     * arrives. Only one is kept, so a second child's start replaces the first.
     */
    private BaseActivity resultChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        mBaseContext = this;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resumed screen becomes the current one.
        AiAiApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        activities.remove(this);
        // Destroying the login screen resets the reLogin guard, so a later failure can open login
        // again.
        if (this instanceof LoginActivity) {
            loginOpening = false;
        }
        // The current activity is cleared only if it still points here, so a newer screen's
        // registration is not undone.
        if (AiAiApplication.getInstance().getCurrentActivity() == this) {
            AiAiApplication.getInstance().setCurrentActivity(null);
        }
    }

    /** 最近打开的该类界面, 没有则为null */
    @SuppressWarnings("unchecked")
    public static <T extends BaseActivity> T getActivity(Class<T> clazz) {
        // Scans from the end so the newest instance wins. The class must match exactly, so
        // subclasses do not count. Example: with Main, Profile, Main the later Main is returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == clazz) {
                return (T) activities.get(i);
            }
        }
        return null;
    }

    public static void clearAll() {
        clearAllExcept(null);
    }

    public static void clearAllExcept(Activity except) {
        // A copy is iterated so removals from the live list during the loop cannot disturb it.
        for (BaseActivity activity : new ArrayList<>(activities)) {
            if (activity != except) {
                activity.finish();
            }
        }
    }

    public void showCustomToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(Context context) {
        // The dialog is built once with the context of the first call, and later calls reuse it
        // whatever context they pass.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("请稍候...");
            progressDialog.setCancelable(false);
        }
        // Showing is skipped while already visible or while this screen is finishing.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showFreezeDialog() {
        if (freezeDialog == null) {
            // Built once and reused. Its only button finishes every tracked screen.
            freezeDialog = new NormalDialog(this).builder().setMsgCenter()
                    .setMsg("您的帐号已被冻结, 请联系客服", false).setCancelable(false)
                    .setPositiveButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAll();
                        }
                    });
        }
        // This check keeps repeated calls from showing the dialog a second time.
        if (!freezeDialog.isShowing()) {
            freezeDialog.show();
        }
    }

    public void dismissFreezeDialog() {
        if (freezeDialog != null) {
            freezeDialog.dismiss();
        }
    }

    public void showRechargeDialog() {
        // A new dialog is built on each call, unlike the freeze dialog, so repeated calls can
        // stack.
        new NormalDialog(this).builder().setMsgCenter()
                .setMsg("您的余额不足, 是否去充值?", false)
                .setPositiveButton("去充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(BaseActivity.this, RechargeActivity.class));
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public void showAlertDialog(String title, String text1, View.OnClickListener listener1,
                                String text2, View.OnClickListener listener2) {
        new AlertDialog(this).builder().setMsg(title)
                .setPositiveButton(text1, listener1)
                .setNegativeButton(text2, listener2).show();
    }

    /**
     * 页面(MainActivity 中的子界面)的 startActivityForResult 经由宿主发出, 结果带着页面的 id 回到宿主,
     * 普通 Activity 不会转交; 由宿主发出并记下页面, 结果到达时交给它
     */
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        // A negative requestCode, or a child that is not a BaseActivity, goes through the default
        // path.
        if (requestCode >= 0 && child instanceof BaseActivity) {
            resultChild = (BaseActivity) child;
            // Started from the host, so the result comes back to this activity and is then
            // forwarded.
            startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityFromChild(child, intent, requestCode, options);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before forwarding, so each stored child gets at most one result. Any result
        // arriving while a child is stored goes to that child, including results for the host's
        // own requests.
        BaseActivity child = resultChild;
        resultChild = null;
        if (child != null) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 回到登录界面, 关闭其余界面 */
    public void reLogin() {
        // Example: three requests lose their login at once. The first opens the login screen, and
        // the other two return here until LoginActivity is destroyed.
        if (loginOpening) {
            return;
        }
        // The flag is set before starting, so calls that arrive before the login screen exists are
        // also ignored.
        loginOpening = true;
        startActivity(new Intent(this, LoginActivity.class).putExtra("isCloseAll", true));
    }

    /** 代码搭建的界面: 竖排一列, 第一行为标题 */
    protected LinearLayout setColumnContent(String title) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title is added as a plain TextView because no listener is given.
        addText(layout, title, null);
        setContentView(layout);
        return layout;
    }

    /** 一行文字, 有 listener 时为按钮 */
    protected TextView addText(LinearLayout layout, String text, View.OnClickListener listener) {
        // Button extends TextView, so either branch fits the return type.
        TextView view = listener == null ? new TextView(this) : new Button(this);
        view.setText(text);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        layout.addView(view);
        return view;
    }

    /**
     * The hint also serves as the message checkFilled shows when this input is blank.
     */
    protected EditText addInput(LinearLayout layout, String hint, int inputType) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(inputType);
        layout.addView(input);
        return input;
    }

    /** 与登录界面相同的检查: 不为空, 全为数字, 手机号; 不通过时提示并返回false */
    protected boolean checkPhone(String phone, String... others) {
        boolean blank = StringUtil.isBlank(phone);
        for (String other : others) {
            // The |= folds in every extra field, so any blank one gives the blank message, even
            // when the phone itself is valid.
            blank |= StringUtil.isBlank(other);
        }
        // Checks run in order, and only the first failing message shows. "abc" gets the digits
        // message, and "123" gets the mobile-number message.
        String error = blank ? "账号或密码不能为空" : !StringUtil.isNumeric(phone) ? "账号必须为数字哦~"
                : !StringUtil.isMobileNO(phone) ? "请输入正确的手机号码~" : null;
        if (error != null) {
            showCustomToast(error);
        }
        return error == null;
    }

    /** 各输入框不为空; 为空时以它的提示语提示并返回false */
    protected boolean checkFilled(EditText... inputs) {
        for (EditText input : inputs) {
            // Stops at the first blank input in argument order and shows that input's hint. An
            // input with no hint makes getHint() return null here.
            if (StringUtil.isBlank(input.getText().toString())) {
                showCustomToast(input.getHint().toString());
                return false;
            }
        }
        return true;
    }
}
