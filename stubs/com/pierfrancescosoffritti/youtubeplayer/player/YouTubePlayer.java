/*
 * Stand-in for the YouTube player library, which is not served here: a player is not rebuilt. It
 * plays nothing; it keeps the video it was told to load and whether it is paused, and shows that.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {

    private final YouTubePlayerView view;
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId = "";

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    public void addListener(AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
    }

    void ready() {
        for (AbstractYouTubePlayerListener listener : listeners) {
            listener.onReady();
        }
    }

    /**
     * startSeconds is ignored and nothing plays; the view only shows the id.
     */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        view.show(videoId, false);
    }

    public void pause() {
        view.show(videoId, true);
    }
}
