/*
 * Launches the app under Robolectric, with TestHost set up around it, and follows the chain of
 * activity starts from SplashActivity, printing the visible text of each screen. start builds each
 * screen. nextStarted advances the main looper and takes the next queued activity intent. classOf
 * turns that intent into the class to build. The two print methods walk the view tree of the
 * screen's window.
 */
package com.obletix.publicnote.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletix.publicnote.android.activities.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (README): the server stand-in and the host's part from TestHost, then the app from its launcher,
 * SplashActivity, to the screen it leads to; prints what each screen shows. Run only by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void start() {
        // setup() drives the activity through its lifecycle up to resumed and visible, so its
        // views are laid out before printing.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        Intent next;
        // The loop ends at the first null intent or after five screens. Because && short-circuits,
        // nextStarted is not called again once i reaches 5.
        for (int i = 0; i < 5 && (next = nextStarted()) != null; i++) {
            // Passing the intent lets the new screen read the extras its predecessor put in it.
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            // Delayed posts on the main looper, up to 3 simulated seconds ahead, run before the
            // screen's text is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            print(screen);
        }
    }

    private static Intent nextStarted() {
        // Idling first lets startActivity calls that were posted with a delay happen before the
        // queue is read. Each intent is taken off the queue, so it is followed only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must be explicit: with no component, getComponent() is null and the call
            // fails.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed, but a TextView that is also a ViewGroup still has its
        // children visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces. A TextView three groups below the decor view prints
                // after six spaces.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
