/*
 * Shows the signed-in user's profile and lets them replace their head photo. onCreate binds the
 * views and starts UserInfoTask, and onResume fills every view from F.user through initData.
 * Tapping the blurred head offers the album or the camera. Results pass through onActivityResult,
 * where the image is shrunk, saved and cropped, and the crop is then compressed and sent with
 * FileImageUploadTask. The public updatePicSuccess and updateSuccess carry the new face through
 * UpdateUserHeadTask into user, F.user and the stored copy, sharing state through user, tempUser
 * and tempPath.
 */
package com.torrotix.xiu.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrotix.xiu.F;
import com.torrotix.xiu.R;
import com.torrotix.xiu.advert.model.AdvertDo;
import com.torrotix.xiu.advert.task.AdvertExposeTask;
import com.torrotix.xiu.advert.util.AdvertUtil;
import com.torrotix.xiu.advert.view.RecommendView;
import com.torrotix.xiu.dao.UserDao;
import com.torrotix.xiu.enums.AuthStateEnum;
import com.torrotix.xiu.model.user.UserModel;
import com.torrotix.xiu.net.task.FileImageUploadTask;
import com.torrotix.xiu.net.task.UpdateUserHeadTask;
import com.torrotix.xiu.net.task.UserInfoTask;
import com.torrotix.xiu.util.AiAiUtil;
import com.torrotix.xiu.util.AsyncJob;
import com.torrotix.xiu.util.FileUtils;
import com.torrotix.xiu.util.ImageCompressUtil;
import com.torrotix.xiu.util.JsonUtil;
import com.torrotix.xiu.util.PhotoUtils;
import com.torrotix.xiu.widget.glide.GlideCircleTransform;
import com.torrotix.xiu.widget.glide.GlideImageUtil;
import com.torrotix.xiu.widget.image.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class UserInfo_Man_Activity extends BaseActivity {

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
	@Bind(R.id.text_user_like)
	TextView text_user_like;
	@Bind(R.id.text_user_aim)
	TextView text_user_aim;
	@Bind(R.id.text_user_hobby)
	TextView text_user_hobby;
	@Bind(R.id.text_user_type)
	TextView text_user_type;
	@Bind(R.id.text_user_bwh)
	TextView text_user_bwh;
	@Bind(R.id.layout_boy_info)
	LinearLayout layout_boy_info;
	@Bind(R.id.layout_girl_info)
	LinearLayout layout_girl_info;
	@Bind(R.id.layout_sex_color)
	LinearLayout layout_sex_color;
	@Bind(R.id.image_sex)
	ImageView image_sex;
	@Bind(R.id.text_age)
	TextView text_age;
	@Bind(R.id.text_balance)
	TextView text_balance;
	@Bind(R.id.layout_top)
	RelativeLayout layout_top;
	@Bind(R.id.layout_advert)
    LinearLayout layout_advert;

	/**
	 * Replaced with a new RecommendView each time initData finds an advert list, so every onResume
	 * builds a fresh one over layout_advert.
	 */
	private RecommendView view;

	/**
	 * Set from the launching intent's "isAVing" extra, and false when the intent has no such
	 * extra.
	 */
	boolean isAVing = false;

	/**
	 * The model the views currently show; initData and updateSuccess replace it.
	 */
	UserModel user;
	/**
	 * Camera output path, read on REQUEST_CAMERA and cleared there afterwards so a later result
	 * never reuses an old path.
	 */
	String tempPath;


	/**
	 * Dispatches by view id for the four views the binder attaches it to; any other id falls to
	 * the default case and does nothing.
	 */
	@OnClick({ R.id.more, R.id.layout_price, R.id.back, R.id.image_user_head_blur })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_price:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.more:
			startActivity(new Intent(this, UserInfoEditActivity.class));
			break;
		case R.id.image_user_head_blur:
			// Shows a two-choice dialog. The album choice starts photo selection, and the camera
			// choice keeps the returned path in tempPath for the REQUEST_CAMERA result.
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
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_man);
		ButterKnife.bind(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Read once here and never refreshed in onResume.
		this.isAVing = getIntent().getBooleanExtra("isAVing", false);
		// Starts fetching by the signed-in user's id. onResume fills the views from F.user right
		// after, so the screen first shows whatever F.user already holds.
		new UserInfoTask(this).request(F.user.getUserId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on every return from another screen, such as the edit or recharge screens, so
		// the profile is redrawn from whatever F.user holds then.
		initData(F.user);
	}

	public void initData(UserModel user) {
		this.user = user;
		GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), user.getFace(), image_user_info_head,
				R.drawable.photo_default);
		GlideImageUtil.setBlurImage(this, null, user.getFace(), image_user_head_blur,
				AiAiUtil.getHeadDefaultCirclePhoto(user.getSex()));

		// Numbers are joined to "" so the String overload of setText is used; passing an int would
		// be treated as a resource id.
		text_user_id.setText("" + user.getUserId());
		text_user_nick.setText(user.getNick());
		text_user_height.setText(user.getHeight() + "cm");
		text_user_weight.setText(user.getWeight() + "公斤");
		text_user_like.setText(user.getLikeTypeStr());
		text_user_aim.setText(user.getPurposeStr());
		text_user_hobby.setText(user.getHobbiesStr());
		text_user_type.setText(user.getGirlTypeStr());
		// Joins the three measurements with dashes; for example 90, 60 and 88 become "90-60-88".
		text_user_bwh.setText(user.getBust() + "-" + user.getWaistline() + "-"
				+ user.getHipline());
		text_balance.setText("" + user.getAiCoin());
		text_fans.setText("" + user.getFans());
		text_atten_num.setText("" + user.getFollows());

		setImage();
		// Uses F.user's sex rather than the user argument. A value of 1 shows the boy section, 2
		// shows the girl section, and any other value hides both.
		layout_boy_info.setVisibility(F.user.getSex() == 1 ? View.VISIBLE : View.GONE);
		layout_girl_info.setVisibility(F.user.getSex() == 2 ? View.VISIBLE : View.GONE);
		// The auth icon is visible only when the auth state equals the AUTH type.
		text_auth.setVisibility(user.getAuth() == AuthStateEnum.AUTH.getType() ? View.VISIBLE : View.GONE);
		AiAiUtil.setUserSexAndAge(layout_sex_color, text_age, image_sex, user.getBirth(), user.getSex());

		// A null list skips the advert view entirely. An empty list still builds a RecommendView,
		// with no items.
		List<AdvertDo> temp = AdvertUtil.getInstance().getFilterListAD();
		if(temp != null){
			view = new RecommendView(this, layout_advert);
			List<AdvertDo> advertDos = new ArrayList<>();
			// Copies into a new list, so the trimming below never changes the list that AdvertUtil
			// returned.
			advertDos.addAll(temp);
			// With more than two adverts, only the first is kept and reported through
			// AdvertExposeTask. For example, 3 adverts become a list of 1, while 1 or 2 adverts
			// are shown as they are and no exposure task runs.
			if(advertDos.size() > 2){
				advertDos = advertDos.subList(0,1);
				new AdvertExposeTask().request(advertDos);
			}
			view.setData(advertDos);
		}
	}

	private void setImage(){
		GlideImageUtil.setBlurImage(this, null, user.getFace(), image_user_head_blur,
				AiAiUtil.getHeadDefaultCirclePhoto(user.getSex()));
		GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), user.getFace(), image_user_info_head,
				R.drawable.photo_default);
	}

	/**
	 * tempUser holds the copy with the uploaded face until updateSuccess adopts it; headPath is
	 * the last cropped file that was handed to compression.
	 */
	UserModel tempUser;
	String headPath;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case PhotoUtils.REQUEST_ALBUM://相册
				if (data == null)
					return;
				if (resultCode == RESULT_OK) {
					if (data.getData() != null) {
						if (!FileUtils.isSdcardExist()) {
							this.showCustomToast("SD卡不可用,请检查");
							return;
						}
						Uri uri = data.getData();
						String[] proj = {MediaStore.Images.Media.DATA};
						// Asks the media store for the file path behind the chosen URI, through
						// the DATA column.
						Cursor cursor = managedQuery(uri, proj, null, null, null);
						if (cursor != null) {
							//按我个人理解 这个是获得用户选择的图片的索引值
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							//将光标移至开头 ，这个很重要，不小心很容易引起越界
							if (cursor.getCount() > 0 && cursor.moveToFirst()) {
								String path = cursor.getString(column_index);
								Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
								String photoPath = PhotoUtils.compressAndSave(bitmap);
								PhotoUtils.cropPhoto(this, this, photoPath);
							}
							break;
						}
						if (uri.toString().contains("file://")) {
							Bitmap bitmap = PhotoUtils.getSmallBitmap(uri.toString().replace("file://", ""));
							String photoPath = PhotoUtils.compressAndSave(bitmap);
							PhotoUtils.cropPhoto(this, this, photoPath);
						}
						break;
					} else {
						return;
					}
				}
				break;
			case PhotoUtils.REQUEST_CAMERA://拍照
				// Needs the path kept from takePicture; without it the result is ignored.
				if (resultCode == RESULT_OK && tempPath != null) {
					Bitmap bitmap = PhotoUtils.getSmallBitmap(tempPath);
					// tempPath now points at the compressed copy, which is what goes to cropping.
					tempPath = PhotoUtils.compressAndSave(bitmap);
					PhotoUtils.cropPhoto(this, this, tempPath);
				}
				// Cleared whether or not the capture succeeded.
				tempPath = null;
				break;
			case PhotoUtils.REQUEST_PHOTO://照片
				if(resultCode == RESULT_OK){
					// Passes the returned "path" extra on to PhotoUtils.fliterPhoto along with
					// both contexts.
					String path = data.getStringExtra("path");
					PhotoUtils.fliterPhoto(mBaseContext,this,path);
				}
				break;

			case PhotoUtils.REQUEST_CROP://裁剪
				if (resultCode == RESULT_OK) {
					String path = data.getStringExtra("path");
					if (path != null) {
						headPath = path;
						// beforeCompress shows the progress dialog and finishCompress uploads the
						// compressed file. error shows the message and closes the dialog; on
						// success the dialog is left open here.
						ImageCompressUtil compressUtil = new ImageCompressUtil(new ImageCompressUtil.OnImageCompressListener() {
							@Override
							public void beforeCompress() {
								UserInfo_Man_Activity.this.showProgressDialog(UserInfo_Man_Activity.this);
							}

							@Override
							public void finishCompress(String path) {
								new FileImageUploadTask(UserInfo_Man_Activity.this)
										.request(path);
							}

							@Override
							public void error(String errorMsg) {
								UserInfo_Man_Activity.this.showCustomToast(errorMsg);
								UserInfo_Man_Activity.this.dismissProgressDialog();
							}
						});
						compressUtil.startCompress(headPath);
					}
				}
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}



	/**
	 * Called with the uploaded image path. tempUser is a copy of user, so user keeps its face
	 * until UpdateUserHeadTask reports back.
	 */
	public void updatePicSuccess(String path){
		// A round trip through JSON gives tempUser as a separate object, so changing its face
		// leaves user untouched.
		tempUser = JsonUtil.Json2T(JsonUtil.Object2Json(user), UserModel.class);
		tempUser.setFace(path);
		updateUser(tempUser);
	}

	private void updateUser(UserModel user){
		new UpdateUserHeadTask(this).request(user);
	}

	public void updateSuccess() {
		// The background action swaps in tempUser, marks it as the current user and saves it, and
		// F.user becomes the model that saveOrUpdateUser returns. The finish action then reloads
		// both head images from the new face.
		new AsyncJob.AsyncJobBuilder<Boolean>().doInBackground(new AsyncJob.AsyncAction<Boolean>() {
			@Override
			public Boolean doAsync() {
				user = tempUser;
				user.setIsMe(true);
				F.user = UserDao.getInstance(UserInfo_Man_Activity.this).saveOrUpdateUser(user);
				return true;
			}
		}).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				GlideImageUtil.setBlurImage(UserInfo_Man_Activity.this, null, user.getFace(), image_user_head_blur,
						AiAiUtil.getHeadDefaultCirclePhoto(user.getSex()));
				GlideImageUtil.setPhotoFast(UserInfo_Man_Activity.this, GlideCircleTransform.getInstance(UserInfo_Man_Activity.this), user.getFace(), image_user_info_head,
						R.drawable.photo_default);
			}
		}).create().start();
	}


}
