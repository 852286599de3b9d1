/*
 * Drives the map screen as a player does: logging in, tapping buildings and nodes, opening
 * bottom-bar menus and waiting until each screen shows. logIn must come first: it pauses the
 * choreographer and registers the lifecycle callbacks that create and destroy the map's surface,
 * kept in the shared static field surface across tests. Taps on map tiles compute each tile's
 * middle from its outline, scroll the map by synthetic drags until it is near the middle of the
 * view, then tap it. runUntil is the waiting loop everything uses, advancing the paused main
 * looper in steps while giving background threads real time to run.
 */
package org.dravanex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.custom.view.isometric.IsometricMapView;
import org.dravanex.android.custom.view.isometric.VillageTile;
import org.dravanex.android.mvc.view.map.MapView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The map the way a player reaches screens from it. Start with {@link #logIn}: besides logging in
 * it plays the phone's part that Robolectric leaves out, creating the map's surface when the map's
 * window is made (destroying it when the map goes), so that the draw thread lays out the zones.
 */
public final class MapHost {

    /**
     * Measured in wall-clock time, not on the looper's clock.
     */
    private static final long DEADLINE_MS = 30000;

    /** The map whose surface exists, if any. */
    private static IsometricMapView surface;

    private MapHost() {
    }

    /**
     * Logs in as AppHost.logIn does, with the seeded account; runs until the map shows its zone.
     * The map's draw thread asks for frames all the time; a phone's clock does not jump a frame
     * ahead for each of them (Robolectric's does, unless paused), so the clock runs as the host runs it.
     */
    public static MapView logIn(AppHost host) throws Exception {
        return logIn(host, AppHost.USERNAME, AppHost.PASSWORD);
    }

    public static MapView logIn(AppHost host, String username, String password) throws Exception {
        // The field is static, so a map from an earlier test can still hold its surface here.
        if (surface != null) {
            // the map of an earlier run of the app (an earlier test) is gone
            surface.surfaceDestroyed(surface.getHolder());
        }
        ShadowChoreographer.setPaused(true);
        // From now on any map activity created gets its surface created and, when destroyed,
        // released.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Surfaces());
        return open(host.logIn(username, password));
    }

    /** Runs until the map has laid out its zone and shows the hero's bar. */
    public static MapView open(MapView map) {
        // tiles waits until the zone is laid out and the hero's bar shows; its list is not needed
        // here.
        tiles(map);
        return map;
    }

    /** What a phone does with the map's surface: it exists while the map's window does. */
    private static final class Surfaces implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            // Post-create runs after the activity's onCreate, so the map view exists and has added
            // its surface callbacks by now.
            if (activity instanceof MapView) {
                IsometricMapView view = activity.findViewById(R.id.map_view);
                for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                    // Each callback the view registered on its surface holder is told the surface
                    // exists.
                    callback.surfaceCreated(view.getHolder());
                }
                // Remembered so the surface can be destroyed when the map goes or when the next
                // log-in finds it still here.
                surface = view;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // A destroyed map releases its surface only once; the field is cleared afterwards.
            if (activity instanceof MapView && surface != null) {
                surface.surfaceDestroyed(surface.getHolder());
                surface = null;
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    }

    /** Taps the building of that type on the map; runs until its screen shows in the map's container. */
    public static Fragment openBuilding(MapView map, int buildingType) {
        pause(); // a screen closing just before has left the back stack
        // The back stack count before the tap lets shown wait for a new entry rather than accept
        // the screen already there.
        int before = map.getSupportFragmentManager().getBackStackEntryCount();
        tapBuilding(map, buildingType);
        return shown(map, before);
    }

    /** Taps the building of that type on the map (scrolling the map to it first). */
    public static void tapBuilding(MapView map, int buildingType) {
        // laidOut waits for a stable layout first, so the tap is computed from the tiles the
        // player sees.
        for (VillageTile tile : laidOut(map)) {
            if (tile.getBuildingType() == buildingType) {
                tap(map.findViewById(R.id.map_view), tile);
                return;
            }
        }
        throw new AssertionError("no building of type " + buildingType + " on the map");
    }

    /** Taps the map node (village, province or zone) with that id and type. */
    public static void tapNode(MapView map, int nodeId, int nodeType) {
        for (VillageTile tile : laidOut(map)) {
            // A building id of 0 picks the node's own tile rather than a building tile in the same
            // node.
            if (tile.getBuildingId() == 0 && tile.getNodeId() == nodeId && tile.getNodeType() == nodeType) {
                tap(map.findViewById(R.id.map_view), tile);
                return;
            }
        }
        throw new AssertionError("no node " + nodeId + "/" + nodeType + " on the map");
    }

    /**
     * Clicks the bottom bar's button with that tag (VillageBottomBar.*_TAG); runs until its screen
     * shows in the map's container.
     */
    public static Fragment openMenu(MapView map, int buttonTag) {
        // open waits for the bar to exist before its button is looked up.
        VillageBottomBar bar = open(map).findViewById(R.id.village_bottom_bar);
        pause(); // a screen closing just before has left the back stack
        int before = map.getSupportFragmentManager().getBackStackEntryCount();
        // The tag is boxed to an Integer and matched with equals against the button's tag.
        click(bar.findViewWithTag(buttonTag));
        return shown(map, before);
    }

    /** The titles of the buildings and nodes the map shows. */
    public static List<String> titles(MapView map) {
        List<String> titles = new ArrayList<>();
        for (VillageTile tile : tiles(map)) {
            titles.add(tile.getTitle());
        }
        return titles;
    }

    /** Runs the app (main looper and clock, background work) until the condition holds; fails after 30 s. */
    public static void runUntil(BooleanSupplier condition) {
        // Each pass advances the looper by 100 ms and sleeps 20 ms of real time, so the 30 s
        // deadline allows at most about 1,500 passes, around 150 s on the app's clock.
        long deadline = System.currentTimeMillis() + DEADLINE_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the map never got there");
            }
            // Moves the paused main-looper clock forward by 100 ms, running every task that falls
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Real time for the map's draw thread and other background work, which the looper
                // clock does not drive.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** A player's click, after the pause a player makes between two (the map takes taps less than 0.7 s apart for one). */
    public static void click(View view) {
        pause();
        // performClick calls the click listener directly, with no touch events.
        view.performClick();
    }

    private static void pause() {
        // Advances the looper clock by 700 ms, running what falls due, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private static Fragment shown(MapView map, int before) {
        // The screen counts as shown once there is a new back stack entry and the container's
        // fragment exists and is resumed.
        runUntil(() -> map.getSupportFragmentManager().getBackStackEntryCount() > before
                && map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) != null
                && map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).isResumed());
        // A screen that can't be drawn fails here instead of in a later step.
        draw(map);
        return map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Lets the answers under way land, then draws the window once onto a bitmap, as a phone does
     * with what it shows: a screen that can't be drawn fails here (the tests run with NATIVE graphics).
     */
    public static void draw(Activity activity) {
        try {
            AppHost.settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap is thrown away; only an exception while drawing matters.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Drags the map until the middle of the tile shows, then a finger down and up on it. */
    private static void tap(IsometricMapView view, VillageTile tile) {
        pause();
        float[] at = onScreen(view, tile);
        // Loops until the tile's middle lies within 40% of the view's centre in each direction:
        // with a width of 1000, a middle at x 950 gives 0.95 - 0.5 = 0.45 > 0.4, so the map is
        // dragged.
        for (int drags = 0; Math.abs(at[0] / view.getWidth() - .5f) > .4f || Math.abs(at[1] / view.getHeight() - .5f) > .4f; drags++) {
            // Twenty drags without getting there means the map does not scroll to the tile.
            if (drags == 20) {
                throw new AssertionError("the map does not scroll to " + tile.getTitle());
            }
            float cx = view.getWidth() / 2f;
            float cy = view.getHeight() / 2f;
            // The drag moves the map toward the tile by at most half of each half-size: with cx
            // 500 and the tile at x 950, 500 - 950 = -450 is clamped to -250.
            float dx = Math.max(-cx / 2, Math.min(cx / 2, cx - at[0]));
            float dy = Math.max(-cy / 2, Math.min(cy / 2, cy - at[1]));
            // The drag starts at the centre, moves with event times 300 and 600 ms after the down,
            // and lifts at the same point at 600 ms.
            touch(view, MotionEvent.ACTION_DOWN, cx, cy, 0);
            touch(view, MotionEvent.ACTION_MOVE, cx + dx, cy + dy, 300);
            touch(view, MotionEvent.ACTION_MOVE, cx + dx, cy + dy, 600);
            touch(view, MotionEvent.ACTION_UP, cx + dx, cy + dy, 600);
            // Lets the map take in the scroll before the tile's position is computed again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            at = onScreen(view, tile);
        }
        // A tap at the tile's middle, the up 50 ms after the down.
        touch(view, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        touch(view, MotionEvent.ACTION_UP, at[0], at[1], 50);
    }

    /** The middle of the tile on the screen (its outline is in the map's pixels). */
    private static float[] onScreen(IsometricMapView view, VillageTile tile) {
        float x = 0;
        float y = 0;
        // Averages the outline's vertices to get its middle, then subtracts the view's scroll to
        // turn map pixels into view coordinates: a square with x 0, 100, 100, 0 scrolled by 20
        // gives x 30.
        for (int i = 0; i < tile.getVertX().length; i++) {
            x += tile.getVertX()[i] / tile.getVertX().length;
            y += tile.getVertY()[i] / tile.getVertY().length;
        }
        return new float[] { x - view.getScrollX(), y - view.getScrollY() };
    }

    private static void touch(View view, int action, float x, float y, long after) {
        // Both times start from the same uptime, so the down time is now and the event time is
        // after milliseconds later.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + after, action, x, y, 0));
    }

    /**
     * The tiles the map has laid out from its zone, as the player sees them; runs until there are
     * some (its draw thread lays them out anew for each zone) and the hero's bar shows.
     */
    @SuppressWarnings("unchecked")
    private static List<VillageTile> tiles(MapView map) {
        // A one-element array lets the lambda hand the list out, since a local captured by a
        // lambda can't be reassigned.
        List<VillageTile>[] tiles = new List[1];
        runUntil(() -> {
            tiles[0] = (List<VillageTile>) field(map.findViewById(R.id.map_view), "tiles");
            // The tile list must be non-empty and the app must have the UI entity the hero's bar
            // needs.
            return tiles[0] != null && !tiles[0].isEmpty() && DravaNexApp.getInstance().getUiEntity() != null;
        });
        return tiles[0];
    }

    /**
     * The tiles once no answer is on the way and the map's draw thread (in real time, which the
     * host's clock outruns) has laid out its zone: an answer landing later lays it out anew, and a
     * tap computed from the tiles before misses. In the tutorial the map takes a tap only on what
     * it points at, once it has marked it.
     */
    private static List<VillageTile> laidOut(MapView map) {
        IsometricMapView view = map.findViewById(R.id.map_view);
        try {
            AppHost.settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Waits until the draw thread has no redraw pending and, in the tutorial, until it has
        // marked the object it points at.
        runUntil(() -> !(Boolean) field(view, "isRedrawRequested")
                && (!(Boolean) field(view, "isInTutorial") || field(view, "tutorialMapObject") != null));
        return tiles(map);
    }

    /** A field of the map's view, which keeps what its draw thread lays out to itself. */
    private static Object field(IsometricMapView view, String name) {
        try {
            // getDeclaredField looks only at IsometricMapView's own fields, not those of its
            // superclasses.
            Field field = IsometricMapView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
