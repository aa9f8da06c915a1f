/*
 * Lists coin packages from the JSON array given to setPackages, one row each, with the whole
 * package object as the row's tag. Tapping a row runs payment through Billing using the coin label
 * and the price. RechargeTask is sent with the packageId only when pay returns true; otherwise a
 * "支付未完成" toast is shown.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrotix.xiu.net.task.RechargeListTask;
import com.torrotix.xiu.net.task.RechargeTask;

import stub.pay.Billing;

/**
 * 充值: 每个金币套餐一行, 点击后经支付服务付款; 付款完成才请服务器为套餐入账
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = setColumnContent("充值");
        new RechargeListTask(this).request();
    }

    public void setPackages(JsonArray packages) {
        for (JsonElement e : packages) {
            JsonObject p = e.getAsJsonObject();
            // The price is shown as its raw string but passed to pay as a double, so "6.00"
            // displays as ¥6.00 and pays 6.0.
            addText(layout, p.get("coins").getAsLong() + "金币  ¥" + p.get("price").getAsString(), this).setTag(p);
        }
    }

    @Override
    public void onClick(View v) {
        JsonObject p = (JsonObject) v.getTag();
        // onClick casts the tag back to the JsonObject stored in setPackages, and reads the coins
        // and price from it again.
        if (Billing.getInstance().pay(p.get("coins").getAsLong() + "金币", p.get("price").getAsDouble())) {
            new RechargeTask(this).request(p.get("packageId").getAsLong());
        } else {
            showCustomToast("支付未完成");
        }
    }
}
