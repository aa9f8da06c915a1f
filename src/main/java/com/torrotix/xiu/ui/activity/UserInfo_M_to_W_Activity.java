/*
 * Shows another user's profile and offers call, report, star-rating help and follow actions.
 * onCreate inflates the layout, binds views, locks portrait mode and asks UserInfoTask for the
 * user whose ID came in the "tUserId" extra. initData then takes a UserWrap, stores it in userWrap
 * and user, and fills the screen. The click handlers read those two fields, so they do nothing
 * useful until initData has run. A follow tap goes through attenUser, and attenActionSuccess
 * applies the new state to userWrap, the shared F.attenMap and the label.
 */
package com.torrotix.xiu.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.torrotix.xiu.util.DateUtil;
import com.torrotix.xiu.util.SystemUtil;
import com.torrotix.xiu.widget.dialog.NormalDialog;
import com.torrotix.xiu.widget.glide.GlideCircleTransform;
import com.torrotix.xiu.widget.glide.GlideImageUtil;
import com.torrotix.xiu.widget.image.CircularImage;

public class UserInfo_M_to_W_Activity extends BaseActivity {

    /**
     * Marked nullable, but the binder uses a required lookup for it because it has a click
     * handler, and onCreate calls it without a null check.
     */
    @Nullable
    @Bind(R.id.more)
    TextView more;//更多

    @Nullable
    @Bind(R.id.text_user_nick)
    TextView text_user_nick;//用户昵称

    @Nullable
    @Bind(R.id.text_user_intro)
    TextView text_user_intro;//用户简介，年龄+身高
    @Nullable
    @Bind(R.id.text_fans)
    TextView text_fans;//主播粉丝数
    @Nullable
    @Bind(R.id.text_atten_num)
    TextView text_atten_num;//主播关注数

    @Nullable
    @Bind(R.id.text_auth)
    ImageView text_auth;//认证

    @Nullable
    @Bind(R.id.image_user_info_head)
    CircularImage image_user_info_head;//用户头像


    @Nullable
    @Bind(R.id.image_user_head_blur)
    ImageView image_user_head_blur;//用户头像模糊背景


    @Nullable
    @Bind(R.id.layout_bottom)
    RelativeLayout layout_bottom;
    @Nullable
    @Bind(R.id.layout_av)
    LinearLayout layout_av;

    @Nullable
    @Bind(R.id.text_user_id)
    TextView text_user_id;//ID

    @Nullable
    @Bind(R.id.text_user_height)
    TextView text_user_height;//身高

    @Nullable
    @Bind(R.id.text_user_weight)
    TextView text_user_weight;//体重

    @Nullable
    @Bind(R.id.text_user_bwh)
    TextView text_user_bwh;//三围

    @Nullable
    @Bind(R.id.text_user_type)
    TextView text_user_type;//类型

    @Nullable
    @Bind(R.id.text_atten)
    TextView text_atten;//是否关注

    @Nullable
    @Bind(R.id.layout_atten)
    LinearLayout layout_atten;

    @Nullable
    @Bind(R.id.layout_sex_color)
    LinearLayout layout_sex_color;//背景
    @Nullable
    @Bind(R.id.image_sex)
    ImageView image_sex;//性别图片
    @Nullable
    @Bind(R.id.text_age)
    TextView text_age;//年龄
    @Nullable
    @Bind(R.id.text_cost)
    TextView text_cost;//每分钟花费

    @Nullable
    @Bind(R.id.layout_top)
    RelativeLayout layout_top;

    //星级评价
    @Nullable
    @Bind(R.id.ratingBar)
    RatingBar ratingBar;//星级

    /**
     * Not marked nullable, so binding fails if the layout lacks this ID; initData shows it only
     * for sex 2.
     */
    @Bind(R.id.layout_girl)
    LinearLayout layout_girl;

    /**
     * Null until initData runs; onClick checks it before starting the call or report screens.
     */
    UserModel user;
    UserWrap userWrap;

    /**
     * Taken from the "isAVing" extra in onCreate; when true, initData hides layout_av so no second
     * call can be started from here.
     */
    boolean isAVing = false;

    /**
     * One handler for all six clickable IDs; the switch on view.getId() picks the action.
     */
    @OnClick({
            R.id.layout_av,
            R.id.back,
            R.id.more,
            R.id.layout_price,
            R.id.layout_star,
            R.id.layout_atten
    })
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_av: {
                // A null user or a per-minute price above the balance opens the recharge dialog;
                // e.g. price 30 with 20 coins recharges, while price 30 with 30 coins goes on to
                // the network check.
                if (user != null && user.getRatePrice() <= F.user.getAiCoin()) {
                    if (SystemUtil.isNetworkConnected(this)) {
                        // position -1 and the full user object go to the calling screen as extras.
                        startActivity(new Intent(this, Calling_Man_Activity.class).putExtra("position", -1)
                                .putExtra("user", user));
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.notify_no_network), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showRechargeDialog();
                }
            }
            break;
            case R.id.back: {
                finish();
            }
            break;

            case R.id.more: {
                if (user != null) {
                    // Passes the viewed user's ID under the "Tuid" key to the report screen.
                    startActivity(new Intent(this, AccusationActivity.class).putExtra("Tuid", user.getUserId()));
                }
            }
            break;
            case R.id.layout_star: {
                // Explains that the star rating is averaged over recent chats; the positive
                // button's empty listener adds no action of its own.
                new NormalDialog(this).builder()
                        .setMsgCenter()
                        .setMsg("用户和主播最近五次成功聊天(每次超过2分钟)所产生的星级评价的平均值", false)
                        .setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
            break;
            case R.id.layout_atten:{
                // All three parts must be loaded before toggling; attenFlag is the opposite of the
                // current state, so a followed user gets false (unfollow).
                if(userWrap != null && userWrap.getExt() != null && userWrap.getUser() != null){
                    boolean attenFlag = !userWrap.getExt().isFollow();
                    attenUser(userWrap.getUser().getUserId(),attenFlag);
                }
            }break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_man_to_woman);
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A missing "tUserId" extra sends 0 as the ID.
        new UserInfoTask(this).request(getIntent().getLongExtra("tUserId", 0));
        more.setVisibility(View.VISIBLE);
        isAVing = getIntent().getBooleanExtra("isAVing", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Ignores a null wrapper, but expects getUser() and getExt() to be non-null, since both are
     * used without checks.
     */
    public void initData(UserWrap userWrap) {
        if (userWrap != null) {
            this.userWrap = userWrap;
            user = userWrap.getUser();
            // Age is truncated to an int, e.g. 24.8 becomes 24 and the text reads "24岁 165cm ".
            text_user_intro.setText((int) DateUtil.birth2Age(user.getBirth()) + "岁 " + user.getHeight() + "cm ");
            // Concatenating with "" is needed because setText(int) would treat the number as a
            // string resource ID.
            text_fans.setText(""+user.getFans());
            text_atten_num.setText(""+user.getFollows());
            double star = user.getStarLevel();
            ratingBar.setRating(AiAiUtil.getGirlRating(star));

            // Hides the bottom action bar when the profile is the logged-in user's own (F.user).
            layout_bottom.setVisibility(user.getUserId() == F.user.getUserId() ? View.GONE : View.VISIBLE);

            GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), user.getFace(), image_user_info_head, R.drawable.photo_default);

            setImage();
            text_user_id.setText("" + user.getUserId());
            text_user_nick.setText(user.getNick());
            text_user_height.setText(user.getHeight() + "cm");
            text_user_weight.setText(user.getWeight() + "公斤");

            // The cost label appears only for a positive price, e.g. 30 gives "30金币/分钟"; zero or
            // less hides it.
            if (user.getRatePrice() > 0) {
                text_cost.setVisibility(View.VISIBLE);
                text_cost.setText(user.getRatePrice() + "金币/分钟");
            } else {
                text_cost.setVisibility(View.GONE);
            }

            text_auth.setVisibility(user.getAuth() == AuthStateEnum.AUTH.getType() ? View.VISIBLE : View.GONE);

            AiAiUtil.setUserSexAndAge(layout_sex_color, text_age, image_sex, user.getBirth(), user.getSex());

            // Sex 2 shows layout_girl with measurements joined by dashes, e.g. 86, 60, 88 becomes
            // "86-60-88"; other values hide it and leave text_user_bwh unchanged.
            if (user.getSex() == 2) {
                layout_girl.setVisibility(View.VISIBLE);

                text_user_bwh.setText(user.getBust() + "-" + user.getWaistline() + "-" + user.getHipline());
            } else {
                layout_girl.setVisibility(View.GONE);
            }

            text_user_type.setText(user.getGirlTypeStr());
            layout_atten.setVisibility(View.VISIBLE);
            text_atten.setText(userWrap.getExt().isFollow() ? "已关注" : "关注");
            Drawable d = getResources().getDrawable(userWrap.getExt().isFollow() ? R.drawable.girls_info_atten_p : R.drawable.girls_info_atten_n);
            // setCompoundDrawables uses the drawable's bounds as given, so without setBounds the
            // icon would have zero size.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            text_atten.setCompoundDrawables(d, null, null, null);

            // Shows the call entry only when no call is in progress, as set by isAVing.
            layout_av.setVisibility(!isAVing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads the user's face as a blurred background, with a sex-dependent default image; it needs
     * user to be set, so it runs only from initData.
     */
    private void setImage() {
        GlideImageUtil.setBlurImage(this, null, user.getFace(), image_user_head_blur,
                AiAiUtil.getHeadDefaultCirclePhoto(user.getSex()));
    }

    /**
     * Sends the follow (true) or unfollow (false) request; the screen changes only in
     * attenActionSuccess.
     */
    public void attenUser(long tUserId,boolean isFollow){
        new AttenUserTask(this).request(tUserId,isFollow);
    }

    /**
     * Applies a confirmed follow state; userWrap must already be set by initData.
     */
    public void attenActionSuccess(boolean isFollow){
        userWrap.getExt().setFollow(isFollow);
        // Updates the shared F.attenMap only when it already holds this user, so it never gains a
        // new entry here.
        if(F.attenMap.containsKey(userWrap.getUser().getUserId()))
            F.attenMap.put(userWrap.getUser().getUserId(),isFollow);
        // Swaps the label and icon to match isFollow, using the same texts and drawables as
        // initData.
        if(isFollow){
            text_atten.setText("已关注");
            Drawable d = getResources().getDrawable(R.drawable.girls_info_atten_p);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            text_atten.setCompoundDrawables(d, null, null, null);
        }else{
            Drawable d = getResources().getDrawable(R.drawable.girls_info_atten_n);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            text_atten.setCompoundDrawables(d, null, null, null);
            text_atten.setText("关注");
        }
    }
}
