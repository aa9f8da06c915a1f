/*
 * Places a video call from the current user to the host passed in the "user" extra, shows the
 * calling state, and cancels or closes the call. onCreate builds the view and sends the call
 * request. callSuccess runs once the server has created a room: it records the room id both in the
 * field and in stored properties, and sets F.user_consumed and F.user_serve so the video room can
 * tell caller and host apart. hangUp clears the stored room id and asks the server to cancel only
 * when a room exists.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrotix.xiu.F;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.VideoCallTask;
import com.torrotix.xiu.net.task.VideoRoomTask;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.util.PropertiesUtil;

/**
 * 男用户呼叫主播 (extra position: 列表中的位置, user: 被呼叫的主播)
 */
public class Calling_Man_Activity extends BaseActivity {
    TextView text;
    Button btn_hang_up;
    private UserModel user;
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (UserModel) getIntent().getSerializableExtra("user");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        text = new TextView(this);
        text.setText("正在呼叫 " + (user == null ? "" : user.getNick()));
        btn_hang_up = new Button(this);
        btn_hang_up.setText("挂断");
        btn_hang_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        layout.addView(text);
        layout.addView(btn_hang_up);
        setContentView(layout);
        // Without a user the screen closes at once through callFail, so callSuccess and hangUp can
        // rely on user being non-null.
        if (user == null) {
            callFail("呼叫失败", true);
            return;
        }
        new VideoCallTask(this).request(user.getUserId());
    }

    /** 后台已建好房间, 等待对方接听 */
    public void callSuccess(int roomId) {
        // roomId stays 0 until this runs, and hangUp treats 0 as meaning no room has been created
        // yet.
        this.roomId = roomId;
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, roomId);
        F.user_consumed = F.user;
        F.user_serve = user;
        text.setText("正在呼叫 " + user.getNick() + ", 等待对方接听...");
    }

    /** 返回键同挂断 */
    @Override
    public void onBackPressed() {
        hangUp();
    }

    private void hangUp() {
        // This is cleared before the branch, so the stored room id is reset even when no cancel
        // request is sent.
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 0);
        if (roomId == 0) {
            finish();
            return;
        }
        new VideoRoomTask(this, BaseService.VIDEO_CALL_CANCEL) {
            @Override
            public void doSuccess(ViewResult data) throws Exception {
            }

            @Override
            public void doAfter() {
                // Closing is left to doAfter, so doSuccess has nothing to do.
                finish();
            }
        }.request(roomId);
    }

    /**
     * With finish false the message is only shown and the screen stays open.
     */
    public void callFail(String message, boolean finish) {
        showCustomToast(message);
        if (finish) {
            finish();
        }
    }
}
