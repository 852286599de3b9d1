/*
 * Gives the social-screen tests shared steps: logging in with extra state prepared, waiting for
 * screens, pages and dialogs, tapping headers and tabs, and reading what views show. Every wait is
 * a MapHost.runUntil poll whose condition is checked again on each pass, so a helper returns only
 * once the app has reached that state. page and screen count a fragment as ready only when
 * hasModel finds the first child of its fragment_container visible. Taps are preceded by a second
 * of main-looper time, so that the screens accept them.
 */
package org.dravanex.android;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.map.MapView;

/**
 * What the tests of the guild, ranking, government, messages, settings and diamonds screens share:
 * the log-in with the stand-in's state set up, the screens and dialogs shown, their texts.
 */
public final class SocialHost {

    /**
     * Only the static helpers are meant for use, so the class is never instantiated.
     */
    private SocialHost() {
    }

    /**
     * Launches the app, sets the stand-in's state up (the launch puts it back to its seed), logs
     * the seeded player in and opens the map.
     */
    public static MapView logIn(Runnable... setups) throws Exception {
        // The launch has to come first because it resets the state; setups run after it so their
        // changes survive, and before MapHost.logIn so the log-in already sees them.
        AppHost host = new AppHost().launch();
        for (Runnable setup : setups) {
            setup.run();
        }
        MapView map = MapHost.logIn(host);
        // Waiting for the app's UI entity means the player's data has arrived before a test reads
        // any screen.
        MapHost.runUntil(() -> DravaNexApp.getInstance().getUiEntity() != null);
        return map;
    }

    /** Runs until the host's child screen of that type has shown its model, and returns it. */
    public static <F extends AbstractFragmentView<?, ?>> F page(Fragment host, Class<F> type) {
        // A one-element array lets the polling lambda hand back its match, since a lambda may only
        // capture effectively final locals.
        Object[] found = new Object[1];
        MapHost.runUntil(() -> {
            for (Fragment child : host.getChildFragmentManager().getFragments()) {
                // A child of the right type whose content is not yet visible is skipped, so the
                // caller never gets a page that is still empty.
                if (type.isInstance(child) && hasModel(child)) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        // runUntil returned only after the lambda stored a match, so found[0] holds a fragment of
        // the asked type when it is cast.
        return type.cast(found[0]);
    }

    /**
     * Runs until the screen shown in the map's container is of that type, other than the one it
     * replaces (or null), and has its model.
     */
    public static <F extends Fragment> F screen(MapView map, Class<F> type, Fragment replaced) {
        MapHost.runUntil(() -> {
            Fragment shown = map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            // A null container gives false through isInstance. The replaced check matters when a
            // screen of the same type is opened over another, because the old instance would
            // otherwise satisfy the wait at once.
            return type.isInstance(shown) && shown != replaced && shown.isResumed() && hasModel(shown);
        });
        MapHost.draw(map);
        // The fragment is looked up again after MapHost.draw rather than kept from inside the
        // poll.
        return type.cast(map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
    }

    /** The title in the screen's own header (its pages carry header views of their own). */
    public static String title(Fragment screen) {
        View title = header(screen, R.id.building_title);
        // A hidden header gives null rather than an exception; otherwise the view is assumed to be
        // a TextView.
        return title == null ? null : ((TextView) title).getText().toString();
    }

    /** A view of the screen's own header (not of a page inside it), or null when its header is hidden. */
    private static View header(Fragment screen, int id) {
        // Finding building_header first and then searching for the id only inside it keeps the
        // lookup away from a view with the same id in a page's header.
        ViewGroup container = screen.getView().findViewById(R.id.building_container);
        View header = container.findViewById(R.id.building_header);
        return header == null ? null : header.findViewById(id);
    }

    /** Lets a second pass, as between a player's taps (screens ignore taps closer than that). */
    public static void pause() {
        // idleFor moves the main looper's clock ahead one second and runs every task that falls
        // due within it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Taps the screen's close button (in its own header); runs until the map shows no screen. */
    public static void close(Fragment screen) {
        // When the header is hidden there is no button to tap, and only the wait below runs.
        View close = header(screen, R.id.close_btn);
        if (close != null) {
            pause();
            close.performClick();
        }
        // The wait ends once the screen is detached (no activity) or the map's back stack is
        // empty; the null check comes first so the cast is never made on null.
        MapHost.runUntil(() -> screen.getActivity() == null
                || ((MapView) screen.getActivity()).getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    /** Taps the tab host's tab icon at that position. */
    public static void tab(Fragment host, int position) {
        // Tab icons are found by a tag equal to their position as text, so position 2 looks for
        // the tag "2". The icon is awaited before it is looked up again and clicked.
        MapHost.runUntil(() -> host.getView().findViewById(R.id.tab_scroller).findViewWithTag(String.valueOf(position)) != null);
        host.getView().findViewById(R.id.tab_scroller).findViewWithTag(String.valueOf(position)).performClick();
    }

    /** Runs until the owner shows the dialog with that tag, and returns the dialog's content. */
    public static View dialog(Fragment owner, String tag) {
        MapHost.runUntil(() -> {
            Fragment dialog = owner.getChildFragmentManager().findFragmentByTag(tag);
            // The dialog must be added, have its view created and be resumed before its content is
            // returned.
            return dialog != null && dialog.getView() != null && dialog.isResumed();
        });
        return owner.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * A fragment without a view or without a fragment_container counts as not ready, as does one
     * whose container is empty or whose first child is not visible.
     */
    private static boolean hasModel(Fragment fragment) {
        View content = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.fragment_container);
        return content != null && ((ViewGroup) content).getChildCount() > 0
                && ((ViewGroup) content).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Whether the view shows the item of that id (in a bag or worn). */
    public static boolean showsItem(View view, int itemId) {
        // An item view ends the search along its branch: it matches only if it is shown and
        // carries that id, and its children are never searched.
        if (view instanceof org.dravanex.android.custom.view.CustomInventoryItemImageView) {
            return view.isShown() && ((org.dravanex.android.custom.view.CustomInventoryItemImageView) view).getItemId() == itemId;
        }
        // The instanceof check in the loop condition gives plain views no iterations, so they
        // return false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsItem(((ViewGroup) view).getChildAt(i), itemId)) {
                return true;
            }
        }
        return false;
    }

    /** The texts the view shows, one per line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped along with its whole subtree. Texts are collected
        // parent first, then children in order: a visible group holding "Gold" and "40" gives
        // "Gold\n40\n", and empty texts add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
