/*
 * Binds IM conversations into list rows. The peer's profile comes from a locally cached JSON
 * string keyed by the peer id, the last message is reduced to a text summary, and an unread badge
 * shows only when the count is positive. summary is static, so it can also turn any single message
 * into preview text outside the adapter.
 */
package com.torrotix.xiu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.torrotix.xiu.R;
import com.torrotix.xiu.model.chat.ChatDo;
import com.torrotix.xiu.model.chat.ChatText;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PropertiesUtil;
import com.torrotix.xiu.widget.glide.GlideCircleTransform;
import com.torrotix.xiu.widget.glide.GlideImageUtil;

import java.util.List;

/**
 * 会话列表: 对方的昵称头像(存在 PropertiesUtil 中以IM id为键的用户json), 最后一条消息, 未读数
 */
public class MessageRecyclerViewAdapter extends BGARecyclerViewAdapter<TIMConversation> {
    private final Context context;

    public MessageRecyclerViewAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView, R.layout.item_message);
        this.context = context;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Registers the swipe-delete button for child click callbacks, so taps on it reach the
        // adapter's item-child click listener instead of the row click.
        helper.setItemChildClickListener(R.id.btn_swipe_delete);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, TIMConversation conversation) {
        // When Json2T yields null because no usable profile is cached, the row falls back to the
        // raw peer id as its name and passes a null face URL, leaving the default photo.
        UserModel user = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(conversation.getPeer(), ""), UserModel.class);
        helper.setText(R.id.text_nick, user == null ? conversation.getPeer() : user.getNick());
        GlideImageUtil.setPhotoFast(context, GlideCircleTransform.getInstance(context), user == null ? null : user.getFace(),
                helper.getView(R.id.image_face), R.drawable.photo_default);
        // Asks for at most one recent message; an empty list leaves the preview blank.
        List<TIMMessage> last = conversation.getLastMsgs(1);
        helper.setText(R.id.text_last_msg, last.isEmpty() ? "" : summary(last.get(0)));
        // The badge shows the raw count and is hidden, rather than showing 0, when nothing is
        // unread.
        long unread = conversation.getUnreadMessageNum();
        helper.setText(R.id.text_unread, unread + "");
        helper.getView(R.id.text_unread).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Scans elements in order and returns the first usable text. A plain text element wins
     * outright. A custom element counts only if its payload unwraps to a ChatDo whose body parses
     * as ChatText with non-null content. Otherwise the scan continues, and it ends with an empty
     * string, e.g. for a message holding only image or gift payloads.
     */
    public static String summary(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMTextElem) {
                return ((TIMTextElem) elem).getText();
            }
            if (elem instanceof TIMCustomElem) {
                // Parses in two stages: the outer payload into ChatDo, then its body object turned
                // back into a string and parsed again as ChatText. A null at either stage skips
                // this element.
                ChatDo chat = JsonUtil.Json2T(AiAiUtil.getMessageContent((TIMCustomElem) elem), ChatDo.class);
                ChatText text = chat == null || chat.getBody() == null ? null : JsonUtil.Json2T(chat.getBody().toString(), ChatText.class);
                if (text != null && text.getContent() != null) {
                    return text.getContent();
                }
            }
        }
        return "";
    }

    public void setDatas(List<TIMConversation> conversations) {
        setData(conversations);
    }
}
