/*
 * Static helpers shared across screens: a toast shown only in debug builds, and one process-wide
 * ConfigModel that stays null until setConfigModel is called. Also here are half-star rating
 * rounding, default avatar resources, sex and age display for a user badge, and UTF-8 decoding of
 * custom chat message bytes.
 */
package com.torrotix.xiu.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrotix.xiu.BuildConfig;
import com.torrotix.xiu.R;
import com.torrotix.xiu.model.ConfigModel;
import com.tencent.TIMCustomElem;

import java.nio.charset.Charset;

public class AiAiUtil {
    private static ConfigModel configModel;

    /** 只在调试包中提示, 其余只记日志 */
    public static void showDebugToast(Context context, String text) {
        LogUtil.d(text);
        if (BuildConfig.DEBUG) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static ConfigModel getConfigModel() {
        return configModel;
    }

    public static void setConfigModel(ConfigModel model) {
        configModel = model;
    }

    /** 星级(0-5)到评分条的值, 以半星为单位 */
    public static float getGirlRating(double starLevel) {
        // Clamps to 0..5 and rounds to the nearest half. For example, 3.3 doubles to 6.6, rounds
        // to 7 and gives 3.5, while 7 is clamped to 5.
        double star = Math.max(0, Math.min(5, starLevel));
        return (float) (Math.round(star * 2) / 2.0);
    }

    /**
     * Both default-photo methods ignore sex and return the same drawable.
     */
    public static int getHeadDefaultRroundPhoto(int sex) {
        return R.drawable.photo_default;
    }

    public static int getHeadDefaultCirclePhoto(int sex) {
        return R.drawable.photo_default;
    }

    /** 性别底色与年龄 */
    public static void setUserSexAndAge(LinearLayout layout, TextView textAge, ImageView imageSex, long birth, int sex) {
        if (layout != null) {
            // Sex 2 gets one colour and any other value gets the other.
            layout.setBackgroundColor(sex == 2 ? 0xFFE8457C : 0xFF3F8FE8);
        }
        if (textAge != null) {
            // The fractional age is truncated, so 25.9 years shows as 25.
            textAge.setText((int) DateUtil.birth2Age(birth) + "");
        }
        // Only the content description changes; the image itself is left as it is.
        if (imageSex != null) {
            imageSex.setContentDescription(sex == 2 ? "女" : "男");
        }
    }

    public static String getMessageContent(TIMCustomElem elem) {
        // Returns null when the element carries no data.
        return elem.getData() == null ? null : new String(elem.getData(), Charset.forName("UTF-8"));
    }
}
