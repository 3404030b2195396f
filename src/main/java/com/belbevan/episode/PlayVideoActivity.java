/*
 * Plays episodes from SplashActivity.episodes in a YouTube player view, with the whole list below
 * it and the episode from the "position" intent extra playing first. When AdMobManager reports no
 * network, onCreate shows its dialog instead and never sets up the player, so playerView and
 * youTubePlayer stay null and the later handlers check for that. A click on a list row initializes
 * the player view again, updates the title and moves the selected flag to that row. The ready
 * callback then stores the player and loads the video at the current position. Full screen
 * switches orientation and immersive mode through FullscreenHelper.
 */
package com.belbevan.episode;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

public class PlayVideoActivity extends AppCompatActivity {
    /**
     * Assigned only in setupPlayer, so it is null whenever onCreate found no network.
     */
    YouTubePlayerView playerView;
    Context context;
    TextView currentTitleView;
    RecyclerView recyclerView;
    SubCategoryAdapter adapter;
    SubCategoryAdapter.OnItemClickListener episodeListener;
    /**
     * Shared between the click listener and every onReady callback. The callback reads it when the
     * player becomes ready, not when the click happened.
     */
    int position;

    // cycles through 1..3 on each episode click
    int toggleState = 1;
    private FullscreenHelper fullscreenHelper;
    /**
     * Stays null until an onReady callback has fired.
     */
    private YouTubePlayer youTubePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        fullscreenHelper = new FullscreenHelper(this);
        context = this;

        if (!AdMobManager.getInstance().isNetworkAvailable(context)) {
            AdMobManager.getInstance().showNoInternetDialog(context);
        } else {
            setupPlayer();
        }
    }

    public void setupPlayer() {
        // A missing extra means index 0. The value must index SplashActivity.episodes, or the get
        // calls below throw.
        position = getIntent().getIntExtra("position", 0);

        currentTitleView = findViewById(R.id.tv_currentplay);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        playerView = findViewById(R.id.youtube_player_view);
        playerView.getPlayerUIController().showYouTubeButton(false); // disable the youtube button
        // Lets the player view follow the activity's lifecycle as an observer.
        getLifecycle().addObserver(playerView);

        episodeListener = new SubCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Either branch reloads the player, title and selection in the same way; they
                // differ only in how they step toggleState. Three clicks in a row take it from 1
                // to 2, from 2 to 3, and from 3 to 4, where it is set back to 1.
                if (toggleState == 1) {
                    toggleState = toggleState + 1;
                    // Written before initialize, because onReady loads the episode at this field's
                    // value.
                    position = pos;
                    playerView.initialize(new YouTubePlayerInitListener() {
                        @Override
                        public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                            youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                @Override
                                public void onReady() {
                                    PlayVideoActivity.this.youTubePlayer = youTubePlayer;
                                    String videoId = SplashActivity.episodes.get(position).getVideoId();
                                    youTubePlayer.loadVideo(videoId, 0);
                                }
                            });
                            addFullScreenListener(youTubePlayer);
                        }
                    }, true);
                    currentTitleView.setText(SplashActivity.episodes.get(position).getTitle());
                    // Only the clicked index keeps selected set to true, and the flag is cleared
                    // on all the others.
                    for (int i =0; i < SplashActivity.episodes.size(); i++) {
                        if (position == i) {
                            SplashActivity.episodes.get(i).setSelected(true);
                        } else {
                            SplashActivity.episodes.get(i).setSelected(false);
                        }
                    }
                    // Redraws every row, since any of them may have gained or lost the selected
                    // flag.
                    adapter.notifyDataSetChanged();
                }
                else {
                    toggleState = toggleState + 1;
                    if (toggleState == 4) {
                        toggleState = 1;
                    }
                    position = pos;
                    playerView.initialize(new YouTubePlayerInitListener() {
                        @Override
                        public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                            youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                @Override
                                public void onReady() {
                                    PlayVideoActivity.this.youTubePlayer = youTubePlayer;
                                    String videoId = SplashActivity.episodes.get(position).getVideoId();
                                    youTubePlayer.loadVideo(videoId, 0);
                                }
                            });
                            addFullScreenListener(youTubePlayer);
                        }
                    }, true);

                    currentTitleView.setText(SplashActivity.episodes.get(position).getTitle());
                    for (int i =0; i < SplashActivity.episodes.size(); i++) {
                        if (position == i) {
                            SplashActivity.episodes.get(i).setSelected(true);
                        } else {
                            SplashActivity.episodes.get(i).setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };

        // Selection for the starting index is set before the adapter exists, so its first layout
        // already shows it.
        for (int i =0; i < SplashActivity.episodes.size(); i++) {
            if (position == i) {
                SplashActivity.episodes.get(i).setSelected(true);
            } else {
                SplashActivity.episodes.get(i).setSelected(false);
            }
        }

        adapter = new SubCategoryAdapter(this, SplashActivity.episodes, episodeListener);
        recyclerView.setAdapter(adapter);
        currentTitleView.setText(SplashActivity.episodes.get(position).getTitle());

        // Plays the starting episode from 0 seconds once the player is ready.
        playerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        PlayVideoActivity.this.youTubePlayer = youTubePlayer;
                        String videoId = SplashActivity.episodes.get(position).getVideoId();
                        youTubePlayer.loadVideo(videoId, 0);
                    }
                });

                addFullScreenListener(youTubePlayer);
            }
        }, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release is skipped when setup never ran.
        if (playerView != null) {
            playerView.release();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Pauses when the activity leaves the foreground, but only once a video has reached ready.
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (playerView != null) {
            // Closes the player's menu whenever the configuration changes.
            playerView.getPlayerUIController().getMenu().dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only leaves full screen; otherwise it does the default back action.
        if (playerView != null && playerView.isFullScreen())
            playerView.exitFullScreen();
        else
            super.onBackPressed();
    }

    /**
     * Entering full screen forces landscape and immersive mode, and leaving forces portrait and
     * turns immersive mode off.
     */
    private void addFullScreenListener(final YouTubePlayer youTubePlayer) {
        playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullscreenHelper.enterImmersive();
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenHelper.exitImmersive();
            }
        });
    }

}
