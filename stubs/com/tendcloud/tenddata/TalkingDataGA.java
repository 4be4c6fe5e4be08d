// Stand-in for the TalkingData analytics SDK: it writes each call and its arguments to the log under one tag.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    static void report(String call) {
        Log.i("TalkingData", call);
    }

    public static void init(Context context, String appId, String channel) {
        report("init " + appId + " " + channel);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onResume(Activity activity) {
        report("onResume");
    }

    public static void onPause(Activity activity) {
        report("onPause");
    }

    public static void onEvent(String eventId, Map<String, Object> values) {
        report("onEvent " + eventId + " " + values);
    }
}
