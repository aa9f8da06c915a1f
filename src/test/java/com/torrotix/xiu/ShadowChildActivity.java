package com.torrotix.xiu;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric's ShadowActivity leaves out: on Android a child activity's
 * finish() (a page of MainActivity's LocalActivityManager) is handed to its parent through
 * Activity.finishFromChild, which closes the parent.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
    @Implementation
    @Override
    protected void finish() {
        Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
        if (parent != null) {
            parent.finishFromChild(realActivity);
        } else {
            super.finish();
        }
    }
}
