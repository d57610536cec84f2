package com.renlaro.videodownloader;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.renlaro.videodownloader.extend_class.BaseVideoAct;

/**
 * Plays HDVD_VIDEO_URL (a content URI or a file path) on a SurfaceView under its title. Swipes
 * at the sides change brightness and volume; a swipe in the middle seeks when the finger lifts.
 */
public class Videoplayer_act extends BaseVideoAct {
    SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.act_videoplayer);
        ((TextView) findView(R.id.video_title)).setText(getIntent().getStringExtra("HDVD_VIDEO_TITLE"));

        player = new SimpleExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(findView(R.id.video_surface));
        player.setMediaItem(MediaItem.fromUri(Uri.parse(getIntent().getStringExtra("HDVD_VIDEO_URL"))));
        player.prepare();
        setControl(this, player, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        player.play();
    }

    @Override
    protected void onPause() {
        player.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read before super, which clears the distance on ACTION_UP.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getSeekDistance() != 0) {
            player.seekTo(Math.max(0, player.getCurrentPosition() + (long) getSeekDistance()));
        }
        return super.onTouchEvent(event);
    }
}
