/*
 * Shows a YouTube player above a list of the episodes in SplashActivity.episodes, starting with
 * the index passed as the "position" intent extra. onCreate runs setupPlayer only when
 * AdMobManager reports a network. Otherwise it shows a dialog and leaves playerView and
 * youTubePlayer null, which is why the lifecycle and back handlers test them for null. Every
 * episode click initializes the player view again, and the ready callback loads whatever index the
 * position field holds at that moment. Entering full screen forces landscape, turns on immersive
 * mode and adds a pause button to the player controls. Leaving sets portrait, turns immersive mode
 * off and hides that button.
 */
package com.belbevan.episode;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

public class BelbevanVideoActivity extends AppCompatActivity {
    /**
     * Assigned only in setupPlayer, so it stays null when onCreate found no network.
     */
    YouTubePlayerView playerView;
    Context context;
    TextView currentTitleView;
    RecyclerView recyclerView;
    SubCategoryAdapter adapter;
    SubCategoryAdapter.OnItemClickListener episodeListener;
    /**
     * Index into SplashActivity.episodes of the episode being shown. It is set from the intent
     * extra and then by each click, and every onReady callback reads it again.
     */
    int position;
    // cycles through 1..3 on each episode click
    int toggleState = 1;
    private FullscreenHelper fullscreenHelper;
    /**
     * Assigned only inside onReady, so it stays null until the first video is ready; onPause
     * allows for that.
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
        // Falls back to 0 when the extra is missing. The value must be a valid index into
        // SplashActivity.episodes, because the get(position) calls below throw otherwise.
        position = getIntent().getIntExtra("position", 0);

        currentTitleView = findViewById(R.id.tv_currentplay);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        playerView = findViewById(R.id.youtube_player_view);
        // Registers the view as a lifecycle observer so it receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(playerView);

        // Both branches do the same work and differ only in how toggleState advances. For example,
        // successive clicks move it from 1 to 2 in the first branch, then from 2 to 3, then from 3
        // to 4, which the second branch wraps back to 1.
        episodeListener = new SubCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (toggleState == 1) {
                    toggleState = toggleState + 1;
                    // Written before initialize because onReady reads this field rather than pos.
                    // If another click comes before the player is ready, the later episode is the
                    // one that loads.
                    position = pos;
                    playerView.initialize(new YouTubePlayerInitListener() {
                        @Override
                        public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                            youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                @Override
                                public void onReady() {
                                    BelbevanVideoActivity.this.youTubePlayer = youTubePlayer;
                                    String videoId = SplashActivity.episodes.get(position).getVideoId();
                                    // Loads the chosen video and starts it at 0 seconds.
                                    youTubePlayer.loadVideo(videoId, 0);
                                }
                            });
                            addFullScreenListener(youTubePlayer);
                        }
                    }, true);

                    currentTitleView.setText(SplashActivity.episodes.get(position).getTitle());
                    // Clears the selected flag on every episode except the one at position, so
                    // only that row is marked when the adapter redraws.
                    for (int i =0; i < SplashActivity.episodes.size(); i++) {
                        if (position == i) {
                            SplashActivity.episodes.get(i).setSelected(true);
                        } else {
                            SplashActivity.episodes.get(i).setSelected(false);
                        }
                    }
                    // Redraws the whole list, because the selected flag may have changed on any
                    // row.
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
                                    BelbevanVideoActivity.this.youTubePlayer = youTubePlayer;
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

        // The selection for the starting episode is set before the adapter is built, so the first
        // bind already shows it.
        for (int i =0; i < SplashActivity.episodes.size(); i++) {
            if (position == i) {
                SplashActivity.episodes.get(i).setSelected(true);
            } else {
                SplashActivity.episodes.get(i).setSelected(false);
            }
        }

        // Row clicks come back through episodeListener with the clicked index.
        adapter = new SubCategoryAdapter(this, SplashActivity.episodes, episodeListener);
        recyclerView.setAdapter(adapter);
        currentTitleView.setText(SplashActivity.episodes.get(position).getTitle());

        // First load: once the player reports ready, it plays the episode named by the intent
        // extra.
        playerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        BelbevanVideoActivity.this.youTubePlayer = youTubePlayer;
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
        // playerView is null when onCreate skipped setup because there was no network.
        if (playerView != null) {
            playerView.release();
        }
    }


    @Override
    public void onPause() {
        super.onPause();


        // Null until some onReady callback has run, so there is nothing to pause before the first
        // video is ready.
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // In full screen, back only leaves full screen; from the normal view it closes the
        // activity.
        if (playerView != null && playerView.isFullScreen())
            playerView.exitFullScreen();
        else
            super.onBackPressed();
    }

    /**
     * Links full-screen changes to screen orientation, immersive mode and the pause action for the
     * given player.
     */
    private void addFullScreenListener(final YouTubePlayer youTubePlayer) {
        playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullscreenHelper.enterImmersive();
                // The pause button added here acts on the player passed to addFullScreenListener,
                // not on the youTubePlayer field.
                setCustomPauseAction(youTubePlayer);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenHelper.exitImmersive();
                hideCustomAction();

            }
        });
    }

    /**
     * Puts a pause icon in the first custom action slot of the player controls, and its click
     * pauses the captured player when that player is not null.
     */
    private void setCustomPauseAction(final YouTubePlayer youTubePlayer) {
        Drawable pauseDrawable = ContextCompat.getDrawable(context, R.drawable.ic_pause_36dp);
        playerView.getPlayerUIController().setCustomAction1(pauseDrawable, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (youTubePlayer != null) {
                    youTubePlayer.pause();
                }
            }
        });
    }

    private void hideCustomAction() {
        // Hides the pause button that was shown on entering full screen.
        playerView.getPlayerUIController().showCustomAction1(false);
    }
}
