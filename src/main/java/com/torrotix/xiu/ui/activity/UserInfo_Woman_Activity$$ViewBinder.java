/*
 * Connects the profile activity's view fields to the views in its layout and routes taps on five
 * of those views to the activity's single onClick method. For each view, bind looks it up by id in
 * the source, casts it to the field's declared type and stores it on the target. Each click
 * listener wraps the tap in a debouncing listener before calling onClick. The order between the
 * two methods matters: bind must run after the content view exists, and unbind clears the 18 field
 * references it set.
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

/**
 * T is bounded by the activity type so the binder can assign its package-level fields directly,
 * which works only because both classes share this package.
 */
public class UserInfo_Woman_Activity$$ViewBinder<T extends UserInfo_Woman_Activity> implements ButterKnife.ViewBinder<T> {

    /**
     * Every required view is located and then cast against the same id. The quoted description
     * names the field or method the lookup serves and appears in the error raised when the view is
     * missing or has the wrong type.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each listener attachment below acts on the view
        // found just before it.
        View view;
        view = finder.findRequiredView(source, R.id.text_fans, "field 'text_fans'");
        target.text_fans = (TextView) finder.castView(view, R.id.text_fans, "field 'text_fans'");
        view = finder.findRequiredView(source, R.id.text_atten_num, "field 'text_atten_num'");
        target.text_atten_num = (TextView) finder.castView(view, R.id.text_atten_num, "field 'text_atten_num'");
        view = finder.findRequiredView(source, R.id.text_user_nick, "field 'text_user_nick'");
        target.text_user_nick = (TextView) finder.castView(view, R.id.text_user_nick, "field 'text_user_nick'");
        view = finder.findRequiredView(source, R.id.text_auth, "field 'text_auth'");
        target.text_auth = (ImageView) finder.castView(view, R.id.text_auth, "field 'text_auth'");
        view = finder.findRequiredView(source, R.id.image_user_info_head, "field 'image_user_info_head'");
        target.image_user_info_head = (CircularImage) finder.castView(view, R.id.image_user_info_head, "field 'image_user_info_head'");
        // This view both fills a field and gets a listener, so its lookup description names both
        // the field and the method.
        view = finder.findRequiredView(source, R.id.image_user_head_blur, "field 'image_user_head_blur' and method 'onClick'");
        target.image_user_head_blur = (ImageView) finder.castView(view, R.id.image_user_head_blur, "field 'image_user_head_blur'");
        // The debouncing wrapper drops a repeat tap that arrives before its earlier click has been
        // handled, so a fast double tap on the avatar triggers onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_user_id, "field 'text_user_id'");
        target.text_user_id = (TextView) finder.castView(view, R.id.text_user_id, "field 'text_user_id'");
        view = finder.findRequiredView(source, R.id.text_user_height, "field 'text_user_height'");
        target.text_user_height = (TextView) finder.castView(view, R.id.text_user_height, "field 'text_user_height'");
        view = finder.findRequiredView(source, R.id.text_user_weight, "field 'text_user_weight'");
        target.text_user_weight = (TextView) finder.castView(view, R.id.text_user_weight, "field 'text_user_weight'");
        view = finder.findRequiredView(source, R.id.text_user_bwh, "field 'text_user_bwh'");
        target.text_user_bwh = (TextView) finder.castView(view, R.id.text_user_bwh, "field 'text_user_bwh'");
        view = finder.findRequiredView(source, R.id.text_user_type, "field 'text_user_type'");
        target.text_user_type = (TextView) finder.castView(view, R.id.text_user_type, "field 'text_user_type'");
        view = finder.findRequiredView(source, R.id.layout_sex_color, "field 'layout_sex_color'");
        target.layout_sex_color = (LinearLayout) finder.castView(view, R.id.layout_sex_color, "field 'layout_sex_color'");
        view = finder.findRequiredView(source, R.id.image_sex, "field 'image_sex'");
        target.image_sex = (ImageView) finder.castView(view, R.id.image_sex, "field 'image_sex'");
        view = finder.findRequiredView(source, R.id.text_age, "field 'text_age'");
        target.text_age = (TextView) finder.castView(view, R.id.text_age, "field 'text_age'");
        view = finder.findRequiredView(source, R.id.text_cost, "field 'text_cost'");
        target.text_cost = (TextView) finder.castView(view, R.id.text_cost, "field 'text_cost'");
        view = finder.findRequiredView(source, R.id.layout_top, "field 'layout_top'");
        target.layout_top = (RelativeLayout) finder.castView(view, R.id.layout_top, "field 'layout_top'");
        view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
        target.ratingBar = (RatingBar) finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
        view = finder.findRequiredView(source, R.id.layout_girl, "field 'layout_girl'");
        target.layout_girl = (LinearLayout) finder.castView(view, R.id.layout_girl, "field 'layout_girl'");
        // The back, more, price and star views have no field, only a listener, so their
        // descriptions name the method alone.
        view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_price, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_star, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the 18 field references are cleared; listeners stay attached to their views, and any
     * field read after this point is null.
     */
    public void unbind(T target) {
        target.text_fans = null;
        target.text_atten_num = null;
        target.text_user_nick = null;
        target.text_auth = null;
        target.image_user_info_head = null;
        target.image_user_head_blur = null;
        target.text_user_id = null;
        target.text_user_height = null;
        target.text_user_weight = null;
        target.text_user_bwh = null;
        target.text_user_type = null;
        target.layout_sex_color = null;
        target.image_sex = null;
        target.text_age = null;
        target.text_cost = null;
        target.layout_top = null;
        target.ratingBar = null;
        target.layout_girl = null;
    }
}
