/*
 * Lists TIMManager conversations on the activity_message_girl layout with the same load, filter,
 * open and delete flow as MessageActivity. getConversation reads each conversation by index and
 * hides peer "aiai_admin008" unless message ads exist. messageFilter then orders the rest for the
 * adapter. Loads run in onCreate, on each onResume and on every NEW_MESSAGE broadcast. The back
 * key keeps its default behaviour here.
 */
package com.torrotix.xiu.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.torrotix.xiu.Constant;
import com.torrotix.xiu.R;
import com.torrotix.xiu.adapter.MessageRecyclerViewAdapter;
import com.torrotix.xiu.advert.activity.MessageAppActivity;
import com.torrotix.xiu.advert.model.AdvertDo;
import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.ui.chat.ChatActivity;
import com.torrotix.xiu.util.StringUtil;
import com.torrotix.xiu.widget.dialog.AlertDialog;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageGirlActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,BGAOnRVItemClickListener, BGAOnItemChildClickListener {

    @Bind(R.id.title_name)
    TextView title_name;

    @Bind(R.id.recyclerview_list)
    RecyclerView recyclerview_list;
    /**
     * Built in initView and shared by the click handlers, which look items up by position, by
     * getConversation, which hands it each new list, and by the delete handler, which removes
     * single entries.
     */
    MessageRecyclerViewAdapter recyclerViewAdapter;

    /**
     * Empty-state label, shown when a load or a delete leaves no rows.
     */
    @Bind(R.id.text_list_none)
    TextView text_list_none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_girl);
        // Fields marked @Bind are null until this call, so initView and initMessageData must
        // follow it.
        ButterKnife.bind(this);
        initView();
        // Together with onResume, a first start runs getConversation twice in a row.
        initMessageData();
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction(Constant.NEW_MESSAGE);
        // Only NEW_MESSAGE is registered, and only from senders holding
        // Constant.BROADCAST_PERMISSION; refresh and login broadcasts do not reach this screen.
        registerReceiver(mBroadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
    }

    private void initView(){
        title_name.setText("消息");
        recyclerViewAdapter = new MessageRecyclerViewAdapter(recyclerview_list,this);
        recyclerViewAdapter.setOnRVItemClickListener(this);
        recyclerViewAdapter.setOnItemChildClickListener(this);
        recyclerview_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview_list.setAdapter(recyclerViewAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initMessageData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate, which as an anonymous class keeps a
        // reference to this activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    @OnClick({R.id.back})


    void onclick(View view) {
        // Only the back view is bound; other ids do nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    public void unregisterReceiver(){
        // Unregisters the same receiver that onDestroy does. Android throws for a receiver that is
        // not registered, so only one of the two may run per registration.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 点击会话
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Ignores clicks on a row that has no adapter position at that moment.
        if(position != RecyclerView.NO_POSITION){
            TIMConversation entity = recyclerViewAdapter.getItem(position);
            // Marking it read first lets the reload in onResume see it as read.
            entity.setReadMessage();
            // Peer "aiai_admin008" leads to MessageAppActivity; every other peer opens
            // ChatActivity with its peer id as the "peer" extra.
            if(entity.getPeer().equals("aiai_admin008")){
                startActivity(new Intent(this,MessageAppActivity.class));
            }else {
                startActivity(new Intent(this, ChatActivity.class).putExtra("peer", entity.getPeer()));
            }
        }
    }

    @Override
    public void onItemChildClick(final ViewGroup parent, View view, final int position) {
        // Only the swipe delete button is acted on.
        switch (view.getId()) {
            case R.id.btn_swipe_delete:
                // The conversation is captured here; its row is found again when the dialog is
                // confirmed, even if the list has reloaded in the meantime.
                final TIMConversation entity = recyclerViewAdapter.getItem(position);
                // The name in the prompt is read from the clicked row's text_nick view.
                TextView text_nick = (TextView) ((RecyclerView) parent).findContainingItemView(view).findViewById(R.id.text_nick);
                new AlertDialog(this).builder()
                        .setMsg("确定删除与" +
                                text_nick.getText().toString() + "的会话吗?"
                        )
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The conversation and its local messages go from TIMManager
                                // first, then the same object from the adapter. The remaining
                                // count sets the empty label; e.g. two rows minus one leaves 1 and
                                // hides it.
                                TIMManager.getInstance().deleteConversationAndLocalMsgs(entity.getType(), entity.getPeer());
                                recyclerViewAdapter.removeItem(entity);
                                if (recyclerViewAdapter.getItemCount() > 0) {
                                    text_list_none.setVisibility(View.GONE);
                                } else {
                                    text_list_none.setVisibility(View.VISIBLE);
                                }
                            }
                        }).setNegativeButton("取消",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                break;
        }

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any NEW_MESSAGE broadcast triggers a full reload, not an update of a single row.
            if (action.equals(Constant.NEW_MESSAGE)) {
                initMessageData();
            }
        }
    };

    /**
     * 刷新代理方法
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }

    /**
     * Returning false starts no load-more; the full list comes from getConversation.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Reload entry point, delegating to getConversation.
     */
    public void initMessageData(){
        getConversation();
    }

    public void getConversation(){
        // Read once before the pipeline, so the loop covers exactly the conversations counted at
        // this moment.
        final long cnt = TIMManager.getInstance().getConversationCount();
        // subscribeOn affects only emitting the count; observeOn placed before map puts both map
        // and the subscriber on the main thread.
        Observable.just(cnt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, List<TIMConversation>>() {
                    @Override
                    public List<TIMConversation> call(Long aLong) {
                        List<TIMConversation> timConversations = new ArrayList<>();
                        // Index order from TIMManager is kept, and messageFilter preserves it
                        // inside each group.
                        for(long i = 0; i < aLong; ++i ){
                            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
                            Log.d("ke","get conversation. type: " + conversation.getType());
                            // 没有消息广告时隐藏该会话
                            if(conversation.getPeer().equals("aiai_admin008")){
                                List<AdvertDo> advertDos = AdvertUtil.getInstance().getMessageAD();
                                // A null or empty ad list hides this conversation and marks it
                                // read.
                                if(advertDos==null||advertDos.size()<=0){
                                    conversation.setReadMessage();
                                    continue;
                                }
                            }
                            timConversations.add(conversation);
                        }
                        return timConversations;
                    }
                })
                .subscribe(new Action1<List<TIMConversation>>() {
                    @Override
                    public void call(final List<TIMConversation> timConversations) {
                        // Already on the main thread here, so runOnUiThread runs the block
                        // immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<TIMConversation> newConversations = messageFilter(timConversations);
                                recyclerViewAdapter.setDatas(newConversations);
                                // Zero rows after filtering shows the empty label.
                                if(newConversations.size()<=0){
                                    text_list_none.setVisibility(View.VISIBLE);
                                }else {
                                    text_list_none.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Peers "aiai_admin007" and "aiai_admin006" are placed first in the order met. Blank peers are
     * dropped, and peer "admin" is marked read and dropped. The rest follow in input order.
     * Example: [a, admin, aiai_admin007, b] becomes [aiai_admin007, a, b].
     */
    public List<TIMConversation> messageFilter(List<TIMConversation> conversations){
        List<TIMConversation> newConversations = new ArrayList<>();
        List<TIMConversation> temp_top = new ArrayList<>();
        List<TIMConversation> temp_nomal = new ArrayList<>();
        for(TIMConversation timConversation:conversations){
            if(StringUtil.isNotBlank(timConversation.getPeer())){
                if(timConversation.getPeer().equals("aiai_admin007")){
                    temp_top.add(timConversation);
                }else if(timConversation.getPeer().equals("aiai_admin006")){
                    temp_top.add(timConversation);
                }else if(timConversation.getPeer().equals("admin")){
                    timConversation.setReadMessage();
                }else {
                    temp_nomal.add(timConversation);
                }
            }
        }
        newConversations.addAll(temp_top);
        newConversations.addAll(temp_nomal);
        return newConversations;
    }


}
