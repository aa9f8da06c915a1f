// Stand-in for the Crasheye crash reporter (not served): reports nothing.
package com.xsj.crasheye;

import android.content.Context;

public class Crasheye {
    public static void initWithNativeHandle(Context context, String appKey) {
    }
}
