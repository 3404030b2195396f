/*
 * Shows the Belbevan episodes as a vertical list. A tap sets SplashActivity.episodes to that list
 * and starts the player, putting the tapped row's index in the "position" extra. A subclass
 * overrides only getEpisodes and getPlayerActivity to reuse the same screen for another list and
 * player.
 */
package com.belbevan.episode;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbevan.episode.model.CategoryItem;

import java.util.ArrayList;

/**
 * The Belbevan episodes. A tap makes them the list the player plays and opens BelbevanVideoActivity
 * at that position.
 */
public class VideoListFragment extends Fragment {

    /**
     * Hook for subclasses, used both to fill the adapter and on each tap, so an override changes
     * both.
     */
    ArrayList<CategoryItem> getEpisodes() {
        return SplashActivity.belbevanEpisodes;
    }

    Class<?> getPlayerActivity() {
        return BelbevanVideoActivity.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SubCategoryAdapter(getActivity(), getEpisodes(), new SubCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Set before the player starts, so the list it reads is the one the tapped row
                // came from.
                SplashActivity.episodes = getEpisodes();
                Intent intent = new Intent(getActivity(), getPlayerActivity());
                intent.putExtra("position", pos);
                startActivity(intent);
            }
        }));
        return view;
    }
}
