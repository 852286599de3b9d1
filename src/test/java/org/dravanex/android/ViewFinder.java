/*
 * Walks view trees and fragment managers to find what a screen shows. all is the base of the view
 * lookups: a preorder walk that prunes views that are not visible. Item, name and text lookups
 * filter its result. A private predicate search goes depth first through a fragment manager and
 * the child managers of its added fragments, and the typed, tagged and resumed lookups use it.
 * shown and dialog poll with MapHost.runUntil until such a fragment has its view, and toast polls
 * the latest toast.
 */
package org.dravanex.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.robolectric.shadows.ShadowToast;

/** Finds what a screen shows: views of a kind, items by name, fragments by type or tag, toasts. */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The shown views of that type under the root, in layout order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A null root, or one that is invisible or gone, gives an empty list, and its subtree is
        // never visited.
        if (root != null && root.getVisibility() == View.VISIBLE) {
            // The root is added before its children, so results follow layout order from top to
            // bottom.
            if (type.isInstance(root)) {
                found.add(type.cast(root));
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(all(((ViewGroup) root).getChildAt(i), type));
                }
            }
        }
        return found;
    }

    /** The shown item of that name under the root, or null. */
    public static CustomInventoryItemImageView item(View root, String name) {
        for (CustomInventoryItemImageView item : all(root, CustomInventoryItemImageView.class)) {
            // The first match in layout order wins when several shown items share a name.
            if (name.equals(item.getInfo().getName())) {
                return item;
            }
        }
        return null;
    }

    /** The names of the shown items under the root. */
    public static List<String> itemNames(View root) {
        List<String> names = new ArrayList<>();
        for (CustomInventoryItemImageView item : all(root, CustomInventoryItemImageView.class)) {
            names.add(item.getInfo().getName());
        }
        return names;
    }

    /** The texts of the shown text views under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : all(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The added fragment of that type in the manager or any of its fragments' children, or null. */
    public static <F extends Fragment> F fragment(FragmentManager manager, Class<F> type) {
        return type.cast(fragment(manager, type::isInstance));
    }

    /** The added fragment with that tag in the manager or any of its fragments' children, or null. */
    public static Fragment fragment(FragmentManager manager, String tag) {
        // Calling equals on the wanted tag keeps untagged fragments, whose tag is null, from
        // throwing.
        return fragment(manager, fragment -> tag.equals(fragment.getTag()));
    }

    /** The resumed fragment of that type in the manager or any of its fragments' children, or null. */
    public static <F extends Fragment> F resumed(FragmentManager manager, Class<F> type) {
        return type.cast(fragment(manager, fragment -> type.isInstance(fragment) && fragment.isResumed()));
    }

    /**
     * Each fragment is tested before its children, and only added fragments have their child
     * managers searched; the first match found is returned.
     */
    private static Fragment fragment(FragmentManager manager, Predicate<Fragment> wanted) {
        for (Fragment fragment : manager.getFragments()) {
            if (wanted.test(fragment)) {
                return fragment;
            }
            Fragment child = fragment.isAdded() ? fragment(fragment.getChildFragmentManager(), wanted) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Runs the app until the fragment shows in the manager's tree; returns it. */
    public static <F extends Fragment> F shown(FragmentManager manager, Class<F> type) {
        // Having a view is the only readiness test here; unlike SocialHost, whether the fragment's
        // content is visible is not checked.
        MapHost.runUntil(() -> fragment(manager, type) != null && fragment(manager, type).getView() != null);
        return fragment(manager, type);
    }

    /** Runs the app until the dialog with that tag shows in the manager's tree; returns its view. */
    public static View dialog(FragmentManager manager, String tag) {
        MapHost.runUntil(() -> fragment(manager, tag) != null && fragment(manager, tag).getView() != null);
        return fragment(manager, tag).getView();
    }

    /**
     * The text of the screen's own header view of that id (building_title, resources_gold, ...),
     * not the one of a page it hosts.
     */
    public static String header(Fragment screen, int id) {
        View frame = screen.getView();
        // Each shown TextView climbs its parents until it reaches the frame or a
        // fragment_container. Only views that reach the frame without passing a fragment_container
        // count as the screen's own, so a page's resources_gold inside the container is ignored.
        // With no match, an AssertionError names the id.
        for (TextView view : all(frame, TextView.class)) {
            View parent = (View) view.getParent();
            while (parent != frame && parent.getId() != R.id.fragment_container) {
                parent = (View) parent.getParent();
            }
            if (view.getId() == id && parent == frame) {
                return view.getText().toString();
            }
        }
        throw new AssertionError("no header view " + id);
    }

    public static String text(View root, int id) {
        // The view is assumed to exist and to be a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets that much of the app's time pass (screens refuse taps that come too soon after another). */
    public static void idle(long millis) {
        // Only the main looper's clock moves; tasks due within that span run.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the app until a toast with that text shows. */
    public static void toast(String text) {
        // Only the latest toast is compared, so an earlier toast with the text that was followed
        // by another one does not end the wait.
        MapHost.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
