package org.dravanex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import org.dravanex.android.connector.IHHttpClient;
import org.dravanex.android.mvc.view.login.LogInActivity;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.TutorialStepExecutor;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.standin.StandIn;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part (what a phone does for the app) under Robolectric: launches the manifest's
 * launcher activity against the stand-in servers, creates the activities and services the app
 * starts, and lets time and the app's background work run.
 */
public final class AppHost {

    private static final long DEADLINE_MS = 30000;

    /** The seeded account (stubs/standin/state/hero.json), whose hero is in one realm. */
    public static final String USERNAME = "aldric";
    public static final String PASSWORD = "sword123";

    /** The phone's shared storage, kept for the JVM: the expansion file is downloaded once. */
    private static File storage;

    private Activity current;
    private long freeBytes = -1;
    private boolean withoutExpansionFile;
    private boolean runServices = true;
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private ActivityController<? extends Activity> controller;

    /** Starts the stand-ins, points the client at the game's stand-in and launches the launcher. */
    public AppHost launch() throws Exception {
        IHHttpClient.URL = StandIn.start();
        // a phone runs each app in its own process: this app's cookie manager is the default one
        Field cookies = IHHttpClient.class.getDeclaredField("manager");
        cookies.setAccessible(true);
        CookieHandler.setDefault((CookieHandler) cookies.get(null));
        // a new process starts with no tutorial under way (the app keeps it in static fields)
        TutorialWrapper.clean();
        TutorialStepExecutor.clearTutorialStepExecutor();
        // a phone has its shared storage mounted, where the obb folder lives
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (storage == null) {
            storage = Files.createTempDirectory("phone-storage").toFile();
        }
        ShadowEnvironment.addExternalDir(storage.getAbsolutePath());
        File obbDir = RuntimeEnvironment.getApplication().getObbDir();
        for (File file : withoutExpansionFile ? obbDir.listFiles() : new File[0]) {
            file.delete();
        }
        long free = freeBytes < 0 ? obbDir.getUsableSpace() : freeBytes;
        int blocks = (int) Math.min(Integer.MAX_VALUE, free / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(obbDir, blocks, blocks, blocks);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        current = open(launcher);
        return this;
    }

    /**
     * Logs in as a player does (launching first if needed): the log-in button, the user name and
     * password typed into the form, its log-in button; runs until the map shows.
     */
    public MapView logIn(String username, String password) throws Exception {
        if (current == null) {
            launch();
        }
        runUntil(LogInActivity.class).findViewById(R.id.login_btn).performClick();
        LogInActivity login = runUntil(LogInActivity.class,
                activity -> activity.findViewById(R.id.login_screen_login_btn) != null);
        ((EditText) login.findViewById(R.id.login_screen_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_screen_password)).setText(password);
        login.findViewById(R.id.login_screen_login_btn).performClick();
        return runUntil(MapView.class);
    }

    /** Starts as a freshly installed app does, without the expansion file. */
    public AppHost withoutExpansionFile() {
        withoutExpansionFile = true;
        return this;
    }

    /** The free space StatFs reports for the obb folder instead of the disk's real one. */
    public AppHost withFreeSpace(long bytes) {
        freeBytes = bytes;
        return this;
    }

    /**
     * Lets the requests still under way finish and their answers land while this test's app is
     * alive, so none reaches the next test (StandInRunner calls it after each test).
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 5; quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Leaves the services the app starts unstarted, so a test can play their part. */
    public AppHost withoutServices() {
        runServices = false;
        return this;
    }

    /** Runs the app until the current activity satisfies the condition; fails after 30 s. */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A runUntil(Class<A> type, Predicate<A> condition) throws Exception {
        long deadline = System.currentTimeMillis() + DEADLINE_MS;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (!(type.isInstance(current) && condition.test((A) current))) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("still on " + current + " waiting for " + type.getSimpleName());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            startServices();
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                current = open(next);
            }
        }
        MapHost.draw(current);
        return (A) current;
    }

    public <A extends Activity> A runUntil(Class<A> type) throws Exception {
        return runUntil(type, activity -> true);
    }

    /** Creates the activity; the services its onCreate starts run before it resumes and binds them. */
    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).create();
        startServices();
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** What a process restore does: the current activity saves its state and a new one is made from it. */
    public <A extends Activity> A recreate(Class<A> type) throws Exception {
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        controller = Robolectric.buildActivity(type, current.getIntent()).create(state);
        current = controller.start().restoreInstanceState(state).postCreate(state).resume().visible().get();
        return runUntil(type);
    }

    /**
     * Creates each service the app asks for once, hands its binder to bindService, and passes later
     * intents for it (Robolectric also lists bound services as started) to the running one.
     */
    private void startServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            if (!runServices) {
                continue;
            }
            ComponentName component = intent.getComponent();
            ServiceController<? extends Service> running = services.get(component);
            if (running != null) {
                running.withIntent(intent).startCommand(0, 1);
                continue;
            }
            Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
            running = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            services.put(component, running);
            app.setComponentNameAndServiceForBindService(component, running.get().onBind(intent));
        }
    }
}
