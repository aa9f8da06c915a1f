/*
 * Turns notification content that may carry HTML tags into plain text with surrounding whitespace
 * trimmed, and maps null to an empty string.
 */
package com.torrotix.xiu;

import android.text.Html;

/**
 * 通知内容可带html标签, 取出纯文本
 */
public class ContentParse {
    public static String getSimpleText(String content) {
        return content == null ? "" : Html.fromHtml(content).toString().trim();
    }
}
