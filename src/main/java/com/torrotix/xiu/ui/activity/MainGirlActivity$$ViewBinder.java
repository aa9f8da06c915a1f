/*
 * Binds the views of MainGirlActivity through ButterKnife. bind looks up each required view in the
 * source, casts it into the matching field on the target, and gives the back, bell, clock and
 * customer-service views click listeners that forward to target.onClick. unbind nulls those fields
 * again.
 */
package com.torrotix.xiu.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrotix.xiu.R;

/**
 * Each findRequiredView call fails when the layout lacks that id, so the activity's layout must
 * contain every id used here.
 */
public class MainGirlActivity$$ViewBinder<T extends MainGirlActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener wraps the forwarding, so a burst of rapid taps does not run
    // onClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_name, "field 'title_name'");
    target.title_name = finder.castView(view, R.id.title_name, "field 'title_name'");
    view = finder.findRequiredView(source, R.id.bell, "field 'bell' and method 'onClick'");
    target.bell = finder.castView(view, R.id.bell, "field 'bell'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_msg_num, "field 'text_msg_num'");
    target.text_msg_num = finder.castView(view, R.id.text_msg_num, "field 'text_msg_num'");
    view = finder.findRequiredView(source, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
    target.recyclerview_refresh = finder.castView(view, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
    view = finder.findRequiredView(source, R.id.recyclerview_list, "field 'recyclerview_list'");
    target.recyclerview_list = finder.castView(view, R.id.recyclerview_list, "field 'recyclerview_list'");
    view = finder.findRequiredView(source, R.id.btn_clock, "field 'btn_clock' and method 'onClick'");
    target.btn_clock = finder.castView(view, R.id.btn_clock, "field 'btn_clock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_clock, "field 'text_clock'");
    target.text_clock = finder.castView(view, R.id.text_clock, "field 'text_clock'");
    view = finder.findRequiredView(source, R.id.image_clock_gif, "field 'image_clock_gif'");
    target.image_clock_gif = finder.castView(view, R.id.image_clock_gif, "field 'image_clock_gif'");
    // This view has a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_customer_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind assigned; btn_customer_service is absent because bind never stored
   * it.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title_name = null;
    target.bell = null;
    target.text_msg_num = null;
    target.recyclerview_refresh = null;
    target.recyclerview_list = null;
    target.btn_clock = null;
    target.text_clock = null;
    target.image_clock_gif = null;
  }
}
