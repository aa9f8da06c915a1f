/*
 * Shows the followed-users list view owned by MainActivity instead of building its own, and
 * refreshes it every time the screen resumes. When MainActivity is not found, the screen stays
 * empty.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * 主界面第二页: 我关注的人, 显示 MainActivity 中的 MainAttenListView
 */
public class MainAttenListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity main = getActivity(MainActivity.class);
        if (main != null) {
            // A view can have only one parent, so it is detached from wherever it sits before
            // becoming this screen's content.
            if (main.getMainAttenListView().getParent() != null) {
                ((ViewGroup) main.getMainAttenListView().getParent()).removeView(main.getMainAttenListView());
            }
            setContentView(main.getMainAttenListView());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity main = getActivity(MainActivity.class);
        if (main != null) {
            main.getMainAttenListView().refresh();
        }
    }
}
