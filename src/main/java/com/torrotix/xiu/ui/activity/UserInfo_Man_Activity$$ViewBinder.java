/*
 * Binds the profile screen's views from the layout into the activity's fields and routes four
 * click sources to its onClick. bind looks each view up by id in source, casts it to the field's
 * type and stores it; image_user_head_blur is both stored and clickable, while back, more and
 * layout_price only get listeners. It must run after the layout has been set, since every lookup
 * is required. unbind then sets all 22 stored fields to null.
 */
package com.torrotix.xiu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrotix.xiu.R;

/**
 * T is bounded by UserInfo_Man_Activity, so the binder can write that class's package-private
 * fields directly and call its onClick without reflection.
 */
public class UserInfo_Man_Activity$$ViewBinder<T extends com.torrotix.xiu.ui.activity.UserInfo_Man_Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * For an activity bind, source is the activity itself. Each findRequiredView throws if the id is
   * absent, and each castView throws if the view does not match the field's declared type; the
   * quoted text names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it holds only the view most recently found, until that view is
    // stored or given a listener.
    View view;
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
    // This view is both a field and a click source, so its description names both, and the
    // listener below goes onto the same view just stored.
    view = finder.findRequiredView(source, R.id.image_user_head_blur, "field 'image_user_head_blur' and method 'onClick'");
    target.image_user_head_blur = finder.castView(view, R.id.image_user_head_blur, "field 'image_user_head_blur'");
    // DebouncingOnClickListener drops further taps until it re-enables itself after the current
    // one. A fast double tap on the blurred head therefore opens the avatar dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // p0 is the tapped view; the activity's onClick chooses its action by that view's id.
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
    view = finder.findRequiredView(source, R.id.text_user_type, "field 'text_user_type'");
    target.text_user_type = finder.castView(view, R.id.text_user_type, "field 'text_user_type'");
    view = finder.findRequiredView(source, R.id.text_user_bwh, "field 'text_user_bwh'");
    target.text_user_bwh = finder.castView(view, R.id.text_user_bwh, "field 'text_user_bwh'");
    view = finder.findRequiredView(source, R.id.layout_boy_info, "field 'layout_boy_info'");
    target.layout_boy_info = finder.castView(view, R.id.layout_boy_info, "field 'layout_boy_info'");
    view = finder.findRequiredView(source, R.id.layout_girl_info, "field 'layout_girl_info'");
    target.layout_girl_info = finder.castView(view, R.id.layout_girl_info, "field 'layout_girl_info'");
    view = finder.findRequiredView(source, R.id.layout_sex_color, "field 'layout_sex_color'");
    target.layout_sex_color = finder.castView(view, R.id.layout_sex_color, "field 'layout_sex_color'");
    view = finder.findRequiredView(source, R.id.image_sex, "field 'image_sex'");
    target.image_sex = finder.castView(view, R.id.image_sex, "field 'image_sex'");
    view = finder.findRequiredView(source, R.id.text_age, "field 'text_age'");
    target.text_age = finder.castView(view, R.id.text_age, "field 'text_age'");
    view = finder.findRequiredView(source, R.id.text_balance, "field 'text_balance'");
    target.text_balance = finder.castView(view, R.id.text_balance, "field 'text_balance'");
    view = finder.findRequiredView(source, R.id.layout_top, "field 'layout_top'");
    target.layout_top = finder.castView(view, R.id.layout_top, "field 'layout_top'");
    view = finder.findRequiredView(source, R.id.layout_advert, "field 'layout_advert'");
    target.layout_advert = finder.castView(view, R.id.layout_advert, "field 'layout_advert'");
    // back, more and layout_price have no fields, only listeners, so unbind has nothing of theirs
    // to clear.
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_price, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the field references. The listeners set in bind stay on their views and keep the
   * target reachable through their captured reference.
   */
  @Override public void unbind(T target) {
    target.text_fans = null;
    target.text_atten_num = null;
    target.text_user_nick = null;
    target.text_auth = null;
    target.image_user_info_head = null;
    target.image_user_head_blur = null;
    target.text_user_id = null;
    target.text_user_height = null;
    target.text_user_weight = null;
    target.text_user_like = null;
    target.text_user_aim = null;
    target.text_user_hobby = null;
    target.text_user_type = null;
    target.text_user_bwh = null;
    target.layout_boy_info = null;
    target.layout_girl_info = null;
    target.layout_sex_color = null;
    target.image_sex = null;
    target.text_age = null;
    target.text_balance = null;
    target.layout_top = null;
    target.layout_advert = null;
  }
}
