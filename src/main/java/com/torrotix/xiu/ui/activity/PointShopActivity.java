/*
 * Shows the user's points from F.user and a row for each goods item, and exchanges an item through
 * PointExchangeTask when its row is tapped. PointGoodsTask is started on create, and setGoods
 * appends the rows. showPoint is public so the total can be redrawn from outside.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrotix.xiu.F;
import com.torrotix.xiu.net.task.PointExchangeTask;
import com.torrotix.xiu.net.task.PointGoodsTask;

/**
 * 积分商城: 我的积分与每件商品一行, 点击商品用积分兑换
 */
public class PointShopActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout;
    private TextView point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = setColumnContent("积分商城");
        // The points row has no click listener, so only goods rows ever reach onClick.
        point = addText(layout, "", null);
        showPoint();
        new PointGoodsTask(this).request();
    }

    public void showPoint() {
        point.setText(F.user.getPoint() + "积分");
    }

    /**
     * Rows are appended, not replaced, so calling this twice lists the goods twice.
     */
    public void setGoods(JsonArray goods) {
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            // Each row's tag holds the goodsId as a Long, which onClick casts back.
            addText(layout, g.get("name").getAsString() + "  " + g.get("point").getAsLong() + "积分", this)
                    .setTag(g.get("goodsId").getAsLong());
        }
    }

    @Override
    public void onClick(View v) {
        new PointExchangeTask(this).request((Long) v.getTag());
    }
}
