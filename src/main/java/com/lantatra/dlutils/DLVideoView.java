/*
 * Plays one video from an asset file descriptor on this view's own surface and tells a listener
 * when it ends. The view registers itself as its holder's callback, so the MediaPlayer is built,
 * given the video and started only once the surface exists, and it is released when the surface is
 * destroyed. Completion and a failed load both end the same way: the player is released, then the
 * finish listener is called. Both setVideo and setOnFinishListener must have been called first,
 * since neither field is checked for null.
 */
package com.lantatra.dlutils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class DLVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {
    public interface OnFinishListener {
        void onVideoFinish();
    }

    private OnFinishListener finishListener;
    private AssetFileDescriptor video;
    private MediaPlayer player;

    public DLVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public void setVideo(AssetFileDescriptor afd) {
        video = afd;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player = new MediaPlayer();
        player.setDisplay(holder);
        player.setOnCompletionListener(this);
        try {
            // Offset and length select the video's bytes within the descriptor, which can span
            // more than this one file.
            player.setDataSource(video.getFileDescriptor(), video.getStartOffset(), video.getLength());
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            // A video that fails to load counts as finished, so the player is still released and
            // the listener still hears of it.
            onCompletion(player);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        finishListener.onVideoFinish();
    }

    private void release() {
        // The null check lets release run twice without harm, once on completion and once when the
        // surface is destroyed.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
