package com.brinotia.base.ad.video;

import android.app.Activity;
import android.util.Log;

/**
 * A plain stand-in for the video-ad service: the ad service is not part of this build, so
 * show() shows no ad and only writes a log line. The calling code runs on as if the ad had ended.
 */
public class VideoAdManager {

    private static final String TAG = "VideoAdManager";

    private final Activity activity;

    public VideoAdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows no ad (stand-in).
     */
    public void show() {
        Log.d(TAG, "show(): no video ad in this build");
    }
}
