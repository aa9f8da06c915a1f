/*
 * Runs a video chat room. It joins the RTC channel named after the room id from the
 * Constant.ROOM_ID extra, shows the other side's nickname and a hang-up button, and leaves on
 * hang-up or when a QUIT_VIDEO broadcast names this room. The application object holds the RTC
 * engine and this activity as its handler; onJoinChannel and onLeaveChannel record channel state
 * and elapsed seconds there. leave is the single exit point: it clears the stored room id, leaves
 * the channel and finishes, and a flag makes it run only once. onDestroy unregisters the receiver
 * and unlinks the handler.
 */
package com.torrotix.xiu.ui.av;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.Constant;
import com.torrotix.xiu.F;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.VideoRoomTask;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.activity.Calling_Man_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_M_to_W_Activity;
import com.torrotix.xiu.ui.activity.UserInfo_W_to_M_Activity;
import com.torrotix.xiu.util.PropertiesUtil;

/**
 * 视频聊天房间 (extra Constant.ROOM_ID): 进入以房间号为名的频道, 挂断或对方结束时离开
 */
public class AvActivity extends BaseActivity {
    public InteractionView interactionView;
    TextView text_state;
    Button btn_hang_up;
    private int roomId;
    private long joinTime;
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getIntExtra(Constant.ROOM_ID, 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        text_state = new TextView(this);
        text_state.setText("正在连接...");
        btn_hang_up = new Button(this);
        btn_hang_up.setText("挂断");
        btn_hang_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        interactionView = new InteractionView(this);
        // 对方的昵称, 点击打开对方资料(视频中): 主播看男用户, 男用户看主播
        final boolean isServe = F.user != null && F.user_serve != null && F.user_serve.getUserId() == F.user.getUserId();
        final UserModel other = isServe ? F.user_consumed : F.user_serve;
        if (other != null) {
            TextView text_other = new TextView(this);
            text_other.setText(other.getNick());
            text_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host opens the W_to_M profile and the caller opens the M_to_W one;
                    // "isAVing" marks the profile as opened during a video.
                    startActivity(new Intent(AvActivity.this, isServe ? UserInfo_W_to_M_Activity.class : UserInfo_M_to_W_Activity.class)
                            .putExtra("tUserId", other.getUserId()).putExtra("isAVing", true));
                }
            });
            layout.addView(text_other);
        }
        layout.addView(text_state);
        layout.addView(btn_hang_up);
        layout.addView(interactionView);
        setContentView(layout);
        // Registered with a permission, so only senders holding Constant.BROADCAST_PERMISSION
        // reach the receiver; onDestroy unregisters it.
        registerReceiver(receiver, new IntentFilter(Constant.QUIT_VIDEO), Constant.BROADCAST_PERMISSION, null);
        // 进入房间后呼叫界面不再需要
        BaseActivity calling = getActivity(Calling_Man_Activity.class);
        if (calling != null) {
            calling.finish();
        }
        AiAiApplication app = AiAiApplication.getInstance();
        // The engine is set up and this activity registered as its handler before joinChannel, so
        // the join events can reach onJoinChannel.
        app.setRtcEngine(F.Agora_VendorKey);
        app.setEngineHandlerActivity(this);
        // The channel name is the room id as text, and the uid is the user id cast to int, or 0
        // when there is no user.
        int ret = app.getRtcEngine().joinChannel(F.Agora_VendorKey, String.valueOf(roomId), "", (int) (F.user == null ? 0 : F.user.getUserId()));
        // A non-zero return means the join failed, so the room is left at once without any server
        // request.
        if (ret != 0) {
            showCustomToast("进入房间失败");
            leave();
        }
    }

    /** 视频引擎回报: 已进入频道 */
    public void onJoinChannel() {
        // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
        // changes.
        joinTime = SystemClock.elapsedRealtime();
        AiAiApplication.getInstance().setIsInChannel(true);
        AiAiApplication.getInstance().setChannelTime(0);
        text_state.setText("视频中");
    }

    /** 视频引擎回报: 已离开频道 */
    public void onLeaveChannel() {
        AiAiApplication.getInstance().setIsInChannel(false);
        // This stores whole seconds since the join: joining at 10,000 ms and leaving at 75,500 ms
        // stores 65.
        AiAiApplication.getInstance().setChannelTime((int) ((SystemClock.elapsedRealtime() - joinTime) / 1000));
    }

    /** 返回键同挂断 */
    @Override
    public void onBackPressed() {
        // Once hang-up has started the button is disabled, so a back press does nothing until
        // leave finishes the screen.
        if (btn_hang_up.isEnabled()) {
            hangUp();
        }
    }

    private void hangUp() {
        // Disabling the button first means the end request is sent only once.
        btn_hang_up.setEnabled(false);
        new VideoRoomTask(this, BaseService.VIDEO_END) {
            @Override
            public void doSuccess(ViewResult data) throws Exception {
            }

            @Override
            public void doAfter() {
                leave();
            }
        }.request(roomId);
    }

    private void leave() {
        // Hang-up, a failed join and the quit broadcast can all call leave, so the flag makes any
        // later call return early.
        if (leaving) {
            return;
        }
        leaving = true;
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 0);
        if (AiAiApplication.getInstance().getRtcEngine() != null) {
            AiAiApplication.getInstance().getRtcEngine().leaveChannel();
        }
        finish();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other rooms are ignored, and a missing "RoomNum" extra is read as 0.
            if (intent.getIntExtra("RoomNum", 0) == roomId) {
                showCustomToast("视频已结束");
                leave();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate must be removed here. Clearing the handler stops
        // engine events from reaching a destroyed activity.
        unregisterReceiver(receiver);
        AiAiApplication.getInstance().setEngineHandlerActivity(null);
        super.onDestroy();
    }
}
