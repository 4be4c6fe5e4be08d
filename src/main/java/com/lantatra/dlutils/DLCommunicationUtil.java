/*
 * Static bridge between the game's native code and Android. It keeps the activity given to init,
 * posts video playback to the UI thread and forwards purchase requests to that activity. It
 * reports payment success, server pricing data and video end back through native methods, so init
 * must run before playVideo or interactionForJava can work.
 */
package com.lantatra.dlutils;

import android.util.Log;

import com.lantatra.dlzs.mi.AppActivity;

public class DLCommunicationUtil {
    private static AppActivity s_activity = null;
    public static void init(AppActivity activity){
        s_activity = activity;
    }
    public static void paySuccess(){
        interactionSuccess();
    }
    public static int  getChannelID(){
        return 0;
    }
    /**
     * Silently does nothing until both init and DLVideoUtil.initVideo have run.
     */
    public static void playVideo(final String name){
        if(DLVideoUtil.getInstance() != null && s_activity != null){
            s_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DLVideoUtil.getInstance().play(name);
                }
            });

        }

    }

    /**
     * Passes whatever DataInfo.getSeverRes holds at this moment, which is "1|1|1" until the server
     * reply has been stored.
     */
    public static void sendSeverID(){

            String stt = DataInfo.getSeverRes;

            Log.i("AndroidLauncher", "a = " + stt);
            Log.i("AndroidLauncher", "a = " + stt.length());
            Log.i("AndroidLauncher", "a = " + stt.contentEquals("none"));

            setSeverId(stt);
    }

    public static native void interactionSuccess();
    public static native void setSeverId(String id);
    public static native  void videoEnd();

    public static void interactionForJava(int _pricingPoint){
        s_activity.s_buy(_pricingPoint);
    }

    public static  void exitGame(){
        AppActivity.exitGame();
    }

}
