/*
 * Drives the hero's screens from the map through synthesized touches, waiting through
 * MapHost.runUntil, which advances the main looper until each condition holds. The usual order is
 * logIn, then openHero, then openTab or item; everything finds the current screen through shown,
 * the fragment in the map's main container. views is the shared recursive search that item, texts
 * and dialogTexts build on. drag creates the finger's touch events on the item, then reaches the
 * target's drag listener by reflection and calls it directly with the drag events it builds.
 */
package org.dravanex.android;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.mvc.view.map.MapView;
import org.robolectric.shadows.ShadowDialog;

/**
 * The hero's screens the way a player reaches and works them: the map's hero button, finding
 * the views shown, and dragging an item as a finger does (touch and move on the item, then the
 * drag events the target receives).
 */
public final class HeroHost {

    /**
     * Static helpers only; never instantiated.
     */
    private HeroHost() {
    }

    /** Logs in; runs until the map shows the hero (its button then opens the hero screen). */
    public static MapView logIn() throws Exception {
        MapView map = new AppHost().logIn(AppHost.USERNAME, AppHost.PASSWORD);
        // The hero button's tag becoming non-null is the sign that the map has the hero.
        MapHost.runUntil(() -> map.findViewById(R.id.village_hero_btn).getTag() != null);
        return map;
    }

    /** Logs in and taps the map's hero button; runs until the hero screen has shown its first tab. */
    public static MapView openHero() throws Exception {
        return openHero(logIn());
    }

    /** Taps the map's hero button; runs until the hero screen has shown its first tab. */
    public static MapView openHero(MapView map) {
        // The screen shown before the tap is kept so that the wait below takes only a new
        // fragment, not the one that was already there.
        Fragment before = shown(map);
        tap(map.findViewById(R.id.village_hero_btn));
        // A new fragment is not enough: its view must also be created before the hero screen can
        // be searched.
        MapHost.runUntil(() -> shown(map) != null && shown(map) != before && shown(map).getView() != null);
        // The fragment's view can exist before its item views are built, so this waits further
        // until item 101 shows on it.
        MapHost.runUntil(() -> item(map, 101) != null);
        // Drawing here makes a hero screen that cannot be drawn fail at once.
        MapHost.draw(map);
        return map;
    }

    /** Taps the hero screen's tab icon (0 inventory, 1 hero, 2 skills); returns that tab's view once shown. */
    public static View openTab(MapView map, int tab) {
        // Tab icons are tagged with their index as a string and findViewWithTag compares with
        // equals, so tab 2 matches the tag "2".
        tap(shown(map).getView().findViewById(R.id.tab_scroller).findViewWithTag(String.valueOf(tab)));
        // Assumes the child fragment list is in tab order, so index 2 is the skills page.
        Fragment page = shown(map).getChildFragmentManager().getFragments().get(tab);
        // isShown needs the page's view and every ancestor visible and attached, so a page that
        // exists but is behind another tab keeps the loop running.
        MapHost.runUntil(() -> page.getView() != null && page.getView().isShown());
        return page.getView();
    }

    /** The screen shown in the map's container. */
    public static Fragment shown(MapView map) {
        return map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** The item's view wherever it shows on the screen shown, or null. */
    public static CustomInventoryItemImageView item(MapView map, int id) {
        // Searches the shown screen's whole tree and returns the first view, parent before
        // children, whose item id matches; a screen whose view is null yields an empty list and so
        // null.
        for (CustomInventoryItemImageView view : views(shown(map).getView(), CustomInventoryItemImageView.class)) {
            if (view.getItemId() == id) {
                return view;
            }
        }
        return null;
    }

    /** Taps the view as a finger does (down and up). */
    public static void tap(View view) {
        // Both events share the same down time, the up arriving 50 ms after the down, at (1, 1) in
        // the view's own coordinates, just inside its top-left corner.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps the active skill at that position on a hero tab as a finger does. */
    public static void tapSkill(View tab, int position) {
        RecyclerView skills = tab.findViewById(R.id.skills_container);
        // getChildAt indexes the views the RecyclerView has attached, not adapter positions, so
        // the wait is for more than position children to be laid out.
        MapHost.runUntil(() -> skills.getChildCount() > position);
        View skill = skills.getChildAt(position);
        long now = SystemClock.uptimeMillis();
        // The touch goes to the RecyclerView in its own coordinates: a skill whose left edge is at
        // 240 is touched at x 241, y 1, so the list routes it to that child.
        skills.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, skill.getLeft() + 1, 1, 0));
        skills.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, skill.getLeft() + 1, 1, 0));
    }

    /** Every text shown under the view. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) {
            // Only texts visible on screen are collected; hidden views are skipped.
            if (view.isShown()) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Runs until the latest dialog shows a text holding the given one; returns every text it shows. */
    public static List<String> dialogTexts(String text) {
        // getLatestDialog is null before any dialog has shown, which the first check guards
        // against.
        MapHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text)));
        // Returns every shown text of that dialog, not only the matching one.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Collects every view of the type under root, root itself included, parent before children,
     * recursing through each ViewGroup.
     */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * A finger on the item moving away (which starts the drag), then the target's drag listener
     * gets each of the actions at (x, y) in the target, with the item as the drag's local state.
     */
    public static void drag(View item, View target, float x, float y, int... actions) throws Exception {
        long now = SystemClock.uptimeMillis();
        // The finger goes down at x -60 and moves to x 1 in one step, 61 px to the right, which is
        // what starts the drag on the item.
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -60, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 1, 1, 0));
        // The target's drag listener is read from View's private listener fields and called
        // directly with events built here.
        Object info = field(View.class, "mListenerInfo").get(target);
        View.OnDragListener listener = (View.OnDragListener) field(info.getClass(), "mOnDragListener").get(info);
        for (int action : actions) {
            // Each event carries the item as local state, so the listener can tell which item is
            // dragged; one event is sent per action, in the order given.
            listener.onDrag(target, DragEvent.obtain(action, x, y, 0, 0, 0, item, null, null, null, null, false));
        }
    }

    /**
     * getDeclaredField finds only fields declared on that very class, so the class must be the
     * declaring one, as View is for mListenerInfo.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
