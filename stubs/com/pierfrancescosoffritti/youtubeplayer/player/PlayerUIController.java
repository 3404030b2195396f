/*
 * Stand-in for the YouTube player library, which is not served here: a player is not rebuilt. It
 * plays nothing; it keeps the video it was told to load and whether it is paused, and shows that.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

/** The player's own buttons and menu. */
public class PlayerUIController {

    private final View youTubeButton;
    private final ImageButton customAction1;
    private final PopupMenu menu;

    PlayerUIController(View youTubeButton, ImageButton customAction1, PopupMenu menu) {
        this.youTubeButton = youTubeButton;
        this.customAction1 = customAction1;
        this.menu = menu;
    }

    public void showYouTubeButton(boolean show) {
        youTubeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCustomAction1(Drawable icon, View.OnClickListener clickListener) {
        customAction1.setImageDrawable(icon);
        customAction1.setOnClickListener(clickListener);
        showCustomAction1(true);
    }

    public void showCustomAction1(boolean show) {
        customAction1.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public PopupMenu getMenu() {
        return menu;
    }
}
