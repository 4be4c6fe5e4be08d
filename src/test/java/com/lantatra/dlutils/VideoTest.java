/*
 * Checks that a video requested through DLCommunicationUtil is laid over the game's decor view and
 * removed when it ends or when the activity resumes. Robolectric's MediaPlayer shadow is told that
 * every source lasts 1000 ms. play() calls surfaceCreated on each callback registered with the
 * fake surface holder, and that call is what starts playback in DLVideoView.
 */
package com.lantatra.dlutils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;

import com.lantatra.dlzs.mi.AppActivity;
import com.lantatra.dlzs.mi.StartApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static DLVideoView play(AppActivity activity) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DLCommunicationUtil.playVideo("placeholder.mp4");
        DLVideoView view = DLVideoUtil.getInstance().getView();
        assertSame(activity.getWindow().getDecorView(), view.getParent());
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        return view;
    }

    @Test
    public void playsOverTheGameUntilItsEnd() {
        DLVideoView view = play(StartApp.start(null).get());
        // At 900 ms the 1000 ms video is still playing; the next 200 ms carry it past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertSame(view, DLVideoUtil.getInstance().getView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(view.getParent());
        assertNull(DLVideoUtil.getInstance().getView());
    }

    @Test
    public void endsWhenTheGameResumes() {
        ActivityController<AppActivity> controller = StartApp.start(null);
        DLVideoView view = play(controller.get());
        // A pause and resume alone, with no completion, must take the video away.
        controller.pause().resume();
        assertNull(view.getParent());
        assertNull(DLVideoUtil.getInstance().getView());
    }
}
