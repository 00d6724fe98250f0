/*
 * Plays one video with ExoPlayer, taking its URI from the "VIDEO" extra and starting playback as
 * soon as the screen is created, with on-screen controls hidden. The player is built in onCreate,
 * paused in onPause and released in onDestroy, so a single instance lives as long as the activity.
 */
package com.eltanix.urban.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.eltanix.urban.R;
import com.eltanix.urban.utils.Utils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public class VideoPlayerActivity extends AppCompatActivity {

    private ExoPlayer mExoPlayer;
    private StyledPlayerView mPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        mPlayerView = findViewById(R.id.player);
        Utils utils = new Utils(this);
        String videoUrl = null;
        String videoName = null;

        if (getIntent().hasExtra("VIDEO")) {
            videoUrl = getIntent().getExtras().getString("VIDEO");
        }
        if (getIntent().hasExtra("NAME")) {
            videoName = getIntent().getExtras().getString("NAME");
        }

        mExoPlayer = new ExoPlayer.Builder(this).build();
        mPlayerView.setPlayer(mExoPlayer);
        // With the controller off, the view shows no playback controls, so the user can't seek or
        // pause from the screen.
        mPlayerView.setUseController(false);

        MediaItem mediaItem = MediaItem.fromUri(videoUrl);

        // prepare and play must follow setMediaItem, because the player needs a media item before
        // it can load anything.
        mExoPlayer.setMediaItem(mediaItem);

        // Prepare the player.
        mExoPlayer.prepare();

        // Start the playback.
        mExoPlayer.play();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        mExoPlayer.pause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the player's decoders and network resources; the instance can't be used after
        // this.
        mExoPlayer.release();
    }
}
