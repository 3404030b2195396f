package com.belbevan.episode;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowActivity;

import server.ApiStubServer;

/** Starts the stand-in server for a test, and runs the main looper while the app works. */
final class TestSupport {

    /**
     * The path is relative, so Paths.get resolves it against the working directory, which must be
     * the project root.
     */
    static List<String> stubData() throws IOException {
        return Files.readAllLines(Paths.get(ApiStubServer.DATA_FILE));
    }

    /** Serves the lines on a free port of 127.0.0.1 and points both of the app's clients at it. */
    static HttpServer startServer(List<String> lines) throws IOException {
        // Port 0 lets the system pick a free port; getAddress then reports the one actually bound.
        HttpServer server = ApiStubServer.start(0, lines);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("youtube.api.url", url);
        System.setProperty("config.api.url", url);
        return server;
    }

    /** Answers the activity's last permission request as a user would, with the given result for each. */
    static void answerPermissions(Activity activity, int result) {
        // Null if the activity has asked for nothing; the lines below then throw a
        // NullPointerException.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Removed so that later checks such as peekNextStartedActivity see only activities the app
        // itself starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting at the application as well keeps later checkSelfPermission calls in step
            // with the result delivered below.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Every requested permission gets the same result; a mix of granted and denied can't be
        // given.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    static void idle() {
        // Runs every task on the main looper that is due now. Tasks posted with a later time are
        // left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 20 seconds of wall time, checked only between polls.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // fail throws AssertionError, which ends the loop and the test.
                fail("timed out");
            }
            idle();
            // Sleeping between polls lets other threads, such as the server's, finish their work.
            Thread.sleep(10);
        }
    }

    /** The texts of the shown views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : shownViews(root, new ArrayList<>())) {
            // TextViews with empty text are skipped, so unlabelled buttons and empty labels leave
            // no entry.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The shown view under root whose text is the given one. */
    static View withText(View root, String text) {
        for (View view : shownViews(root, new ArrayList<>())) {
            // contentEquals compares the characters of any CharSequence, styled text included; the
            // match is exact and case-sensitive.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        // The message lists what is shown, to make a wrong or missing label easy to spot.
        throw new AssertionError("no view shows " + text + " in " + texts(root));
    }

    /**
     * Depth-first and pre-order, so a parent comes before its children, and the views are appended
     * to found and returned.
     */
    static List<View> shownViews(View view, List<View> found) {
        // A view that is INVISIBLE or GONE is left out together with its whole subtree, even when
        // its children are VISIBLE. Alpha and position on screen are not checked.
        if (view.getVisibility() == View.VISIBLE) {
            found.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shownViews(((ViewGroup) view).getChildAt(i), found);
                }
            }
        }
        return found;
    }
}
