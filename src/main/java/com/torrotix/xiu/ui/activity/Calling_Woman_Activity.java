/*
 * Shows an incoming video invitation for the room id in the "roomId" extra and lets the host
 * accept or refuse it. The caller's nickname comes from F.user_consumed. Both buttons share one
 * listener, which tells them apart by identity. Accepting asks the server to accept and, on
 * success, has the application create and enter the room. Refusing clears the stored room id and
 * sends a refusal. Both paths finish the screen in the task's doAfter.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.F;
import com.torrotix.xiu.net.task.VideoRoomTask;
import com.torrotix.xiu.service.BaseService;
import com.torrotix.xiu.service.ViewResult;
import com.torrotix.xiu.util.PropertiesUtil;

/**
 * 主播收到视频邀请 (extra roomId)
 */
public class Calling_Woman_Activity extends BaseActivity {
    Button btn_accept;
    Button btn_refuse;
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This defaults to 0 when the extra is missing, and the value is sent to the server
        // unchecked.
        roomId = getIntent().getIntExtra("roomId", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText((F.user_consumed == null ? "" : F.user_consumed.getNick()) + " 邀请你视频聊天");
        btn_accept = new Button(this);
        btn_accept.setText("接听");
        btn_refuse = new Button(this);
        btn_refuse.setText("拒绝");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than the accept button counts as refuse, and the only other view
                // with this listener is btn_refuse.
                if (v == btn_accept) {
                    accept();
                } else {
                    refuse();
                }
            }
        };
        btn_accept.setOnClickListener(listener);
        btn_refuse.setOnClickListener(listener);
        layout.addView(text);
        layout.addView(btn_accept);
        layout.addView(btn_refuse);
        setContentView(layout);
    }

    private void accept() {
        // The button is disabled before the request so a second tap cannot send another accept
        // while the first is pending.
        btn_accept.setEnabled(false);
        new VideoRoomTask(this, BaseService.VIDEO_ACCEPT) {
            @Override
            public void doSuccess(ViewResult data) throws Exception {
                // Room entry happens only in doSuccess, so it is tied to the server's success
                // reply.
                AiAiApplication.getInstance().createAndEnterRoom(Calling_Woman_Activity.this, roomId);
            }

            @Override
            public void doAfter() {
                finish();
            }
        }.request(roomId);
    }

    private void refuse() {
        // The stored room id is reset before the refusal is sent, the same way the caller side
        // clears it on hang-up.
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 0);
        new VideoRoomTask(this, BaseService.VIDEO_REFUSE) {
            @Override
            public void doSuccess(ViewResult data) throws Exception {
            }

            @Override
            public void doAfter() {
                finish();
            }
        }.request(roomId);
    }
}
