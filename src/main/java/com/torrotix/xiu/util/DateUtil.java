/*
 * Age in years from a millisecond birth timestamp, using 365.25-day years to average in leap
 * years.
 */
package com.torrotix.xiu.util;

public class DateUtil {
    /** 生日(毫秒)到今天的岁数, 带小数 */
    public static double birth2Age(long birth) {
        return (System.currentTimeMillis() - birth) / (365.25 * 24 * 3600 * 1000);
    }
}
