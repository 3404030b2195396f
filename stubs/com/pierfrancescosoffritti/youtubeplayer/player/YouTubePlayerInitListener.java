/*
 * Stand-in for the YouTube player library, which is not served here: a player is not rebuilt. It
 * plays nothing; it keeps the video it was told to load and whether it is paused, and shows that.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
