/*
 * Receives each batch of Tencent IM messages through the listener that the private constructor
 * registers, and dispatches each message by conversation type. One-to-one messages from the peer
 * "admin" are marked read and treated as system commands in initAdminMsg. That method unwraps
 * nested JSON (custom element, then ChatDo, then its body as ChatSo, then the content as
 * SystemMsgModel) and turns the socket type into app broadcasts, updates to the shared fields in F
 * and changes to the stored ROOM_ID. Other one-to-one messages and group messages are broadcast
 * and handed to this Observable's observers as the raw TIMMessage. System messages only act on
 * group kicks.
 */
package com.torrotix.xiu.IM.listener;

import android.content.Intent;

import com.torrotix.xiu.AiAiApplication;
import com.torrotix.xiu.Constant;
import com.torrotix.xiu.F;
import com.torrotix.xiu.IM.PushUtil;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.enums.ChatEnum;
import com.torrotix.xiu.enums.SocketEnum;
import com.torrotix.xiu.model.SystemMsgModel;
import com.torrotix.xiu.model.chat.ChatDo;
import com.torrotix.xiu.model.chat.ChatSo;
import com.torrotix.xiu.model.chat.ChatText;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.ActionRecordTask;
import com.torrotix.xiu.ui.activity.BaseActivity;
import com.torrotix.xiu.ui.av.AvActivity;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.LogUtil;
import com.torrotix.xiu.util.PropertiesUtil;
import com.torrotix.xiu.util.StringUtil;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 腾讯IM消息监听
 */
public class MCTIMMessageListener    extends Observable implements TIMMessageListener {

    // 类的单例实现------------------------------------------------
    private volatile static MCTIMMessageListener instance;

    /**
     * Registration with TIMManager happens in the constructor, so no messages arrive until
     * getInstance has been called at least once.
     */
    private MCTIMMessageListener() {
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully constructed instance.
     */
    public static MCTIMMessageListener getInstance() {
        if (instance == null) {
            synchronized (MCTIMMessageListener.class) {
                if (instance == null) {
                    instance = new MCTIMMessageListener();
                }
            }
        }

        return instance;
    }


    // 腾讯IM的IM监听-------------------------------------------------

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        // Messages are handled one at a time, and each break below leaves only its own switch, so
        // one bad message never stops the rest of the batch.
        for (TIMMessage msg : messages) {

            switch (msg.getConversation().getType()) {

                case C2C://单聊消息
                    //管理员消息按系统指令处理
                    if(msg.getConversation().getPeer().equals("admin")){
                        msg.getConversation().setReadMessage();
                        initAdminMsg(msg);
                        break;
                    }
                    // setChanged must come before notifyObservers, because Observable only
                    // notifies when its changed flag is set and clears the flag afterwards.
                    PushUtil.getInstance().PushNotify(msg);
                    AiAiApplication.getInstance().sendBroadcast(new Intent(Constant.NEW_MESSAGE));
                    setChanged();
                    notifyObservers(msg);
                    // After observers are notified, elements are scanned again only to spot
                    // review-result texts that change the user's auth state.
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        TIMElem elem = msg.getElement(i);
                        switch (elem.getType()) {
                            case Text://文字类型
                                break;
                            case Custom://自定义消息类型
                                TIMCustomElem user_custom = (TIMCustomElem) elem;
                                String data = AiAiUtil.getMessageContent(user_custom);
                                // Both parse results are checked against null below, so a body
                                // that is missing or fails to parse ends only the handling of this
                                // element.
                                ChatDo chat = JsonUtil.Json2T(data, ChatDo.class);

                                ChatSo chatSo=null;
                                if(chat!=null&&chat.getBody()!=null){
                                    chatSo = JsonUtil.Json2T(chat.getBody().toString(), ChatSo.class);
                                }

                                if (chat == null || chatSo == null) {
                                    break;
                                }
                                //获取当前对话内容
                                ChatEnum type = ChatEnum.getType(chatSo.getContentType());
                                // A content type that ChatEnum does not know is skipped rather
                                // than passed to the switch.
                                if(type==null){break;}
                                switch (type) {
                                    case TEXT:
                                        // The same body is parsed a second time as ChatText to
                                        // read its content.
                                        ChatText txt = JsonUtil.Json2T(chat.getBody().toString(), ChatText.class);
                                        if (txt == null) {
                                            break;
                                        }
                                        // Plain substring matching, with the approval phrase
                                        // tested first and only when a user is logged in. For
                                        // example, content containing "恭喜你通过了审核" sets AUTH, saves
                                        // the user through UserDao and broadcasts CHANGE_MAIN,
                                        // while "未通过审核" sets NOT_AUTH and broadcasts
                                        // CHANGE_MAIN_AUTH_BTN.
                                        if (txt.getContent().contains("恭喜你通过了审核")&&F.user != null) {
                                            F.user.setAuth(AuthStateEnum.AUTH.getType());
                                            UserDao.getInstance(AiAiApplication.getInstance()).saveOrUpdateUser(F.user);
                                            AiAiApplication.getInstance().sendBroadcast(new Intent(Constant.CHANGE_MAIN));
                                        } else if(txt.getContent().contains("未通过审核")&&F.user != null){
                                            F.user.setAuth(AuthStateEnum.NOT_AUTH.getType());
                                            UserDao.getInstance(AiAiApplication.getInstance()).saveOrUpdateUser(F.user);
                                            AiAiApplication.getInstance().sendBroadcast(new Intent(Constant.CHANGE_MAIN_AUTH_BTN));
                                        }
                                        break;
                                }
                                break;
                        }
                    }
                    break;
                // Group messages are not inspected here; listeners get the broadcast and observers
                // get the whole message.
                case Group:
                    AiAiApplication.getInstance().sendBroadcast(new Intent(Constant.RECEIVE_GROUP_MESSAGE));
                    setChanged();
                    notifyObservers(msg);
                    break;
                case System://系统消息
                    LogUtil.d("系统消息");
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        TIMElem elem = msg.getElement(i);
                        switch (elem.getType()) {
                            case GroupSystem:
                                TIMGroupSystemElem group_system = (TIMGroupSystemElem) elem;
                                switch (group_system.getSubtype()) {
                                    // Only kicks with a non-blank group id are broadcast, and the
                                    // id must be numeric text because Long.parseLong throws
                                    // otherwise.
                                    case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE: //被踢出群组
                                        if (!StringUtil.isBlank(group_system.getGroupId())) {
                                            AiAiApplication.getInstance().sendBroadcast(new Intent(Constant.RECEIVE_GROUP_MESSAGE_KICK).putExtra("groupId", Long.parseLong(group_system.getGroupId())));
                                        }
                                        break;
                                }
                                break;
                        }
                    }
                    break;
            }
        }

        // Returns false for every batch, whatever was handled.
        return false;
    }

    /**
     * Failures are handled unevenly: a blank payload or a missing body skips only that element,
     * but a missing content, an unparsable SystemMsgModel, an unknown socket type or a return
     * inside a case abandons all remaining elements of the message.
     */
    private void initAdminMsg(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if(elem.getType() == TIMElemType.Custom) {
                TIMCustomElem user_custom = (TIMCustomElem) elem;
                String data = AiAiUtil.getMessageContent(user_custom);
                if(StringUtil.isBlank(data)){
                    continue;
                }
                ChatDo chat = JsonUtil.Json2T(data, ChatDo.class);
                if(chat==null||chat.getBody()==null){
                    continue;
                }
                ChatSo chatSo = JsonUtil.Json2T(chat.getBody().toString(), ChatSo.class);
                if (chatSo==null||chatSo.getContent()==null) {
                    return;
                }

                SystemMsgModel systemMsgModel = JsonUtil.Json2T(chatSo.getContent(), SystemMsgModel.class);
                if(systemMsgModel==null){
                    return;
                }
                // roomId is compared with the ROOM_ID kept in PropertiesUtil by several cases
                // below; that stored value defaults to 0 when nothing has been saved.
                byte socketType=systemMsgModel.getSocketType();
                int roomId=systemMsgModel.getRoomNum();
                SocketEnum socketEnum = SocketEnum.getType(socketType);
                if(socketEnum==null){
                    return;
                }

                Intent intent;

                switch (socketEnum) {
                    case VIDEO_CHAT://直播间聊天消息
                        // Live-room chat is forwarded only while an AvActivity exists and is not
                        // finishing; otherwise it is dropped.
                        if(BaseActivity.getActivity(AvActivity.class)!=null && !BaseActivity.getActivity(AvActivity.class).isFinishing()) {
                            BaseActivity.getActivity(AvActivity.class).interactionView.addMessage(msg, false);
                        }
                        break;

                    case VIDEO_GIFT://直播间送礼消息
                        if(BaseActivity.getActivity(AvActivity.class)!=null&& !BaseActivity.getActivity(AvActivity.class).isFinishing()) {
                            BaseActivity.getActivity(AvActivity.class).interactionView.addMessage(msg, false);
                        }
                        break;
                    case VIDEO_END:
                        // Ignored unless it concerns the current room. For example, with stored
                        // ROOM_ID 1234, a VIDEO_END for room 5678 returns; one for 1234 broadcasts
                        // QUIT_VIDEO with F.user_serve.
                        if(roomId!= PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.ROOM_ID,0)){
                            return;
                        }
                        intent = new Intent(Constant.QUIT_VIDEO);
                        intent.putExtra("User",F.user_serve);
                        intent.putExtra("RoomNum",roomId);
                        AiAiApplication.getInstance().sendBroadcast(intent);
                        break;
                    // An incoming call: the caller becomes F.user_consumed and the local user
                    // becomes F.user_serve. The caller's JSON is cached under its IM id, and its
                    // follow flag goes into attenMap.
                    case VIDEO:
                        if(systemMsgModel.getUser()==null){
                            return;
                        }
                        PropertiesUtil.getInstance().setString(systemMsgModel.getUser().getImId(), JsonUtil.Object2Json(systemMsgModel.getUser()));
                        F.user_consumed=systemMsgModel.getUser();
                        F.user_serve=F.user;
                        F.attenMap.put(F.user_consumed.getUserId(),systemMsgModel.isFollow());
                        intent = new Intent(Constant.SENDER_VIDEO_INVITE);
                        intent.putExtra("User",F.user_consumed);
                        intent.putExtra("RoomNum",roomId);
                        // ROOM_ID is saved here so that later VIDEO_END, VIDEO_CANCEL and
                        // REPLY_CANCEL messages can be matched against this call.
                        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID,roomId);
                        AiAiApplication.getInstance().sendBroadcast(intent);
                        //发送意向有消费者呼叫通知
                        new ActionRecordTask().request(F.user_consumed.getUserId(),F.user_serve.getUserId(),2);
                        break;
                    // Action 3 is recorded before any room check, so it is logged even when the
                    // cancel is then ignored.
                    case VIDEO_CANCEL:
                        if(systemMsgModel.getUser()==null){
                            return;
                        }
                        //发送消费者主动取消通知
                        UserModel cancelUser = systemMsgModel.getUser();
                        int localRoomId = PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.ROOM_ID, 0);
                        if(cancelUser!=null) {
                            new ActionRecordTask().request(cancelUser.getUserId(), F.user.getUserId(), 3);
                        }
                        // The cancel is ignored only when both the user id and the room differ.
                        // For example, with user_consumed id 7, a cancel from id 9 and local room
                        // 100, a message for room 100 still clears ROOM_ID, while one for room 101
                        // returns. When F.user_consumed is null, the cancel always goes through.
                        if(F.user_consumed!=null&&cancelUser!=null) {
                            //用户ID和房间号都不相同时，直接返回
                            if (F.user_consumed.getUserId() != cancelUser.getUserId()) {
                                if (localRoomId != roomId) {
                                    return;
                                }
                            }
                        }
                        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID,0);
                        intent=new Intent(Constant.SENDER_REFUSE_VIDEO);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AiAiApplication.getInstance().sendBroadcast(intent);
                        break;

                    // Unlike VIDEO_CANCEL, a timeout clears ROOM_ID and broadcasts without
                    // comparing rooms or users, then records action 4.
                    case VIDEO_OVERTIME:
                        if(systemMsgModel.getUser()==null){
                            return;
                        }
                        //推送超时取消事件
                        UserModel overtimeUser = systemMsgModel.getUser();
                        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID,0);
                        intent=new Intent(Constant.SENDER_REFUSE_VIDEO);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AiAiApplication.getInstance().sendBroadcast(intent);
                        if(overtimeUser!=null) {
                            new ActionRecordTask().request(overtimeUser.getUserId(), F.user.getUserId(), 4);
                        }
                        break;

                    // The callee accepted: the roles are the reverse of VIDEO, so the sender
                    // becomes F.user_serve and the local user becomes F.user_consumed.
                    case REPLY:
                        if(systemMsgModel.getUser()==null){
                            return;
                        }
                        PropertiesUtil.getInstance().setString(systemMsgModel.getUser().getImId()+"", JsonUtil.Object2Json(systemMsgModel.getUser()));
                       F.user_serve=systemMsgModel.getUser();
                        F.user_consumed=F.user;
                        F.attenMap.put(F.user_serve.getUserId(),systemMsgModel.isFollow());
                        // The record key is copied together with the channel key whenever the
                        // channel key is non-blank, even if the record key itself is blank.
                        if(StringUtil.isNotBlank(systemMsgModel.getChannelKey())){
                            F.Agora_VendorKey=systemMsgModel.getChannelKey();
                            F.Agora_RecordingKey=systemMsgModel.getRecordKey();
                            LogUtil.d(F.Agora_VendorKey);
                        }
                        intent=new Intent(Constant.RECEIVER_AGREE_VIDEO);
                        intent.putExtra("User",F.user_serve);
                        intent.putExtra("RoomNum",roomId);
                        AiAiApplication.getInstance().sendBroadcast(intent);
                        break;
                    case REPLY_CANCEL: {
                        //发送意向无消费者呼叫通知
                        new ActionRecordTask().request(F.user.getUserId(), F.user.getUserId(), 1);
                        int currentRoomId = PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.ROOM_ID, 0);
                        if(currentRoomId!=roomId){
                            return;
                        }
                        // The keys are refreshed only after the room matches, so a refusal for
                        // another room leaves F's keys untouched.
                        if(StringUtil.isNotBlank(systemMsgModel.getChannelKey())){
                            F.Agora_VendorKey=systemMsgModel.getChannelKey();
                            F.Agora_RecordingKey=systemMsgModel.getRecordKey();
                        }
                        intent=new Intent(Constant.RECEIVER_REFUSE_VIDEO);
                        intent.putExtra("User",F.user);
                        intent.putExtra("RoomNum",roomId);
                        AiAiApplication.getInstance().sendBroadcast(intent);
                    }
                        break;
                    // The game cases only relay data: mid, the whole SystemMsgModel, or nothing
                    // beyond the action.
                    case CREATE_MORRA:
                        intent=new Intent(Constant.CREATE_MORRA);
                        intent.putExtra("mid", systemMsgModel.getMid());
                        AiAiApplication.getInstance().sendBroadcast(intent);
                        break;

                    case MORRA_RESULT:
                        intent=new Intent(Constant.MORRA_RESULT);
                        intent.putExtra("Message", systemMsgModel);
                        intent.putExtra("mid", systemMsgModel.getMid());
                        AiAiApplication.getInstance().sendBroadcast(intent);
                        break;
                    case FINISH_GAME:
                        intent=new Intent(Constant.FINISH_GAME);
                        AiAiApplication.getInstance().sendBroadcast(intent);
                        break;
                    case NEED_EVALUATE:
                        intent=new Intent(Constant.NEED_EVALUATE);
                        intent.putExtra("Message", systemMsgModel);
                        AiAiApplication.getInstance().sendBroadcast(intent);
                        break;
                    case NEED_UPDATE_USER_INFO:
                        intent=new Intent(Constant.NEED_UPDATE_USER_INFO);
                        AiAiApplication.getInstance().sendBroadcast(intent);
                        break;
                    // Reached by socket types that SocketEnum knows but this switch has no case
                    // for.
                    default:
                        LogUtil.d("未知类型Socket");
                        break;
                }
            }
        }
    }

    /**
     * Lets other code push a message to the same observers without going through the SDK callback.
     */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    /**
     * Only drops the static reference. The next getInstance builds a new instance, which registers
     * with TIMManager again, and observers added to the old instance are not carried over.
     */
    public void clear(){
        instance=null;
    }
}
