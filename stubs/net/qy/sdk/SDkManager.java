// Stand-in for the pay SDK: its server is not here, so its start fails and it is not loaded.
package net.qy.sdk;

import android.app.Application;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

public class SDkManager {
    private static final SDkManager instance = new SDkManager();

    // Only a test sets these: loaded, and what payBlackWhite then answers (null included).
    public static boolean loaded = false;
    public static Map<String, String> answer = null;

    public static SDkManager getInstance() {
        return instance;
    }

    public void initSDK(Application application, OnInitListener listener) {
        listener.onInit(false, new IOException("no pay server here"));
    }

    public boolean isSDKLoaded() {
        return loaded;
    }

    public Map<String, String> payBlackWhite(Map<String, Object> payMap) {
        Log.i("SDkManager", "payBlackWhite " + payMap.get("billingIndex") + " -> " + answer);
        return answer;
    }
}
