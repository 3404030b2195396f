/*
 * Robolectric tests of the two player screens, PlayVideoActivity and BelbevanVideoActivity. Each
 * is started with a position extra over the same three mah episodes. The tests read the player's
 * state from the text its views show ("Playing: …", "Paused: …"), check that the selected flag
 * moves with a tap in the list, and check full screen, orientation and the order in which back
 * acts. One test opens both players offline and drives a rotation, a back press and a destroy.
 */
package com.belbevan.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void fillEpisodes() {
        // Each test gets a fresh list, so selected flags set by one player don't carry over into
        // the next test.
        SplashActivity.episodes = MainActivityTest.episodes("mah");
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> player, int position) {
        // The player reads its starting index from the "position" extra, the same extra the lists
        // send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player).putExtra("position", position);
        // setup runs create, start, resume and visible, so the player is already running when this
        // returns.
        return Robolectric.buildActivity(player, intent).setup();
    }

    private static YouTubePlayerView playerView(Activity activity) {
        return activity.findViewById(R.id.youtube_player_view);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_currentplay)).getText().toString();
    }

    @Test
    public void playVideo_playsThePositionAndATapPlaysAnother() {
        ActivityController<PlayVideoActivity> controller = open(PlayVideoActivity.class, 1);
        PlayVideoActivity activity = controller.get();
        YouTubePlayerView playerView = playerView(activity);

        // Position 1 is the second item, so the video id is mah2 and the title is mah title 2.
        assertTrue(TestSupport.texts(playerView).contains("Playing: mah2"));
        // Unlike BelbevanVideoActivity, whose player view does show the text "YouTube".
        assertFalse(TestSupport.texts(playerView).contains("YouTube"));
        assertEquals("mah title 2", title(activity));
        assertTrue(SplashActivity.episodes.get(1).isSelected());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Tapping row 2 switches to mah3 while staying on the same screen.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertTrue(TestSupport.texts(playerView).contains("Playing: mah3"));
        assertEquals("mah title 3", title(activity));
        // The selection moves: the old row is cleared and only the new one is set.
        assertFalse(SplashActivity.episodes.get(1).isSelected());
        assertTrue(SplashActivity.episodes.get(2).isSelected());

        // Pausing the activity pauses the video, which shows as Paused for the current id.
        controller.pause();
        assertTrue(TestSupport.texts(playerView).contains("Paused: mah3"));
    }

    @Test
    public void playVideo_fullScreenIsLandscapeAndBackLeavesItFirst() {
        PlayVideoActivity activity = open(PlayVideoActivity.class, 0).get();
        YouTubePlayerView playerView = playerView(activity);

        TestSupport.withText(playerView, "Full screen").performClick();
        // Entering full screen forces landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The first back only leaves full screen and restores portrait; only the second back
        // finishes the activity.
        activity.onBackPressed();
        assertFalse(playerView.isFullScreen());
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void belbevanVideo_fullScreenShowsThePauseActionThatPauses() {
        BelbevanVideoActivity activity = open(BelbevanVideoActivity.class, 0).get();
        YouTubePlayerView playerView = playerView(activity);
        assertTrue(TestSupport.texts(playerView).contains("YouTube"));

        // The pause action only appears in full screen, so it is looked up after entering it.
        TestSupport.withText(playerView, "Full screen").performClick();
        View pause = pauseAction(playerView);
        assertEquals(View.VISIBLE, pause.getVisibility());
        pause.performClick();
        assertTrue(TestSupport.texts(playerView).contains("Paused: mah1"));

        TestSupport.withText(playerView, "Full screen").performClick();
        // Leaving full screen removes the action from layout (GONE), not just from sight.
        assertEquals(View.GONE, pause.getVisibility());
    }

    @Test
    public void bothPlayersOpenedOffline_turnCloseAndDestroyWithoutCrashing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the network check reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Class<? extends Activity> player : Arrays.asList(PlayVideoActivity.class, BelbevanVideoActivity.class)) {
            ActivityController<? extends Activity> controller = open(player, 0);
            // A copy of the current configuration with only the orientation changed, as a rotation
            // would give.
            Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(landscape);

            controller.get().onBackPressed();
            assertTrue(controller.get().isFinishing());
            // Destroy after finishing also has to run without throwing; reaching the end of the
            // loop is the check.
            controller.destroy();
        }
    }

    private static View pauseAction(View playerView) {
        // Takes the first ImageButton among the player's shown views as the custom action, and
        // fails if none is shown.
        for (View view : TestSupport.shownViews(playerView, new java.util.ArrayList<>())) {
            if (view instanceof ImageButton) {
                return view;
            }
        }
        throw new AssertionError("no custom action shown");
    }
}
