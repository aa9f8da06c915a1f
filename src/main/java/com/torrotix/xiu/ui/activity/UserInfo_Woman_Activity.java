/*
 * Shows the signed-in user's profile, and lets that user replace the avatar and pick a per-minute
 * price. onResume redraws the page from F.user through initData, and the price dialog and avatar
 * update read and replace the displayed model kept in user. An avatar change goes through picker
 * or camera, then a shrunk saved copy, crop, compression and upload. updatePicSuccess and
 * updateSuccess then send a modified copy of the profile and commit it. Choosing a price either
 * sends ChangePriceTask or, when the price is unchanged, goes straight to setPriceSuccess, which
 * saves the new value and closes the dialog.
 */
package com.torrotix.xiu.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrotix.xiu.F;
import com.torrotix.xiu.R;
import com.torrotix.xiu.adapter.GiftsPriceListViewAdapter;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.enums.StarCoinEnum;
import com.torrotix.xiu.model.ConfigModel;
import com.torrotix.xiu.model.StarCoinModel;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.ChangePriceTask;
import com.torrotix.xiu.net.task.FileImageUploadTask;
import com.torrotix.xiu.net.task.UpdateUserHeadTask;
import com.torrotix.xiu.net.task.UserInfoTask;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.AsyncJob;
import com.torrotix.xiu.util.FileUtils;
import com.torrotix.xiu.util.ImageCompressUtil;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PhotoUtils;
import com.torrotix.xiu.view.ListViewForScrollView;
import com.torrotix.xiu.widget.dialog.NormalDialog;
import com.torrotix.xiu.widget.glide.GlideCircleTransform;
import com.torrotix.xiu.widget.glide.GlideImageUtil;
import com.torrotix.xiu.widget.image.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class UserInfo_Woman_Activity extends BaseActivity {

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
    @Bind(R.id.text_user_id)
    TextView text_user_id;
    @Bind(R.id.text_user_height)
    TextView text_user_height;
    @Bind(R.id.text_user_weight)
    TextView text_user_weight;
    @Bind(R.id.text_user_bwh)
    TextView text_user_bwh;
    @Bind(R.id.text_user_type)
    TextView text_user_type;
    @Bind(R.id.layout_sex_color)
    LinearLayout layout_sex_color;
    @Bind(R.id.image_sex)
    ImageView image_sex;
    @Bind(R.id.text_age)
    TextView text_age;
    @Bind(R.id.text_cost)
    TextView text_cost;
    @Bind(R.id.layout_top)
    RelativeLayout layout_top;
    @Bind(R.id.ratingBar)
    RatingBar ratingBar;

    /**
     * The model most recently drawn by initData; showPriceDialog reads its price, and
     * setPriceSuccess and updateSuccess replace it.
     */
    UserModel user;
    /**
     * Path of the cropped avatar, stored just before it is compressed and uploaded.
     */
    String headPath;
    /**
     * Output path returned when the camera is launched; the REQUEST_CAMERA branch consumes it and
     * then clears it.
     */
    String tempPath;
    /**
     * Holds the profile with the new face until updateSuccess adopts it.
     */
    UserModel tempUser;
    @Bind(R.id.layout_girl)
    LinearLayout layout_girl;

    /**
     * Taken from the launching Intent's "isAVing" extra, which defaults to false when the extra is
     * absent.
     */
    boolean isAVing = false;

    /**
     * The id list matches the five listeners the binder attaches, and the switch on the tapped
     * view's id picks the action.
     */
    @OnClick({R.id.image_user_head_blur, R.id.layout_price, R.id.back, R.id.more, R.id.layout_star})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_user_head_blur:
                // Two-choice chooser: the first button opens the gallery picker, and the second
                // starts the camera and keeps its output path in tempPath for the REQUEST_CAMERA
                // branch of onActivityResult.
                showAlertDialog("设置头像", "相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        PhotoUtils.selectPhoto(mBaseContext);
                    }
                }, "拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        tempPath = PhotoUtils.takePicture(mBaseContext);
                    }
                });
                break;
            case R.id.layout_price:
                // The current price is passed in so the list adapter knows the existing choice;
                // user is set because onResume calls initData before any tap can arrive.
                showPriceDialog(user.getRatePrice());
                break;
            case R.id.back:
                finish();
                break;
            case R.id.more:
                startActivity(new Intent(this, UserInfoEditActivity.class));
                break;
            case R.id.layout_star:
                // Information-only dialog about how the star rating is computed; its button
                // handler is empty.
                new NormalDialog(this).builder().setMsgCenter()
                        .setMsg("用户和主播最近五次成功聊天(每次超过2分钟)所产生的星级评价的平均值", false)
                        .setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_woman);
        // Binding has to follow setContentView, because the views are looked up in the content
        // view that call installs.
        ButterKnife.bind(this);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isAVing = getIntent().getBooleanExtra("isAVing", false);


        // Requests the profile for F.user's id; until that completes, onResume draws whatever
        // F.user already holds.
        new UserInfoTask(this).request(F.user.getUserId());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes saved on the edit screen opened from "more" show up
        // when the user returns.
        initData(F.user);
    }

    public void initData(UserModel user) {
        this.user = user;
        double star = user.getStarLevel();
        // The raw star level is converted by AiAiUtil.getGirlRating before it is shown on the
        // rating bar.
        ratingBar.setRating(AiAiUtil.getGirlRating(star));
        GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), user.getFace(), image_user_info_head, R.drawable.photo_default);
        GlideImageUtil.setBlurImage(this, null, user.getFace(), image_user_head_blur,
                AiAiUtil.getHeadDefaultCirclePhoto(user.getSex()));
        text_user_id.setText(user.getUserId() + "");
        text_user_nick.setText(user.getNick());
        text_user_height.setText(user.getHeight() + "cm");
        text_user_weight.setText(user.getWeight() + "公斤");
        // A price of zero or below hides the cost label; a price of 30, for example, shows
        // "30金币/分钟".
        if (user.getRatePrice() > 0) {
            text_cost.setVisibility(View.VISIBLE);
            text_cost.setText((user.getRatePrice()) + "金币/分钟");
        } else {
            text_cost.setVisibility(View.GONE);
        }
        text_fans.setText(user.getFans() + "");
        text_atten_num.setText(user.getFollows() + "");
        setImage();
        // The auth badge is visible only when the auth value equals the AUTH type.
        text_auth.setVisibility(user.getAuth() == AuthStateEnum.AUTH.getType() ? View.VISIBLE : View.GONE);
        AiAiUtil.setUserSexAndAge(layout_sex_color, text_age, image_sex, user.getBirth(), user.getSex());
        // When sex is 2, the measurements row is shown as bust-waist-hip; for example 86, 60 and
        // 88 give "86-60-88".
        if (user.getSex() == 2) {
            layout_girl.setVisibility(View.VISIBLE);
            text_user_bwh.setText(user.getBust() + "-" + user.getWaistline() + "-" + user.getHipline());
        } else {
            layout_girl.setVisibility(View.GONE);
        }
        text_user_type.setText(user.getGirlTypeStr());
    }

    private void setImage() {
        GlideImageUtil.setBlurImage(this, null, user.getFace(), image_user_head_blur, AiAiUtil.getHeadDefaultCirclePhoto(user.getSex()));
    }

    private Dialog priceDialog;
    private View view;
    private ListViewForScrollView list_price;
    private GiftsPriceListViewAdapter adapter;

    /**
     * Backs the price list; it is cleared and refilled each time the dialog is built, and item
     * clicks index into it by position, so its order must match the data given to the adapter.
     */
    private List<StarCoinModel> starCoin = new ArrayList<>();

    public void showPriceDialog(long price) {
        // A new dialog is built only when none exists or the last one is not showing, so repeated
        // taps cannot stack two dialogs.
        if (priceDialog == null || !priceDialog.isShowing()) {
            // Inflate the Layout
            view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_price_list, null);
            list_price = (ListViewForScrollView) view.findViewById(R.id.list_price);
            ConfigModel model = AiAiUtil.getConfigModel();
            starCoin.clear();
            // Price levels come from the AiAiUtil config when both the config and its list are
            // present, and otherwise from StarCoinEnum's fixed list.
            if (model != null && model.getStarCoin() != null) {
                starCoin.addAll(model.getStarCoin());
            } else {
                starCoin.addAll(StarCoinEnum.getStartLevelList());
            }
            adapter = new GiftsPriceListViewAdapter(this, price);
            list_price.setAdapter(adapter);
            adapter.clear();
            adapter.setDatas(starCoin);
            list_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    StarCoinModel model = starCoin.get(position);

                    // A request is sent only when the chosen coin value differs from F.user's
                    // price; for example, tapping 30 while the price is already 30 calls
                    // setPriceSuccess(30) directly, which just confirms and closes the dialog.
                    if (F.user.getRatePrice() != model.getAiCoin()) {
                        new ChangePriceTask(UserInfo_Woman_Activity.this).request(model.getAiCoin());
                    } else {
                        setPriceSuccess(F.user.getRatePrice());
                    }
                }
            });
            priceDialog = new Dialog(this, R.style.DialogStyle);
            priceDialog.setContentView(view);
            priceDialog.show();
            // Window attributes are changed after show(); the width is 80% of mScreenWidth, so a
            // 1080-pixel screen gives an 864-pixel dialog.
            WindowManager.LayoutParams params = priceDialog.getWindow().getAttributes();
            params.width = (int) (mScreenWidth * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            priceDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Writes the price into F.user, persists it through UserDao, and replaces user with the model
     * that call returns. The dialog field is then nulled, so the next tap on the price row builds
     * a fresh dialog.
     */
    public void setPriceSuccess(long price) {
        F.user.setRatePrice(price);
        user = UserDao.getInstance(this).saveOrUpdateUser(F.user);
        text_cost.setText((price) + "金币/分钟");
        text_cost.setVisibility(View.VISIBLE);
        showCustomToast("设置成功");
        if (priceDialog != null && priceDialog.isShowing()) {
            priceDialog.dismiss();
            priceDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Camera and gallery images are shrunk, saved and cropped, and the crop result is compressed
     * and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each image source ends in PhotoUtils.cropPhoto or fliterPhoto, and the crop result path
        // is handled in the REQUEST_CROP case.
        switch (requestCode) {
            case PhotoUtils.REQUEST_CAMERA:

                if (resultCode == RESULT_OK) // 拍照成功
                {
                    // tempPath is null when the camera was not started from this activity's
                    // chooser, and then nothing is cropped.
                    if (tempPath != null) {
                        Bitmap bitmap = PhotoUtils.getSmallBitmap(tempPath);
                        tempPath = PhotoUtils.compressAndSave(bitmap);
                        PhotoUtils.cropPhoto(this, this, tempPath);
                    }
                }
                // tempPath is cleared whatever the result, so a later camera result cannot reuse
                // an old path.
                tempPath = null;

                break;
            case PhotoUtils.REQUEST_ALBUM:
                // Returns early when there is no data, skipping the super call at the end of the
                // method.
                if (data == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {

                    if (data.getData() != null) {
                        if (!FileUtils.isSdcardExist()) {
                            showCustomToast("SD卡不可用,请检查");
                            return;
                        }
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        if (cursor == null) {
                            if (uri.toString().contains("file://")) {
                                Bitmap bitmap = PhotoUtils.getSmallBitmap(uri
                                        .toString().replace("file://", ""));
                                String headPath = PhotoUtils.compressAndSave(bitmap);
                                PhotoUtils.cropPhoto(this, this, headPath);
                            }

                        } else {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // Only the first row is read, and an empty result crops nothing.
                            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                String path = cursor.getString(column_index);
                                Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
                                String headPath = PhotoUtils.compressAndSave(bitmap);
                                PhotoUtils.cropPhoto(this, this, headPath);
                            }

                        }
                    } else {
                        return;
                    }

                }
                break;
            case PhotoUtils.REQUEST_PHOTO:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    // The path returned in the result extra "path" is passed on to
                    // PhotoUtils.fliterPhoto.
                    PhotoUtils.fliterPhoto(mBaseContext, this, path);
                }
                break;
            case PhotoUtils.REQUEST_CROP:
                // 裁剪完成后压缩并上传
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");

                    if (null != path) {

                        headPath = path;
                        // The progress dialog appears before compression starts. When compression
                        // succeeds, the compressed file is uploaded, and when it fails, the error
                        // is shown and the progress dialog is dismissed.
                        new ImageCompressUtil(new ImageCompressUtil.OnImageCompressListener() {
                            @Override
                            public void beforeCompress() {
                                showProgressDialog(UserInfo_Woman_Activity.this);
                            }

                            @Override
                            public void finishCompress(String path) {
                                new FileImageUploadTask(UserInfo_Woman_Activity.this).request(path);
                            }

                            @Override
                            public void error(String errorMsg) {
                                showCustomToast(errorMsg);
                                dismissProgressDialog();
                            }
                        }).startCompress(headPath);

                    }
                }
                break;
        }
        // Reached for every request code except the early returns in the album branch.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * tempUser is a copy of user, so user keeps its face until the server confirms the new one.
     */
    public void updatePicSuccess(String path) {
        // The JSON round trip builds an independent UserModel, so setFace on the copy leaves
        // user's face unchanged.
        tempUser = JsonUtil.Json2T(JsonUtil.Object2Json(user), UserModel.class);
        tempUser.setFace(path);
        updateUser(tempUser);
    }

    private void updateUser(UserModel user) {
        new UpdateUserHeadTask(this).request(user);
    }


    /**
     * In the background: for an AUTH-state user, F.user is reloaded from UserDao and the new face
     * is not adopted locally; for any other user, tempUser becomes user, is marked as self, and is
     * saved into F.user. Back on completion, the images are redrawn only in the second case.
     */
    public void updateSuccess() {
        new AsyncJob.AsyncJobBuilder<Boolean>().doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {
                if (F.user.getAuth() == AuthStateEnum.AUTH.getType()) {
                    F.user = UserDao.getInstance(UserInfo_Woman_Activity.this).getUser();
                } else {
                    user = tempUser;
                    user.setIsMe(true);
                    F.user = UserDao.getInstance(UserInfo_Woman_Activity.this).saveOrUpdateUser(user);
                }
                return true;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Checks the F.user value as set by the background step, so an authed user's
                // reloaded profile keeps the current images.
                if (F.user.getAuth() != AuthStateEnum.AUTH.getType()) {
                    GlideImageUtil.setBlurImage(UserInfo_Woman_Activity.this, null, user.getFace(), image_user_head_blur,
                            AiAiUtil.getHeadDefaultCirclePhoto(user.getSex()));
                    GlideImageUtil.setPhotoFast(UserInfo_Woman_Activity.this, null, user.getFace(),
                            image_user_info_head, R.drawable.photo_default);

                }
            }
        }).create().start();
    }


}
