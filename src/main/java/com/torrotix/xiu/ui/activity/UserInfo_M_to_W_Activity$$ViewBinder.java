/*
 * Connects the user-profile activity's fields and click handling to its inflated layout, and later
 * clears those fields. bind looks up each view ID in source and casts it into the matching field
 * on target. Views with a click listener, plus layout_girl, use the required lookup; the rest use
 * the optional lookup and may end up null. Every listener forwards to the single
 * target.onClick(View), which branches on the view's ID. unbind resets the same fields to null but
 * leaves the listeners attached to their views.
 */
package com.torrotix.xiu.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrotix.xiu.R;
import com.torrotix.xiu.widget.image.CircularImage;

public class UserInfo_M_to_W_Activity$$ViewBinder<T extends UserInfo_M_to_W_Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills target's view fields from source and wires click listeners; target must already have its
   * content view inflated so that the IDs can be found.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // more uses the required lookup because it carries a click listener, so a layout without this
    // ID fails here, even though the field is marked nullable.
    view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap does not fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Optional lookups leave the field null when the layout lacks the ID, so code that reads these
    // fields must tolerate null.
    view = finder.findOptionalView(source, R.id.text_user_nick, null);
    target.text_user_nick = finder.castView(view, R.id.text_user_nick, "field 'text_user_nick'");
    view = finder.findOptionalView(source, R.id.text_user_intro, null);
    target.text_user_intro = finder.castView(view, R.id.text_user_intro, "field 'text_user_intro'");
    view = finder.findOptionalView(source, R.id.text_fans, null);
    target.text_fans = finder.castView(view, R.id.text_fans, "field 'text_fans'");
    view = finder.findOptionalView(source, R.id.text_atten_num, null);
    target.text_atten_num = finder.castView(view, R.id.text_atten_num, "field 'text_atten_num'");
    view = finder.findOptionalView(source, R.id.text_auth, null);
    target.text_auth = finder.castView(view, R.id.text_auth, "field 'text_auth'");
    view = finder.findOptionalView(source, R.id.image_user_info_head, null);
    target.image_user_info_head = finder.castView(view, R.id.image_user_info_head, "field 'image_user_info_head'");
    view = finder.findOptionalView(source, R.id.image_user_head_blur, null);
    target.image_user_head_blur = finder.castView(view, R.id.image_user_head_blur, "field 'image_user_head_blur'");
    view = finder.findOptionalView(source, R.id.layout_bottom, null);
    target.layout_bottom = finder.castView(view, R.id.layout_bottom, "field 'layout_bottom'");
    // layout_av is both stored and clickable; onClick routes its ID to the call or recharge
    // branch.
    view = finder.findRequiredView(source, R.id.layout_av, "method 'onClick'");
    target.layout_av = finder.castView(view, R.id.layout_av, "field 'layout_av'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.text_user_id, null);
    target.text_user_id = finder.castView(view, R.id.text_user_id, "field 'text_user_id'");
    view = finder.findOptionalView(source, R.id.text_user_height, null);
    target.text_user_height = finder.castView(view, R.id.text_user_height, "field 'text_user_height'");
    view = finder.findOptionalView(source, R.id.text_user_weight, null);
    target.text_user_weight = finder.castView(view, R.id.text_user_weight, "field 'text_user_weight'");
    view = finder.findOptionalView(source, R.id.text_user_bwh, null);
    target.text_user_bwh = finder.castView(view, R.id.text_user_bwh, "field 'text_user_bwh'");
    view = finder.findOptionalView(source, R.id.text_user_type, null);
    target.text_user_type = finder.castView(view, R.id.text_user_type, "field 'text_user_type'");
    view = finder.findOptionalView(source, R.id.text_atten, null);
    target.text_atten = finder.castView(view, R.id.text_atten, "field 'text_atten'");
    view = finder.findRequiredView(source, R.id.layout_atten, "method 'onClick'");
    target.layout_atten = finder.castView(view, R.id.layout_atten, "field 'layout_atten'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.layout_sex_color, null);
    target.layout_sex_color = finder.castView(view, R.id.layout_sex_color, "field 'layout_sex_color'");
    view = finder.findOptionalView(source, R.id.image_sex, null);
    target.image_sex = finder.castView(view, R.id.image_sex, "field 'image_sex'");
    view = finder.findOptionalView(source, R.id.text_age, null);
    target.text_age = finder.castView(view, R.id.text_age, "field 'text_age'");
    view = finder.findOptionalView(source, R.id.text_cost, null);
    target.text_cost = finder.castView(view, R.id.text_cost, "field 'text_cost'");
    view = finder.findOptionalView(source, R.id.layout_top, null);
    target.layout_top = finder.castView(view, R.id.layout_top, "field 'layout_top'");
    view = finder.findOptionalView(source, R.id.ratingBar, null);
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    // layout_girl has no click listener, yet it is a required lookup because the field is not
    // marked nullable, so its absence fails here.
    view = finder.findRequiredView(source, R.id.layout_girl, "field 'layout_girl'");
    target.layout_girl = finder.castView(view, R.id.layout_girl, "field 'layout_girl'");
    // back, layout_price and layout_star only get listeners and are never stored in fields, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_price, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_star, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields that bind assigned, so the activity keeps no view references once
   * unbound; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.more = null;
    target.text_user_nick = null;
    target.text_user_intro = null;
    target.text_fans = null;
    target.text_atten_num = null;
    target.text_auth = null;
    target.image_user_info_head = null;
    target.image_user_head_blur = null;
    target.layout_bottom = null;
    target.layout_av = null;
    target.text_user_id = null;
    target.text_user_height = null;
    target.text_user_weight = null;
    target.text_user_bwh = null;
    target.text_user_type = null;
    target.text_atten = null;
    target.layout_atten = null;
    target.layout_sex_color = null;
    target.image_sex = null;
    target.text_age = null;
    target.text_cost = null;
    target.layout_top = null;
    target.ratingBar = null;
    target.layout_girl = null;
  }
}
