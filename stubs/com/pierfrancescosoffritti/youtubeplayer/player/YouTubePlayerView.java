/*
 * Stand-in for the YouTube player library, which is not served here: a player is not rebuilt. It
 * plays nothing; it keeps the video it was told to load and whether it is paused, and shows that.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {

    private final TextView screen;
    private final PlayerUIController uiController;
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private String videoId = "";
    private boolean fullScreen;
    private int normalHeight;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        Button youTubeButton = button("YouTube");
        youTubeButton.setOnClickListener(view -> getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=" + videoId))));
        ImageButton customAction1 = new ImageButton(context);
        customAction1.setVisibility(GONE);
        Button menuButton = button("Menu");
        PopupMenu menu = new PopupMenu(context, menuButton);
        menuButton.setOnClickListener(view -> menu.show());
        Button fullScreenButton = button("Full screen");
        fullScreenButton.setOnClickListener(view -> {
            if (fullScreen) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }
        });
        LinearLayout controls = new LinearLayout(context);
        controls.addView(youTubeButton);
        controls.addView(customAction1);
        controls.addView(menuButton);
        controls.addView(fullScreenButton);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(screen);
        column.addView(controls);
        addView(column);
        uiController = new PlayerUIController(youTubeButton, customAction1, menu);
    }

    private Button button(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        return button;
    }

    /** Hands a new player to the listener; the player's listeners then hear that it is ready. */
    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        YouTubePlayer player = new YouTubePlayer(this);
        listener.onInitSuccess(player);
        player.ready();
    }

    void show(String videoId, boolean paused) {
        this.videoId = videoId;
        screen.setText((paused ? "Paused: " : "Playing: ") + videoId);
    }

    /**
     * Only drops the full-screen listeners. The library frees its web player here.
     */
    public void release() {
        fullScreenListeners.clear();
    }

    public PlayerUIController getPlayerUIController() {
        return uiController;
    }

    public void addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        fullScreenListeners.add(listener);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        if (fullScreen) {
            return;
        }
        fullScreen = true;
        normalHeight = getLayoutParams().height;
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            listener.onYouTubePlayerEnterFullScreen();
        }
    }

    public void exitFullScreen() {
        if (!fullScreen) {
            return;
        }
        fullScreen = false;
        getLayoutParams().height = normalHeight;
        requestLayout();
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            listener.onYouTubePlayerExitFullScreen();
        }
    }
}
