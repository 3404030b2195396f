/*
 * Reuses VideoListFragment's list and tap handling, swapping in the Mahabharat episodes and
 * PlayVideoActivity as the player.
 */
package com.belbevan.episode;

import com.belbevan.episode.model.CategoryItem;

import java.util.ArrayList;

/**
 * The Mahabharat episodes, listed as VideoListFragment lists Belbevan's; a tap opens PlayVideoActivity.
 */
public class VideoCategoryFragment extends VideoListFragment {

    @Override
    ArrayList<CategoryItem> getEpisodes() {
        return SplashActivity.mahabharatEpisodes;
    }

    @Override
    Class<?> getPlayerActivity() {
        return PlayVideoActivity.class;
    }
}
