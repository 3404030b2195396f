/*
 * Plain mutable holder for one episode: a title, a thumbnail address, a video id, a position, and
 * the selected flag that the adapter turns into the row colour. Each field keeps its Java default
 * (null, 0 or false) until its setter runs.
 */
package com.belbevan.episode.model;

/**
 * One playlist entry: an episode as the lists and the players show it.
 */
public class CategoryItem {

    private String title;
    private int position;
    private String thumbnailUrl;
    private String videoId;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
