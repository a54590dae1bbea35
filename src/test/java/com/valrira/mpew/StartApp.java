/*
 * Starts CourseServer and routes the app to it through the mpew.api.url system property, the same
 * property the tests set. It builds one screen, runs the main looper for a while so network
 * results can arrive, then writes the visible texts, any showing dialog, the latest toast and the
 * next started activity to standard output. The server is stopped in finally, so it stops even
 * when building or printing fails.
 */
package com.valrira.mpew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrira.mpew.activity.HomeFreeVideoDetailActivity;
import com.valrira.mpew.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import courseserver.CourseServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: not a test (mvn test skips it). It starts the
 * course server stand-in, points the app at it, opens MainActivity (or, with -Dcid=ID, the course
 * screen for that course), lets the network answer and prints what the screen shows.
 * Run: mvn test -Dtest=StartApp [-Dcid=101]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CourseServer server = CourseServer.start();
        // The property is set before the activity is built, so the app's first requests already go
        // to this server.
        System.setProperty("mpew.api.url", server.url());
        try {
            String cid = System.getProperty("cid");
            Activity activity;
            if (cid == null) {
                // setup() takes the activity through create, start, resume and visible, so its
                // view tree is laid out for printing.
                activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            } else {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeFreeVideoDetailActivity.class);
                intent.putExtra("cid", cid);
                activity = Robolectric.buildActivity(HomeFreeVideoDetailActivity.class, intent).setup().get();
            }
            // About three seconds in 50 ms steps: the sleeps give background requests time to
            // finish, and idle runs the results they post to the main looper.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the most recent dialog is printed, and only while it is still showing.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
            }
            // This is null when the screen launched nothing during startup.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("== started: " + started.getComponent().getClassName());
            }
        } finally {
            server.stop();
        }
    }

    /** Prints the shown texts of a view tree, in layout order (top to bottom). */
    private static void print(View view) {
        // isShown also checks ancestors, so a hidden container skips its whole subtree; newlines
        // are flattened so each text prints on one line.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                System.out.println(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
