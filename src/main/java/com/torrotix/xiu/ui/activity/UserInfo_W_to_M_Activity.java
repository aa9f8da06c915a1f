/*
 * Shows another user's profile loaded by the id passed in the Intent, and lets the viewer start a
 * paid call or follow and unfollow that user. onCreate binds the views and starts a UserInfoTask
 * request. initData fills the screen from a UserWrap and keeps it, plus its user, in fields that
 * onClick and attenActionSuccess read later. A follow click sends the opposite of the current
 * follow state through AttenUserTask, and attenActionSuccess writes the new state back to the
 * wrap, the shared F.attenMap and the label.
 */
package com.torrotix.xiu.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrotix.xiu.F;
import com.torrotix.xiu.R;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.model.user.UserWrap;
import com.torrotix.xiu.net.task.AttenUserTask;
import com.torrotix.xiu.net.task.UserInfoTask;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.SystemUtil;
import com.torrotix.xiu.widget.glide.GlideCircleTransform;
import com.torrotix.xiu.widget.glide.GlideImageUtil;
import com.torrotix.xiu.widget.image.CircularImage;

public class UserInfo_W_to_M_Activity extends BaseActivity {

    @Bind(R.id.text_fans)
    TextView text_fans;
    @Bind(R.id.text_atten_num)
    TextView text_atten_num;
    @Bind(R.id.text_user_nick)
    TextView text_user_nick;
    @Bind(R.id.text_auth)
    ImageView text_auth;
    @Bind(R.id.image_user_info_head)
    CircularImage image_user_info_head;
    @Bind(R.id.image_user_head_blur)
    ImageView image_user_head_blur;
    @Bind(R.id.layout_bottom)
    RelativeLayout layout_bottom;
    @Bind(R.id.layout_chat)
    LinearLayout layout_chat;
    @Bind(R.id.layout_av)
    LinearLayout layout_av;
    @Bind(R.id.text_user_id)
    TextView text_user_id;
    @Bind(R.id.text_user_height)
    TextView text_user_height;
    @Bind(R.id.text_user_weight)
    TextView text_user_weight;
    @Bind(R.id.text_user_like)
    TextView text_user_like;
    @Bind(R.id.text_user_aim)
    TextView text_user_aim;
    @Bind(R.id.text_user_hobby)
    TextView text_user_hobby;
    @Bind(R.id.text_user_bwh)
    TextView text_user_bwh;
    @Bind(R.id.text_user_type)
    TextView text_user_type;
    @Bind(R.id.layout_boy_info)
    LinearLayout layout_boy_info;
    @Bind(R.id.layout_girl_info)
    LinearLayout layout_girl_info;
    @Bind(R.id.text_atten)
    TextView text_atten;
    @Bind(R.id.layout_atten)
    LinearLayout layout_atten;
    @Bind(R.id.layout_sex_color)
    LinearLayout layout_sex_color;
    @Bind(R.id.image_sex)
    ImageView image_sex;
    @Bind(R.id.text_age)
    TextView text_age;
    @Bind(R.id.layout_top)
    RelativeLayout layout_top;
    /**
     * user and userWrap stay null until initData receives a non-null wrap. The call branch of
     * onClick reads user directly, so it relies on initData having run first.
     */
    UserModel user;
    UserWrap userWrap;
    /**
     * isAVing is read from the Intent in onCreate; when it is true, initData hides the chat and
     * call buttons.
     */
    boolean isAVing;


    @OnClick({R.id.layout_av, R.id.layout_chat, R.id.back, R.id.layout_atten, R.id.more})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_av://请求通话
                // A call is allowed when the rate price is at most the coin balance. At a price of
                // 20, a balance of 20 proceeds, while a balance of 19 opens the recharge dialog
                // instead. The network check happens only after the balance check passes.
                if (user.getRatePrice() <= F.user.getAiCoin()) {
                    if(SystemUtil.isNetworkConnected(this)){

                        startActivity(new Intent(this, Calling_Man_Activity.class).putExtra("position", -1).putExtra("user", user));
                    }else{
                        Toast.makeText(getApplicationContext(),getString(R.string.notify_no_network),Toast.LENGTH_SHORT).show();
                    }
                } else {
                   showRechargeDialog();
                }
                break;
            case R.id.back:
                finish();
                break;
            // The more button is bound for clicks, but this case does nothing.
            case R.id.more:

                break;
            case R.id.layout_atten://关注
                if(userWrap != null && userWrap.getExt() != null && userWrap.getUser() != null){

                    // Sends the inverse of the current follow state, so the same button follows an
                    // unfollowed user and unfollows a followed one. The label changes only later,
                    // in attenActionSuccess.
                    attenUser(userWrap.getUser().getUserId(),!userWrap.getExt().isFollow());
                }

                break;
            case R.id.layout_chat://聊天
                showCustomToast("敬请期待!");
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must come after setContentView because it looks the views up in the
        // inflated layout; before it, every bound field is null.
        setContentView(R.layout.activity_info_woman_to_man);
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A missing tUserId extra gives 0, and that value is still sent as the request id.
        long tUserID = getIntent().getLongExtra("tUserId", 0);
        new UserInfoTask(this).request(tUserID);//用户信息
        isAVing = getIntent().getBooleanExtra("isAVing", false);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initData(UserWrap userWrap) {
        // A null wrap leaves both the screen and the stored fields as they were.
        if (userWrap == null) return;
        this.userWrap = userWrap;
        user = userWrap.getUser();
        // The bottom bar is hidden when the profile's user id equals F.user's id, so no call or
        // follow button shows on one's own profile.
        layout_bottom.setVisibility(user.getUserId() == F.user.getUserId() ? View.GONE : View.VISIBLE);
        GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), user.getFace(), image_user_info_head, R.drawable.photo_default);
        text_user_id.setText("" + user.getUserId());
        text_user_nick.setText(user.getNick());//昵称
        text_user_height.setText(user.getHeight() + "cm");
        text_user_weight.setText(user.getWeight() + "公斤");
        setImage();
        text_fans.setText("" + user.getFans());
        text_atten_num.setText("" + user.getFollows());

        // The auth badge shows only when getAuth equals AuthStateEnum.AUTH's type; every other
        // value hides it.
        text_auth.setVisibility(user.getAuth() == AuthStateEnum.AUTH.getType() ? View.VISIBLE : View.GONE);

        AiAiUtil.setUserSexAndAge(layout_sex_color, text_age, image_sex, user.getBirth(), user.getSex());

        //感情
        text_user_like.setText(user.getLikeTypeStr());
        //目的
        text_user_aim.setText(user.getPurposeStr());
        //爱好
        text_user_hobby.setText(user.getHobbiesStr());

        //三围
        text_user_bwh.setText(user.getBust() + "-" + user.getWaistline() + "-" + user.getHipline());
        //类型
        text_user_type.setText(user.getGirlTypeStr());
        layout_atten.setVisibility(View.VISIBLE);


        // A sex value of 1 shows the boy block and 2 shows the girl block; any other value hides
        // both.
        layout_boy_info.setVisibility(user.getSex() == 1 ? View.VISIBLE : View.GONE);
        layout_girl_info.setVisibility(user.getSex() == 2 ? View.VISIBLE : View.GONE);

        text_atten.setText(userWrap.getExt().isFollow() ? "已关注" : "关注");
        // When isAVing is true, both the chat and call buttons are hidden, but the follow button
        // made visible above stays.
        layout_chat.setVisibility(isAVing ? View.GONE : View.VISIBLE);
        layout_av.setVisibility(isAVing ? View.GONE : View.VISIBLE);

    }

    /**
     * 设置模糊背景头像
     */
    private void setImage() {

        // The blurred backdrop uses the user's face image, falling back to a default picked by the
        // user's sex.
        GlideImageUtil.setBlurImage(this, null, user.getFace(), image_user_head_blur, AiAiUtil.getHeadDefaultCirclePhoto(user.getSex()));
    }


    /**
     * 关注 or 取消关注
     */

    public void attenUser(long actionUserId, boolean isFollow) {
        // Nothing is returned here; the visible change happens when attenActionSuccess is called
        // with the result.
        new AttenUserTask(this).request(actionUserId, isFollow);
    }

    /**
     * 关注/取消关注成功
     *
     * @param isFollow true 关注 false 取消关注
     */
    public void attenActionSuccess(boolean isFollow) {
        // Storing the state in the wrap's ext makes the next follow click invert this new state
        // rather than the old one.
        userWrap.getExt().setFollow(isFollow);
        // F.attenMap is updated only for a user already present in it; a user not yet in the map
        // is not added.
        if (F.attenMap.containsKey(userWrap.getUser().getUserId())) {
            F.attenMap.put(userWrap.getUser().getUserId(), isFollow);
        }
        if (isFollow) {
            text_atten.setText("已关注");
        } else {
            text_atten.setText("关注");
        }
    }
}
