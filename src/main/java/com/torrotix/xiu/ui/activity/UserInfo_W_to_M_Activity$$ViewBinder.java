/*
 * Binds the activity's views and click handlers by resource id, and clears the field references
 * again. bind looks up each required view in source through the Finder, casts it to the type of
 * the matching target field and stores it. Five of the views (layout_chat, layout_av,
 * layout_atten, back, more) also get a click listener that forwards to the target's onClick.
 * unbind should run only after bind has set the fields, and it resets just the stored fields, so
 * the listeners stay on the views.
 */
package com.torrotix.xiu.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrotix.xiu.R;
import com.torrotix.xiu.widget.image.CircularImage;

/**
 * The type bound T extends UserInfo_W_to_M_Activity, and the class sits in the same package, which
 * lets bind assign the activity's package-visible fields and call its package-visible onClick
 * directly.
 */
public class UserInfo_W_to_M_Activity$$ViewBinder<T extends UserInfo_W_to_M_Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because each anonymous click listener below captures it and calls onClick on
   * it later. source is the root the Finder searches; the activity passes itself through
   * ButterKnife.bind(this).
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the description text when the id is absent
    // from the layout. castView fails the same way when the view's type does not match the field,
    // so a changed layout surfaces at bind time rather than as a later null or wrong field.
    view = finder.findRequiredView(source, R.id.text_fans, "field 'text_fans'");
    target.text_fans = finder.castView(view, R.id.text_fans, "field 'text_fans'");
    view = finder.findRequiredView(source, R.id.text_atten_num, "field 'text_atten_num'");
    target.text_atten_num = finder.castView(view, R.id.text_atten_num, "field 'text_atten_num'");
    view = finder.findRequiredView(source, R.id.text_user_nick, "field 'text_user_nick'");
    target.text_user_nick = finder.castView(view, R.id.text_user_nick, "field 'text_user_nick'");
    view = finder.findRequiredView(source, R.id.text_auth, "field 'text_auth'");
    target.text_auth = finder.castView(view, R.id.text_auth, "field 'text_auth'");
    view = finder.findRequiredView(source, R.id.image_user_info_head, "field 'image_user_info_head'");
    target.image_user_info_head = finder.castView(view, R.id.image_user_info_head, "field 'image_user_info_head'");
    view = finder.findRequiredView(source, R.id.image_user_head_blur, "field 'image_user_head_blur'");
    target.image_user_head_blur = finder.castView(view, R.id.image_user_head_blur, "field 'image_user_head_blur'");
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layout_bottom'");
    target.layout_bottom = finder.castView(view, R.id.layout_bottom, "field 'layout_bottom'");
    // The description names both the field and the method because this single lookup serves the
    // field assignment and the click binding. The listener goes on the same view instance just
    // stored in layout_chat.
    view = finder.findRequiredView(source, R.id.layout_chat, "field 'layout_chat' and method 'onClick'");
    target.layout_chat = finder.castView(view, R.id.layout_chat, "field 'layout_chat'");
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a fast
    // double tap on a button that starts a call or a follow request is not passed through twice in
    // a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This follows the same pattern as layout_chat. onClick tells the clickable views apart by
    // view id, so each listener only passes its view through.
    view = finder.findRequiredView(source, R.id.layout_av, "field 'layout_av' and method 'onClick'");
    target.layout_av = finder.castView(view, R.id.layout_av, "field 'layout_av'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_user_id, "field 'text_user_id'");
    target.text_user_id = finder.castView(view, R.id.text_user_id, "field 'text_user_id'");
    view = finder.findRequiredView(source, R.id.text_user_height, "field 'text_user_height'");
    target.text_user_height = finder.castView(view, R.id.text_user_height, "field 'text_user_height'");
    view = finder.findRequiredView(source, R.id.text_user_weight, "field 'text_user_weight'");
    target.text_user_weight = finder.castView(view, R.id.text_user_weight, "field 'text_user_weight'");
    view = finder.findRequiredView(source, R.id.text_user_like, "field 'text_user_like'");
    target.text_user_like = finder.castView(view, R.id.text_user_like, "field 'text_user_like'");
    view = finder.findRequiredView(source, R.id.text_user_aim, "field 'text_user_aim'");
    target.text_user_aim = finder.castView(view, R.id.text_user_aim, "field 'text_user_aim'");
    view = finder.findRequiredView(source, R.id.text_user_hobby, "field 'text_user_hobby'");
    target.text_user_hobby = finder.castView(view, R.id.text_user_hobby, "field 'text_user_hobby'");
    view = finder.findRequiredView(source, R.id.text_user_bwh, "field 'text_user_bwh'");
    target.text_user_bwh = finder.castView(view, R.id.text_user_bwh, "field 'text_user_bwh'");
    view = finder.findRequiredView(source, R.id.text_user_type, "field 'text_user_type'");
    target.text_user_type = finder.castView(view, R.id.text_user_type, "field 'text_user_type'");
    view = finder.findRequiredView(source, R.id.layout_boy_info, "field 'layout_boy_info'");
    target.layout_boy_info = finder.castView(view, R.id.layout_boy_info, "field 'layout_boy_info'");
    view = finder.findRequiredView(source, R.id.layout_girl_info, "field 'layout_girl_info'");
    target.layout_girl_info = finder.castView(view, R.id.layout_girl_info, "field 'layout_girl_info'");
    view = finder.findRequiredView(source, R.id.text_atten, "field 'text_atten'");
    target.text_atten = finder.castView(view, R.id.text_atten, "field 'text_atten'");
    // layout_atten is both a field and a click target; the activity also changes its visibility in
    // initData, so it needs the field as well as the listener.
    view = finder.findRequiredView(source, R.id.layout_atten, "field 'layout_atten' and method 'onClick'");
    target.layout_atten = finder.castView(view, R.id.layout_atten, "field 'layout_atten'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_sex_color, "field 'layout_sex_color'");
    target.layout_sex_color = finder.castView(view, R.id.layout_sex_color, "field 'layout_sex_color'");
    view = finder.findRequiredView(source, R.id.image_sex, "field 'image_sex'");
    target.image_sex = finder.castView(view, R.id.image_sex, "field 'image_sex'");
    view = finder.findRequiredView(source, R.id.text_age, "field 'text_age'");
    target.text_age = finder.castView(view, R.id.text_age, "field 'text_age'");
    view = finder.findRequiredView(source, R.id.layout_top, "field 'layout_top'");
    target.layout_top = finder.castView(view, R.id.layout_top, "field 'layout_top'");
    // back and more are bound only for clicks and have no field, so unbind below has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every field that bind assigned, in the same order, so later access to these views
   * through the activity's fields gives null. The click listeners set in bind are not removed
   * here.
   */
  @Override public void unbind(T target) {
    target.text_fans = null;
    target.text_atten_num = null;
    target.text_user_nick = null;
    target.text_auth = null;
    target.image_user_info_head = null;
    target.image_user_head_blur = null;
    target.layout_bottom = null;
    target.layout_chat = null;
    target.layout_av = null;
    target.text_user_id = null;
    target.text_user_height = null;
    target.text_user_weight = null;
    target.text_user_like = null;
    target.text_user_aim = null;
    target.text_user_hobby = null;
    target.text_user_bwh = null;
    target.text_user_type = null;
    target.layout_boy_info = null;
    target.layout_girl_info = null;
    target.text_atten = null;
    target.layout_atten = null;
    target.layout_sex_color = null;
    target.image_sex = null;
    target.text_age = null;
    target.layout_top = null;
  }
}
