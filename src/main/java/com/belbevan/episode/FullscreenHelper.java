/*
 * Switches the activity's window between sticky immersive full screen and the normal system bars
 * by setting flags on the decor view.
 */
package com.belbevan.episode;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system bars for the player's full screen and shows them again.
 */
public class FullscreenHelper {

    private final Activity activity;

    public FullscreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void enterImmersive() {
        // The LAYOUT flags keep the content laid out as if the bars were gone, so it doesn't jump
        // when a swipe shows them for a moment.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void exitImmersive() {
        // VISIBLE clears every flag set in enterImmersive, the layout flags included.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
