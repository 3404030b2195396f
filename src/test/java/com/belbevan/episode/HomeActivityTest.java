/*
 * Robolectric tests of HomeActivity: its section cards, the loading dialog shown when a list is
 * still empty, and the exit confirmation on back. Each test sets SplashActivity's static lists,
 * keys and playlist ids itself before building the activity, and network calls go to a local
 * HttpServer. A section counts as opened when two things hold: the next started activity is
 * MainActivity, and the TYPE preference names that section.
 */
package com.belbevan.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbevan.episode.b.PrefsHelper;
import com.belbevan.episode.model.CategoryItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static void assertOpenedSection(HomeActivity activity, String type) {
        // getNextStartedActivity removes the intent it returns, so call this only once per
        // opening.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The empty default makes a missing TYPE write fail the comparison instead of returning
        // null.
        assertEquals(type, PrefsHelper.getString(activity, "TYPE", ""));
    }

    @Test
    public void cardWithItsListFilled_writesTypeAndOpensTheSection() {
        // A list that already has an item lets the card open its section without loading anything
        // first.
        SplashActivity.mahabharatEpisodes.clear();
        SplashActivity.mahabharatEpisodes.add(new CategoryItem());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // online, so the banner went into rl_adview
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rl_adview)).getChildCount());

        activity.findViewById(R.id.cardMahabharat).performClick();

        assertOpenedSection(activity, "Mahabharat");
    }

    @Test
    public void cardWithItsListEmpty_loadsEveryPageBehindTheDialogThenOpens() throws Exception {
        HttpServer server = TestSupport.startServer(TestSupport.stubData());
        try {
            SplashActivity.belbevanYoutubeId = "PLbelbevan";
            SplashActivity.apiKeys.clear();
            // There are two keys so the load can move past the first one, which the stub data
            // treats as over quota.
            SplashActivity.apiKeys.addAll(Arrays.asList("key-1", "key-2"));
            SplashActivity.belbevanEpisodes.clear();
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

            activity.findViewById(R.id.cardBelbevan).performClick();
            // The loading dialog has to be showing right after the click, before any page has come
            // back.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Pages arrive asynchronously, so the test polls; peekNextStartedActivity leaves the
            // intent in place for assertOpenedSection.
            TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

            assertFalse(loading.isShowing());
            // With 50 items to a page, 51 items take two requests, so an entry at index 50 proves
            // the second pageToken request was made.
            assertEquals(51, SplashActivity.belbevanEpisodes.size());
            assertEquals("Belbevan 51", SplashActivity.belbevanEpisodes.get(50).getTitle());
            assertEquals(1, activity.apiKeyIndex); // key-1 is over its quota
            assertOpenedSection(activity, "Belbevan");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pageThatFailsToParseOrAnErrorStatus_closesTheLoaderAndOpensNothing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The query string decides the reply: PLbroken gets 200 with a body that has no items, and
        // every other playlist gets 500.
        server.createContext("/playlistItems", exchange -> {
            // a body without items for one playlist, a server error for the other
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery().contains("PLbroken") ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // ApiClient.getClient reads this property on every call, so setting it before the activity
        // is built is enough.
        System.setProperty("youtube.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            SplashActivity.belbevanYoutubeId = "PLbroken";
            SplashActivity.mahabharatYoutubeId = "PLfailing";
            SplashActivity.apiKeys.clear();
            SplashActivity.apiKeys.add("key-1");
            SplashActivity.belbevanEpisodes.clear();
            SplashActivity.mahabharatEpisodes.clear();
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

            // Each card is tried in turn, and waiting for its dialog to close shows that the
            // failure path dismissed the loader.
            for (int card : new int[]{R.id.cardBelbevan, R.id.cardMahabharat}) {
                activity.findViewById(card).performClick();
                Dialog loading = ShadowDialog.getLatestDialog();
                TestSupport.waitFor(() -> !loading.isShowing());
            }
            // Null means neither the parse failure nor the HTTP error led to MainActivity.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void back_asksToExitAndYesFinishes() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Back doesn't finish right away; it first shows the confirmation dialog.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted before the test checks isFinishing.
        TestSupport.idle();

        assertTrue(activity.isFinishing());
    }
}
