/*
 * Sets up the app on start: it fills the global proxy URL and application reference, registers a
 * permission-guarded receiver for video-invite, video-refuse and login broadcasts, then starts
 * logging, analytics, foreground tracking, the video recorder and the engine message handler. The
 * RTC engine is built later through setRtcEngine, which relies on onCreate having already made
 * messageHandler, since that handler gets engine callbacks. Between beginHeart and endHeart a
 * Timer posts a heartbeat every 15 seconds. Activities register as current or temporary so other
 * code can reach them through the singleton.
 */
package com.torrotix.xiu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.torrotix.xiu.IM.Foreground;
import com.torrotix.xiu.IM.group.GroupChatDo;
import com.torrotix.xiu.IM.presenter.P2PChatPresenter;
import com.torrotix.xiu.IM.presenter.P2PChatView;
import com.torrotix.xiu.net.task.AiaiBaseTask;
import com.torrotix.xiu.recorder.camera.VCamera;
import com.torrotix.xiu.recorder.camera.util.DeviceUtils;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.Calling_Woman_Activity;
import com.torrotix.xiu.ui.av.AvActivity;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.PropertiesUtil;
import com.torrotix.xiu.util.SystemUtil;
import com.torrotix.xiu.video.MessageHandler;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tendcloud.tenddata.TCAgent;
import com.xsj.crasheye.Crasheye;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Application
 *
 */
public class AiAiApplication extends MultiDexApplication implements P2PChatView {
    /* 单例实例 */
    private static AiAiApplication mInstance = null;
    private static final String TAG = "Zenfer";
    private MessageHandler messageHandler;
    private RtcEngine rtcEngine;//Agora RtcEngine的实例
    private BaseActivity curActivity;
    boolean isInChannel;
    int channelTime;
    private P2PChatPresenter presenter;
    private BaseActivity tempcurActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // These static fields and mInstance are filled before any other init step, so getInstance
        // is usable by the time the receiver and later steps run.
        F.PROXY_SERVER_URL = SystemUtil.AIAI_URL(this);
        F.APPLICATION = this;
        mInstance = this;
        IntentFilter intentFilter = new IntentFilter();
        // 在Application中接收接收发送视频邀请消息
        intentFilter.addAction(Constant.SENDER_VIDEO_INVITE);
        // 在Application中接收拒绝接收视频邀请消息
        intentFilter.addAction(Constant.SENDER_REFUSE_VIDEO);
        //在application中接收登录问题
        intentFilter.addAction(Constant.LOGIN_SUCCES);
        intentFilter.addAction(Constant.LOGIN_FAIL);
        // Only senders holding BROADCAST_PERMISSION reach mBroadcastReceiver, and the null
        // scheduler makes onReceive run on the main thread.
        registerReceiver(mBroadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
        Logger.init(TAG);
        TCAgent.init(this);
        Foreground.init(this);
        initRecorder();
        initAgora();
        // The stored room id is reset to 0 on each start, the same value the refuse branch of the
        // receiver writes when the other side cancels a video.
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID,0);
    }


    private void initAgora() {
        Crasheye.initWithNativeHandle(this, "YOUR_CRASHEYE_APP_KEY");

        messageHandler = new MessageHandler();
        if(rtcEngine != null) {
            rtcEngine.enableLastmileTest();
        }
    }

    /**
     * Drops any earlier engine reference and creates a new one wired to messageHandler. The log
     * folder is made first so the SDK can write to F.USER_PIC_LOCAL + F.PACKAGE_ID + "_SDK.txt".
     */
    public void setRtcEngine(String vendorKey) {
        if (rtcEngine != null) {
            rtcEngine = null;
        }
        rtcEngine = RtcEngine.create(getApplicationContext(), vendorKey, messageHandler);
        if (rtcEngine !=null) {
            File file = new File(F.USER_PIC_LOCAL);
            file.mkdirs();
            rtcEngine.setLogFile(F.USER_PIC_LOCAL + F.PACKAGE_ID + "_SDK.txt");
        }
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * Forwards to messageHandler, so engine events go to the given activity; this needs onCreate
     * to have run, since that is where the handler is created.
     */
    public void setEngineHandlerActivity(BaseActivity baseEngineHandlerActivity) {
        messageHandler.setActivity(baseEngineHandlerActivity);
    }

    /**
     * isInChannel and channelTime are only written and read through these accessors; nothing in
     * this class acts on them.
     */
    public void setIsInChannel(boolean isInChannel) {
        this.isInChannel = isInChannel;
    }

    public boolean getIsInChannel() {
        return this.isInChannel;
    }

    public void setChannelTime(int channelTime) {
        this.channelTime = channelTime;
    }

    public int getChannelTime() {
        return this.channelTime;
    }

    /**
     * AvActivity opens with roomId under Constant.ROOM_ID only when a network is connected.
     * Otherwise a no-network toast shows and nothing opens.
     */
    public void createAndEnterRoom(BaseActivity activity, int roomId) {
        AiAiUtil.showDebugToast(activity,"房间号"+roomId);
        if (SystemUtil.isNetworkConnected(getApplicationContext())) {
            activity.startActivity(new Intent(activity, AvActivity.class).putExtra(Constant.ROOM_ID, roomId));
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.notify_no_network), Toast.LENGTH_SHORT).show();
        }
    }


    public static AiAiApplication getInstance() {
        return mInstance;
    }

    Timer timer=new Timer();
    TimerTask task=null;

    /**
     * Any earlier task is cancelled before a new one is scheduled, so repeated calls don't stack
     * heartbeats. The first beat fires after 500 ms, then every 15000 ms on the timer's background
     * thread.
     */
    public void beginHeart() {
        if (timer!=null) {
            if (task!=null) {
                task.cancel();
            }

            task= new TimerTask() {
                @Override
                public void run() {
                    {
                        startHeartBeat();
                    }

                }
            };
            timer.schedule(task, 500, 1000 * 15);
        }

    }

    /**
     * purge clears cancelled tasks from the timer queue, and nulling task makes isHearBeating
     * return false. The Timer itself stays, so beginHeart can schedule on it again.
     */
    public void endHeart() {
        if (task!=null) {
            task.cancel();
            timer.purge();
            task=null;
        }

    }

    public boolean isHearBeating() {
        return task!=null;
    }

    HeartBeatTask beatTask = null;

    /**
     * One HeartBeatTask is created lazily and reused for every beat.
     */
    public void startHeartBeat() {
        if (beatTask == null) {
            beatTask = new HeartBeatTask(this);
        }
        beatTask.request(0);
    }

    /**
     * Posts the common request params to BaseService.HEART_BEAT. Success and failure only show
     * debug toasts, and getEntity returns null rather than an entity type.
     */
    class HeartBeatTask extends AiaiBaseTask {

        private AiAiApplication application;

        public HeartBeatTask(AiAiApplication application) {
            this.application = application;
        }

        /**
         * The int argument is ignored. Params are put again on each call before
         * super.request(false) sends them.
         */
        public void request(int none) {
            putParam(BaseService.commonParam());
            super.request(false);
        }

        @Override
        public String getUrl() {
            return BaseService.HEART_BEAT;
        }

        @Override
        public void doSuccess(ViewResult data) throws Exception {
            AiAiUtil.showDebugToast(application,"心跳一下");
        }

        @Override
        public void doFail(ViewResult data, String info) {
            AiAiUtil.showDebugToast(application,"心跳失败---" + info);
        }

        @Override
        public void doAfter() {

        }

        @Override
        public void doLogin() {

        }

        @Override
        public ViewResult getEntity() {
            return null;
        }
    }


    /**
     * These P2PChatView callbacks do nothing here; the application only serves as the view handed
     * to the presenter built on login.
     */
    @Override
    public void onSendMessageFail(int i, String s, TIMMessage timMessage) {

    }

    @Override
    public void showMessage(GroupChatDo tempgroupChatDo) {

    }

    /**
     * 保存当前显示的activity对象
     *
     * @param curActivity 当前显示的activity
     */
    public void setCurrentActivity(BaseActivity curActivity) {
        this.curActivity = curActivity;
    }

    public BaseActivity getCurrentActivity() {
        return this.curActivity;
    }


    public BaseActivity getTempcurActivity() {
        return tempcurActivity;
    }

    public void setTempcurActivity(BaseActivity tempcurActivity) {
        this.tempcurActivity = tempcurActivity;
    }

    /**
     * Video cache goes under the public DCIM folder plus "/aiai/". When DeviceUtils.isZte() holds
     * and that folder is missing, "/sdcard/" in the path is swapped, e.g. /sdcard/DCIM becomes
     * /sdcard-ext/DCIM/aiai/.
     */
    public void initRecorder(){
        File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        if (DeviceUtils.isZte()) {
            if (sdcard.exists()) {
                VCamera.setVideoCachePath(sdcard + "/aiai/");
            } else {
                VCamera.setVideoCachePath(sdcard.getPath().replace("/sdcard/",
                        "/sdcard-ext/") + "/aiai/");
            }
        } else {
            VCamera.setVideoCachePath(sdcard + "/aiai/");
        }
        VCamera.setDebugMode(true);
        VCamera.initialize(this);
    }

    /**
     * On login success, each broadcast creates and starts a new C2C presenter for "admin". An
     * invite stores the room number from extra "RoomNum" (default 0) and opens the calling screen.
     * A refuse shows a toast, resets the room id to 0, and finishes any open calling or AV
     * activity.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constant.LOGIN_SUCCES)){
                //创建im
                presenter = new P2PChatPresenter(AiAiApplication.getInstance(), "admin", TIMConversationType.C2C);
                presenter.start();
            }
            if (action.equals(Constant.SENDER_VIDEO_INVITE)) {
                    int roomId = intent.getIntExtra("RoomNum",0);
                    PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID,roomId);
                // FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from the
                // application context, not from an activity.
                startActivity(new Intent(getInstance(), Calling_Woman_Activity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("roomId", roomId));
            } else if (action.equals(Constant.SENDER_REFUSE_VIDEO)) {
                Toast.makeText(mInstance, "对方取消了视频", Toast.LENGTH_SHORT).show();
                PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 0);
                BaseActivity baseActivity = BaseActivity.getActivity(Calling_Woman_Activity.class);
                if (baseActivity != null && !baseActivity.isFinishing()) {
                    baseActivity.finish();
                }
                baseActivity = BaseActivity.getActivity(AvActivity.class);
                if (baseActivity != null) {
                    baseActivity.finish();
                }
            }
        }
    };
}
