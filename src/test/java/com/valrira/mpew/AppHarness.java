/*
 * Robolectric base for screen tests. Before each test it starts a CourseServer and points the
 * app's API base URL at it through the system property, then reports Wi-Fi. After each test it
 * stops the server and clears the property. Subclasses open activities, then call settle or
 * advance to run queued main-Looper work and wait for HTTP calls, and read the screen through the
 * text helpers, toasts and started intents.
 */
package com.valrira.mpew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import courseserver.CourseServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen test shares: the course server stand-in the app is pointed at, the network
 * the phone reports, letting the network and the main Looper answer, and reading the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected CourseServer server;
    protected Context app;

    @Before
    public void startServer() {
        server = CourseServer.start();
        // Set before any activity opens, so every getApiUrl read during the test returns this
        // server's URL.
        System.setProperty("mpew.api.url", server.url());
        app = RuntimeEnvironment.getApplication();
        // Every test starts on Wi-Fi, so it must call setNetwork itself to test mobile data or no
        // connection.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property makes getApiUrl fall back to its default again instead of pointing
        // at a stopped server.
        System.clearProperty("mpew.api.url");
    }

    /** The network the phone reports: TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    protected void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null as the active network makes NetworkUtils report -1, the no-connection case.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /**
     * Runs the main Looper for at least half a second, and on while a request is under way (OkHttp
     * names its thread after the URL while a call runs), for three seconds at the most.
     */
    protected void settle() {
        // The i < 25 clause forces about 25 × 20 ms = 0.5 s of looping; after that the loop ends
        // as soon as no request thread is seen, and i < 150 caps it near 3 s.
        for (int i = 0; i < 150 && (i < 25 || requestUnderWay()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle runs whatever the request's callback posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestUnderWay() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The name prefix is the only thing checked, so any thread named that way keeps the
            // loop running.
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** The course server's live data, changed here to stand for new content on the server. */
    protected JsonObject serverSeed() throws Exception {
        // Reading the private field through reflection gives the server's own object, so edits
        // made to it change what later requests are answered with.
        Field seed = CourseServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        return (JsonObject) seed.get(server);
    }

    /** Lets the given time pass on the main Looper (the player's clock, countdowns). */
    protected void advance(long millis) {
        // Advances the main Looper's clock by the given time and runs every task that falls due on
        // the way, so delayed posts fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume; settle then lets the
        // requests it started finish and their results be shown.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The shown texts of a view tree, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so a blank label adds no entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first shown view whose text is exactly the given one. */
    protected static TextView withText(View root, String text) {
        // Depth-first and in child order, so the first match in layout order wins.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String toast() {
        // Gives the text of the most recent toast, so a test that needs a fresh toast resets the
        // shadow first.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        // Returns and consumes the next started intent, so calling it twice gives two different
        // intents.
        return shadowOf(activity).getNextStartedActivity();
    }
}
