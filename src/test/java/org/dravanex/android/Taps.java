/*
 * Finds views by their exact text or by id, waiting with MapHost.runUntil until they are shown,
 * and clicks them after letting a second of main-looper time pass. tap(View, String) goes through
 * shown and then climbs to the nearest ancestor with a click listener. screen waits for the map's
 * container to hold a resumed fragment of the given type and draws the map before returning it.
 */
package org.dravanex.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.dravanex.android.mvc.view.map.MapView;

/** A player's taps on what a screen shows, found by its text; the screens the map opens. */
public final class Taps {

    private Taps() {
    }

    /**
     * Runs the app until the text shows, then taps it (the nearest clickable view around it) a
     * second later, as a player does (screens ignore taps that follow each other too closely).
     */
    public static void tap(View root, String text) {
        View view = shown(root, text);
        // A text view that has a listener itself is tapped directly; otherwise the climb stops at
        // the first ancestor with one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Taps the view a second after the player's last tap. */
    public static void tap(View view) {
        // Moving the looper's clock ahead one second also runs any tasks due within it before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Runs the app until the text shows under the root; returns the view showing it. */
    public static TextView shown(View root, String text) {
        TextView[] found = new TextView[1];
        // The assignment inside the condition stores each poll's result, so the last, non-null
        // find is what is returned.
        MapHost.runUntil(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    /** Runs the app until the view with that id shows under the root; returns it. */
    public static <V extends View> V view(View root, int id) {
        // isShown also requires every ancestor to be visible, so a view that exists under a hidden
        // parent keeps the wait going.
        MapHost.runUntil(() -> root.findViewById(id) != null && root.findViewById(id).isShown());
        return root.findViewById(id);
    }

    /** The shown view with that text under the root, or null. */
    public static TextView find(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches too. The
        // search is depth first and returns the first shown match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the app until a screen of that type is the map's top screen; returns it. */
    public static <F extends Fragment> F screen(MapView map, Class<F> type) {
        // The top fragment is read fresh on each poll and again after drawing; it has to be
        // resumed as well as of the type.
        MapHost.runUntil(() -> type.isInstance(top(map)) && top(map).isResumed());
        MapHost.draw(map);
        return type.cast(top(map));
    }

    private static Fragment top(MapView map) {
        return map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
