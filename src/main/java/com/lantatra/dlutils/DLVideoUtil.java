/*
 * Plays an asset video as an overlay on the activity window. play builds a new DLVideoView on the
 * decor view; when that view reports finishing, native code is told through
 * DLCommunicationUtil.videoEnd and the view is removed. initVideo must run first, or getInstance
 * returns null.
 */
package com.lantatra.dlutils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.view.ViewGroup;

import java.io.IOException;

public class DLVideoUtil implements DLVideoView.OnFinishListener {
    private ViewGroup group = null;
    private static DLVideoUtil s_videoUtil = null;
    private DLVideoView videoView ;
    private Activity activity;
    public  static  void initVideo(Activity a){
        s_videoUtil = new DLVideoUtil(a);
    }
    public static DLVideoUtil getInstance(){
        return s_videoUtil;
    }
    public DLVideoUtil(Activity act){
        activity = act;
    }
    public void  play(String name) {
        if (group == null) {
            group = (ViewGroup) activity.getWindow().getDecorView();
        }
        // A fresh view is made for each call; if the asset cannot be opened, the error is only
        // printed and the empty view is still added.
        videoView = new DLVideoView(activity);
        videoView.setOnFinishListener(this);
        try {
            AssetFileDescriptor afd = activity.getAssets().openFd(name);
            videoView.setVideo(afd);
        } catch (IOException e) {
            e.printStackTrace();
        }
        group.addView(videoView);
        videoView.setZOrderMediaOverlay(true);
    }


    @Override
    public void onVideoFinish() {
        DLCommunicationUtil.videoEnd();
        group.removeView(videoView);
        videoView = null;
    }

    public  DLVideoView getView(){
        return videoView;
    }
}
