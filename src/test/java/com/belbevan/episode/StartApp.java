package com.belbevan.episode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -q test -Dtest=StartApp), not part of the test run: starts the
 * app from its launcher against the stand-in server, grants the storage permissions as a user
 * would, and prints each screen it reaches with its texts until the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // startServer sets youtube.api.url and config.api.url, so it has to run before any
        // activity is built.
        HttpServer server = TestSupport.startServer(TestSupport.stubData());
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric answers this from the merged manifest; with no launcher activity the intent
        // would be null and show would fail on getComponent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = show(launch);

        // The splash must already have asked for permissions while being set up, or
        // answerPermissions fails on a null request.
        TestSupport.answerPermissions(splash, PackageManager.PERMISSION_GRANTED);

        // Polls every 10 ms, idling the main looper each time, and fails the test after 20 seconds
        // if the splash has started nothing.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        System.out.println("Loaded " + SplashActivity.belbevanEpisodes.size() + " Belbevan and "
                + SplashActivity.mahabharatEpisodes.size() + " Mahabharat episodes from " + System.getProperty("youtube.api.url"));
        // getNextStartedActivity also removes the intent that peek only looked at, and show builds
        // the activity it names.
        show(shadowOf(splash).getNextStartedActivity());
        // A delay of 0 closes open exchanges at once instead of waiting for them.
        server.stop(0);
    }

    /** Starts the activity the intent names, as Android would, and prints its screen. */
    private static Activity show(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component; an intent that names only an action has none, and this line
        // would throw.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible, as a
        // real launch would.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the activity posted while starting, so the texts read below include what
        // that work showed.
        TestSupport.idle();
        System.out.println("== " + type.getSimpleName() + " \"" + activity.getTitle() + "\": "
                + TestSupport.texts(activity.getWindow().getDecorView()));
        return activity;
    }
}
