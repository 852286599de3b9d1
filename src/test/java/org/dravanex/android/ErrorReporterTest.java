/*
 * Checks the crash-report round trip across two starts of the app. The test swaps the JVM-wide
 * default handler for one that does nothing, installs the reporter, launches, crashes a separate
 * thread and expects exactly one .stacktrace file in the app's files directory. A second launch
 * must then start a chooser whose wrapped mail text holds the crash message, after which no
 * .stacktrace file is left. The finally block restores the handler that was in place before.
 */
package org.dravanex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Crash reports (the manifest switches them on): a crash is saved and offered for mailing at the next start. */
@RunWith(StandInRunner.class)
public class ErrorReporterTest {

    @Test
    public void aCrashIsSavedAndOfferedForMailingAtTheNextStart() throws Exception {
        // Kept so the finally block can put the JVM-wide handler back; without that, later tests
        // in the same JVM would run with the do-nothing handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // the process's own handler, which the reporter hands the crash on to
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
            // Order matters: the reporter is set up while the do-nothing handler is the default.
            ErrorReporter.getInstance().initExceptionHandler(RuntimeEnvironment.getApplication());
            new AppHost().launch();
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("the tavern burnt down");
            });
            // The crash happens on its own thread, so the test thread goes on; join waits until
            // that thread has died, by which point its uncaught-exception handling has finished
            // and the file check below can see the report.
            crash.start();
            crash.join();
            File files = RuntimeEnvironment.getApplication().getFilesDir();
            // Exactly one report file, matched by its suffix.
            assertEquals(1, files.list((dir, name) -> name.endsWith(".stacktrace")).length);

            // A second launch acts as the next start of the app.
            new AppHost().launch();
            // Takes the oldest started intent the test has not read yet; it must be the chooser.
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the mail intent it offers in EXTRA_INTENT.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("the tavern burnt down"));
            // After being offered, no report file remains in the files directory.
            assertEquals(0, files.list((dir, name) -> name.endsWith(".stacktrace")).length);
        } finally {
            // Runs even when an assertion fails, so the global handler never leaks out of this
            // test.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
