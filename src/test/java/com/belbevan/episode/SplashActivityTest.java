/*
 * Robolectric tests of SplashActivity's startup. It asks for permissions, checks the network,
 * reads config from the server ServiceFactory targets, pages both playlists using the API keys,
 * and then opens HomeActivity. Each case starts the local server with TestSupport.stubData, or an
 * edited copy of it, to steer one branch: quota on every key, a config missing an entry, no
 * server, denied permission, or offline. The server field lets @After stop whatever a test
 * started.
 */
package com.belbevan.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Launches the splash and answers its permission request as a user would. */
    private SplashActivity launch(int grant) {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Replies to the splash's permission request, granting or denying as given.
        TestSupport.answerPermissions(activity, grant);
        return activity;
    }

    private static void assertStartedHome(SplashActivity activity) {
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantedAndOnline_loadsBothPlaylistsPageByPageAndOpensHome() throws Exception {
        server = TestSupport.startServer(TestSupport.stubData());
        SplashActivity activity = launch(PackageManager.PERMISSION_GRANTED);
        // Loading is asynchronous, and the splash finishes after starting Home, so isFinishing
        // marks the end.
        TestSupport.waitFor(activity::isFinishing);

        assertStartedHome(activity);
        // 51 items take two pages of 50; the first key is over its quota and is skipped
        assertEquals(51, SplashActivity.belbevanEpisodes.size());
        for (int i = 0; i < 51; i++) {
            // The titles run from Belbevan 1 to Belbevan 51 in order, so the second page was
            // appended after the first.
            assertEquals("Belbevan " + (i + 1), SplashActivity.belbevanEpisodes.get(i).getTitle());
        }
        assertEquals("bel51", SplashActivity.belbevanEpisodes.get(50).getVideoId());
        assertEquals(4, SplashActivity.mahabharatEpisodes.size());
        assertEquals("mah4", SplashActivity.mahabharatEpisodes.get(3).getVideoId());
        // An item without a thumbnail comes through as an empty string, not null.
        assertEquals("", SplashActivity.mahabharatEpisodes.get(2).getThumbnailUrl());
        // Thumbnail addresses point back at the stub server, which is why the expected value
        // starts with youtube.api.url.
        assertEquals(System.getProperty("youtube.api.url") + "thumbs/mah1.jpg",
                SplashActivity.mahabharatEpisodes.get(0).getThumbnailUrl());
        // apiKeyIndex stays on the key that worked, so key-2 is the one used next.
        assertEquals("key-2", SplashActivity.apiKeys.get(activity.apiKeyIndex));
    }

    @Test
    public void everyKeyOverQuota_opensHomeWithoutEpisodes() throws Exception {
        List<String> data = TestSupport.stubData();
        // Adds quota entries for key-2 to key-6; key-1 already has one in the stub data, so every
        // key is refused.
        for (int i = 2; i <= 6; i++) {
            data.add("quota|key-" + i);
        }
        server = TestSupport.startServer(data);
        SplashActivity activity = launch(PackageManager.PERMISSION_GRANTED);
        TestSupport.waitFor(activity::isFinishing);

        assertStartedHome(activity);
        // Running out of keys still opens Home, just with empty lists.
        assertEquals(0, SplashActivity.belbevanEpisodes.size());
    }

    @Test
    public void configLackingAKey_showsTheJsonError() throws Exception {
        List<String> data = TestSupport.stubData();
        // Without this entry the config has no "mahabharat 6" value, and the splash shows the JSON
        // error's message.
        data.remove("config|mahabharat 6|key-6");
        server = TestSupport.startServer(data);
        SplashActivity activity = launch(PackageManager.PERMISSION_GRANTED);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No value for mahabharat 6", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void configUnreachable_showsTheError() throws Exception {
        TestSupport.startServer(TestSupport.stubData()).stop(0); // nothing answers on its port now
        SplashActivity activity = launch(PackageManager.PERMISSION_GRANTED);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast carries the connection error's message, which names the host it tried.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedPermissions_showToastAndLoadNothing() {
        SplashActivity activity = launch(PackageManager.PERMISSION_DENIED);

        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        // Denial stops everything before loading, so no activity is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offline_showsDialogWhoseOkChecksAgainAfterFiveSeconds() throws Exception {
        server = TestSupport.startServer(TestSupport.stubData());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The splash starts offline; the saved info puts the device back online later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Cleared so that an empty list shows the config hasn't been read again yet.
        SplashActivity.apiKeys.clear();
        SplashActivity activity = launch(PackageManager.PERMISSION_GRANTED);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idle runs only the click's immediate work; the recheck is delayed.
        looper.idle();
        // At 4900 ms the recheck hasn't run, so the keys are still empty; 100 ms more reaches 5000
        // ms and it runs.
        looper.idleFor(Duration.ofMillis(4900));
        assertTrue(SplashActivity.apiKeys.isEmpty());
        looper.idleFor(Duration.ofMillis(100));
        TestSupport.waitFor(activity::isFinishing);
        assertStartedHome(activity);
    }
}
