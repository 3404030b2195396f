/*
 * Robolectric tests of MainActivity. The stored TYPE picks the section and its fragment, the
 * drawer switches sections and rewrites TYPE, rows open the matching player, share builds a
 * chooser, and back closes an open drawer before anything else. Every test starts with two fresh
 * three-item lists, so row 2 always exists and each list is a separate object that assertSame can
 * tell apart.
 */
package com.belbevan.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.belbevan.episode.b.PrefsHelper;
import com.belbevan.episode.model.CategoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void fillLists() {
        // New list objects every time, so assertSame can tell which list a tap published.
        SplashActivity.belbevanEpisodes = episodes("bel");
        SplashActivity.mahabharatEpisodes = episodes("mah");
    }

    static ArrayList<CategoryItem> episodes(String prefix) {
        ArrayList<CategoryItem> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            CategoryItem item = new CategoryItem();
            item.setTitle(prefix + " title " + i);
            item.setVideoId(prefix + i);
            item.setThumbnailUrl("");
            list.add(item);
        }
        return list;
    }

    private static MainActivity open(String type) {
        // TYPE is written before the activity is built because the section is chosen as the
        // activity starts.
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "TYPE", type);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work, such as the fragment transaction, before the test looks at the screen.
        TestSupport.idle();
        return activity;
    }

    private static void select(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        TestSupport.idle();
    }

    private static void assertSection(MainActivity activity, String title, Class<?> fragment) {
        assertEquals(title, activity.getSupportActionBar().getTitle());
        // The comparison is on the exact class, so a VideoCategoryFragment can't pass for its
        // parent, VideoListFragment.
        assertEquals(fragment, activity.getFragmentManager().findFragmentById(R.id.mainfrm).getClass());
    }

    /** Taps a row of the section's list and checks the player it opens. */
    private static void assertRowOpens(MainActivity activity, ArrayList<CategoryItem> list, Class<?> player) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(player.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("position", -1));
        // The same object, not just an equal list: the player has to get the very list the
        // fragment shows.
        assertSame(list, SplashActivity.episodes);
    }

    @Test
    public void belbevanType_showsTheBelbevanListTitled() {
        assertSection(open("Belbevan"), "Belbevan", VideoListFragment.class);
    }

    @Test
    public void drawerMahabharat_switchesSectionTitleAndType() {
        MainActivity activity = open("Belbevan");

        select(activity, R.id.nav_mahabharat);

        assertSection(activity, "Mahabharat", VideoCategoryFragment.class);
        assertEquals("Mahabharat", PrefsHelper.getString(activity, "TYPE", ""));
    }

    @Test
    public void tapInEachList_opensItsPlayerAtThatPosition() {
        assertRowOpens(open("Belbevan"), SplashActivity.belbevanEpisodes, BelbevanVideoActivity.class);
        // The two activities are separate, so the second getNextStartedActivity can't see the
        // intent from the first.
        assertRowOpens(open("Mahabharat"), SplashActivity.mahabharatEpisodes, PlayVideoActivity.class);
    }

    @Test
    public void share_opensTheChooserWithTheAppsLink() {
        MainActivity activity = open("Belbevan");

        select(activity, R.id.nav_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the text is checked: the link has to finish with the store's details
        // query for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.belbevan.episode"));
    }

    @Test
    public void back_closesAnOpenDrawerFirst() {
        MainActivity activity = open("Belbevan");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open immediately.
        drawer.openDrawer(Gravity.START, false);

        activity.onBackPressed();
        // nothing draws under Robolectric: run the frames that let the drawer settle
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll moves the drawer's settle one step each frame; 60 frames of 16 ms give
            // it about a second.
            drawer.computeScroll();
        }

        // Closing the drawer used up the back press, so the activity keeps running.
        assertFalse(activity.isFinishing());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }
}
