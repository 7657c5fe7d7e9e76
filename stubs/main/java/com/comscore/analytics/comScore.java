package com.comscore.analytics;

/**
 * Stand-in for comScore's analytics service, which no reachable registry serves: it only counts
 * the foreground notices it is given and sends nothing.
 */
public class comScore {
    private static int foregroundCount;

    public static synchronized void onEnterForeground() {
        foregroundCount++;
    }

    public static synchronized int getForegroundCount() {
        return foregroundCount;
    }
}
