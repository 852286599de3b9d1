/*
 * Helpers for market and crafting tests working on a screen's views with clicks, not touches. tab
 * waits for a tab icon to exist before clicking it; pick opens a screen's picker dialog, sets its
 * value, confirms and waits until the dialog fragment has gone, then calls later so the screen's
 * double-tap guard takes the next tap. texts collects every TextView under a screen's view, hidden
 * ones included.
 */
package org.dravanex.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.dialog.PickerDialog;

/** What the market and crafting tests do on their screens: tabs, pickers, the double-tap guard, texts. */
public final class MarketHost {

    private MarketHost() {
    }

    /** Taps the tab host's tab icon at that position. */
    public static void tab(Fragment host, int position) {
        // Tab icons are tagged with their position as a string, so position 1 looks for the tag
        // "1".
        MapHost.runUntil(() -> host.getView().findViewById(R.id.tab_scroller).findViewWithTag("" + position) != null);
        host.getView().findViewById(R.id.tab_scroller).findViewWithTag("" + position).performClick();
    }

    /** Taps the view that opens the screen's picker and confirms the value at that position. */
    public static void pick(Fragment screen, int pickerViewId, int position) {
        // performClick skips the touch path and goes straight to the click listener.
        screen.getView().findViewById(pickerViewId).performClick();
        View dialog = ViewFinder.dialog(screen.getChildFragmentManager(), PickerDialog.TAG);
        ((NumberPicker) dialog.findViewById(R.id.picker)).setValue(position);
        // Confirming closes the dialog; the wait below covers the fragment's removal, which
        // happens after the click.
        dialog.findViewById(R.id.picker_dialog_positive_button).performClick();
        MapHost.runUntil(() -> ViewFinder.fragment(screen.getChildFragmentManager(), PickerDialog.TAG) == null);
        later();
    }

    /** Lets a second pass, so that the screens' double-tap guard takes the next tap. */
    public static void later() {
        // Advances the main looper's clock by a whole second, longer than the 700 ms pause MapHost
        // makes between clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The texts the screen shows. */
    public static List<String> texts(Fragment screen) {
        return texts(screen.getView());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Unlike HeroHost.texts there is no isShown filter, so texts of hidden views are returned
        // too.
        for (TextView view : ViewFinder.all(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }
}
