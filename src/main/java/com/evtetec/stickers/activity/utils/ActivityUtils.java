/*
 * Static helper that sets an activity's layout, collecting garbage and retrying once if inflation
 * throws OutOfMemoryError.
 */
package com.evtetec.stickers.activity.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * Sets the layout; when inflating it runs out of memory, collects garbage and tries once more.
     */
    public static void setContentViewWithGCRetry(Activity activity, int layoutResId) {
        try {
            activity.setContentView(layoutResId);
        } catch (OutOfMemoryError e) {
            System.gc();
            // A second OutOfMemoryError is not caught and propagates to the caller.
            activity.setContentView(layoutResId);
        }
    }
}
