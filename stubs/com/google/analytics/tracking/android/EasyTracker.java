/*
 * Stand-in for Google Analytics v3's EasyTracker, which no package registry serves. It sends
 * nothing over the network: screen starts and stops and every hit go to android.util.Log.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

    private static final String TAG = "EasyTracker";
    private static EasyTracker instance;

    /**
     * The context is ignored here, whereas the real EasyTracker uses it to load settings from
     * analytics.xml.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "send " + params);
    }
}
