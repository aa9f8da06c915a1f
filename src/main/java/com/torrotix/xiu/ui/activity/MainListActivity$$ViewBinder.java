/*
 * Connects MainListActivity's annotated fields and handlers to the views in its layout for
 * ButterKnife. bind looks up each view by id in source and casts it into the matching field on
 * target. It then attaches a listener that forwards to target.onClick or target.onPageSelected.
 * unbind sets those fields back to null. bind needs the layout to be set first, because every
 * lookup is required.
 */
package com.torrotix.xiu.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.torrotix.xiu.R;

/**
 * T is bounded by MainListActivity, so the activity's package-private fields and handlers can be
 * assigned and called directly.
 */
public class MainListActivity$$ViewBinder<T extends MainListActivity> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is missing from the layout, so a
    // layout change that drops the view fails inside bind rather than later with a null field.
    view = finder.findRequiredView(source, R.id.text_marquee, "field 'text_marquee' and method 'onClick'");
    target.text_marquee = finder.castView(view, R.id.text_marquee, "field 'text_marquee'");
    // DebouncingOnClickListener ignores rapid repeat clicks, and every click listener here routes
    // into the same target.onClick switch, which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewpager_main, "field 'viewpager_main' and method 'onPageSelected'");
    target.viewpager_main = finder.castView(view, R.id.viewpager_main, "field 'viewpager_main'");
    ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }
      @Override
      public void onPageScrolled(int p0, float p1, int p2) {

      }
      @Override
      public void onPageScrollStateChanged(int p0) {

      }
    });
    view = finder.findRequiredView(source, R.id.image_userhead, "field 'image_userhead' and method 'onClick'");
    target.image_userhead = finder.castView(view, R.id.image_userhead, "field 'image_userhead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_main_tip, "field 'layout_main_tip' and method 'onClick'");
    target.layout_main_tip = finder.castView(view, R.id.layout_main_tip, "field 'layout_main_tip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_auth, "field 'btn_auth' and method 'onClick'");
    target.btn_auth = finder.castView(view, R.id.btn_auth, "field 'btn_auth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'onClick'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_tip, "field 'layout_tip' and method 'onClick'");
    target.layout_tip = finder.castView(view, R.id.layout_tip, "field 'layout_tip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_text, "field 'btn_text' and method 'onClick'");
    target.btn_text = finder.castView(view, R.id.btn_text, "field 'btn_text'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    // main_title_arrow is bound as a field only, with no listener, while layout_arrow gets a click
    // listener but no field.
    view = finder.findRequiredView(source, R.id.main_title_arrow, "field 'main_title_arrow'");
    target.main_title_arrow = finder.castView(view, R.id.main_title_arrow, "field 'main_title_arrow'");
    view = finder.findRequiredView(source, R.id.layout_arrow, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.text_marquee = null;
    target.viewpager_main = null;
    target.image_userhead = null;
    target.layout_main_tip = null;
    target.btn_auth = null;
    target.more = null;
    target.layout_tip = null;
    target.btn_text = null;
    target.main_title_arrow = null;
  }
}
