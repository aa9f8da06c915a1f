/*
 * Shows the conversations held by TIMManager as a vertical list and lets the user open or delete
 * them. getConversation rebuilds the list: it reads every conversation by index and drops peer
 * "aiai_admin008" when AdvertUtil has no message ad. It then passes the rest through
 * messageFilter, which pins two peers on top before the adapter receives them. That reload runs on
 * each onResume and whenever the receiver registered in onCreate gets a new-message, refresh or
 * login broadcast. Row clicks open a chat, swipe-delete asks for confirmation, and the back key is
 * intercepted for an exit ad or a press-twice-to-exit check.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.torrotix.xiu.Constant;
import com.torrotix.xiu.F;
import com.torrotix.xiu.R;
import com.torrotix.xiu.adapter.MessageRecyclerViewAdapter;
import com.torrotix.xiu.advert.activity.MessageAppActivity;
import com.torrotix.xiu.advert.model.AdvertDo;
import com.torrotix.xiu.advert.task.AdvertExposeTask;
import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.advert.view.AdvertExitDialog;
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

public class MessageActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,BGAOnRVItemClickListener, BGAOnItemChildClickListener {

    @Bind(R.id.title_name)
    TextView title_name;

    @Bind(R.id.recyclerview_list)
    RecyclerView recyclerview_list;
    /**
     * Created in initView. The click handlers index into it by row position, getConversation hands
     * it each new list, and the delete handler removes single entries.
     */
    private MessageRecyclerViewAdapter recyclerViewAdapter;

    /**
     * Empty-state label, made visible when a load or a delete leaves zero rows and gone otherwise.
     */
    @Bind(R.id.text_list_none)
    TextView text_list_none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // The @Bind fields stay null until this binding runs, so initView must come after it.
        ButterKnife.bind(this);
        initView();
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction(Constant.NEW_MESSAGE);
        intentFilter.addAction(Constant.REFRESH_MESSAGE);
        intentFilter.addAction(Constant.LOGIN_SUCCES);
        // Because of the permission argument, only senders holding Constant.BROADCAST_PERMISSION
        // reach the receiver; it stays registered until onDestroy.
        registerReceiver(mBroadcastReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
    }

    /**
     * Sets this activity as the adapter's row and child-view click listener before the adapter is
     * attached, so both callbacks exist when rows appear.
     */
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
        // Reloads each time the screen returns to the foreground, so conversations marked read in
        // onRVItemClick or deleted elsewhere are reread.
        initMessageData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the anonymous receiver holds a reference to
        // this activity, so it must be released here.
        unregisterReceiver(mBroadcastReceiver);
    }

    @OnClick({R.id.back})


    void onclick(View view) {
        // Only the back view is bound to this method; any other id falls through with no effect.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 点击会话
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Skips clicks that arrive while the row has no adapter position, as can happen during a
        // layout change.
        if(position != RecyclerView.NO_POSITION){
            TIMConversation entity = recyclerViewAdapter.getItem(position);
            // Marked read before navigating away, so the reload in onResume sees it as read.
            entity.setReadMessage();
            // Peer "aiai_admin008" opens MessageAppActivity instead of a chat; getConversation
            // lists that peer only while message ads exist.
            if(entity.getPeer().equals("aiai_admin008")){
                startActivity(new Intent(this,MessageAppActivity.class));
            }else {
                startActivity(new Intent(this, ChatActivity.class).putExtra("peer", entity.getPeer()));
            }
        }
    }

    @Override
    public void onItemChildClick(final ViewGroup parent, View childView, final int position) {
        // Only the swipe delete button is handled; other child views are ignored.
        switch (childView.getId()) {
            case R.id.btn_swipe_delete:
                // The conversation is captured now; its row is found again when the dialog is
                // confirmed, even if the list reloads in between.
                final TIMConversation entity = recyclerViewAdapter.getItem(position);
                // The nickname comes from the row that holds the clicked button, so the dialog
                // names whatever that row displays.
                TextView text_nick = (TextView) ((RecyclerView) parent).findContainingItemView(childView).findViewById(R.id.text_nick);
                new AlertDialog(this).builder()
                        .setMsg("确定删除与" +
                                text_nick.getText().toString() + "的会话吗?"
                        )
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes the conversation and its stored messages in TIMManager,
                                // then removes the same object from the adapter. The empty label
                                // follows the remaining count; e.g. deleting the only row leaves 0
                                // and shows it.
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
            // NEW_MESSAGE, REFRESH_MESSAGE and LOGIN_SUCCES all lead to the same full reload.
            if (action.equals(Constant.NEW_MESSAGE) || action.equals(Constant.REFRESH_MESSAGE)) {
                initMessageData();
            }
            if(action.equals(Constant.LOGIN_SUCCES)){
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
     * Returns false so no load-more is started; getConversation always loads the whole list at
     * once.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Public entry for a reload; it only delegates to getConversation.
     */
    public void initMessageData(){
        getConversation();
    }

    public void getConversation(){
        // The count is read once on the calling thread, so a conversation added during the loop
        // appears only on the next reload.
        final long cnt = TIMManager.getInstance().getConversationCount();
        // subscribeOn moves only the emission of the single count onto the io scheduler; because
        // observeOn precedes map, both map and the subscriber run on the main thread.
        Observable.just(cnt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, List<TIMConversation>>() {
                    @Override
                    public List<TIMConversation> call(Long aLong) {
                        List<TIMConversation> timConversations = new ArrayList<>();
                        // Visits indexes 0 to cnt-1 in TIMManager's order, and messageFilter keeps
                        // that order within each of its groups.
                        for(long i = 0; i < aLong; ++i ){
                            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
                            Log.d("ke","get conversation. type: " + conversation.getType());
                            // 没有消息广告时隐藏该会话
                            if(conversation.getPeer().equals("aiai_admin008")){
                                List<AdvertDo> advertDos = AdvertUtil.getInstance().getMessageAD();
                                // With a null or empty ad list the conversation is marked read and
                                // skipped rather than listed.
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
                        // runOnUiThread runs the block at once when already on the main thread,
                        // which the observeOn above ensures.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<TIMConversation> newConversations = messageFilter(timConversations);
                                recyclerViewAdapter.setDatas(newConversations);
                                // An empty result, including one where every conversation was
                                // filtered out, shows the empty label.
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
     * Peers "aiai_admin007" and "aiai_admin006" go first in the order met. Blank peers are
     * dropped, and peer "admin" is marked read and dropped. Every other peer follows in input
     * order. Example: [x, aiai_admin006, admin, y, aiai_admin007] becomes [aiai_admin006,
     * aiai_admin007, x, y].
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed by returning true; other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            List<AdvertDo> advertDos = AdvertUtil.getInstance().getLogoutAD();
            // The exit ad needs a non-empty logout ad list and F.user.isDisableLogoutAd()
            // returning false. Only the first ad is shown and reported through AdvertExposeTask,
            // and the activity stays open.
            if(advertDos!=null&&advertDos.size()>0&&!F.user.isDisableLogoutAd()){
                new AdvertExitDialog(this,advertDos.get(0)).showDialog();
                List<AdvertDo> expose_ad = new ArrayList<AdvertDo>();
                expose_ad.add(advertDos.get(0));
                new AdvertExposeTask().request(expose_ad);
            }else {
                // mExitTime starts at 0, so the first press always shows the hint and stamps the
                // time. A second press 1500 ms later finishes the activity, while one 2500 ms
                // later only shows the hint again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                    super.onBackPressed();
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the hint, from System.currentTimeMillis.
     */
    private long mExitTime;


}
