/*
 * Runs the app as a JUnit test from a plain main method and reports what the log-in screen shows.
 * main hands the class to JUnitCore, prints each failure's trace and turns the outcome into the
 * exit code. The test launches the app through AppHost, runs until the log-in activity is up, then
 * walks its window's view tree with printTexts and draws the same decor view onto a bitmap that is
 * written out as a PNG.
 */
package org.dravanex.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.dravanex.android.mvc.view.login.LogInActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app under Robolectric against the stand-in servers,
 * runs it until the log-in screen shows, prints the texts on that screen and saves a picture of it
 * as target/start.png.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Entry point for running the start outside a test runner; the exit code is 0 only when every
     * test in the class passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric's main thread is not a daemon: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The chain hands back the log-in activity itself, so its window can be read below.
        LogInActivity login = new AppHost().launch().runUntil(LogInActivity.class);
        View root = login.getWindow().getDecorView();
        System.out.println("Screen: " + login.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a width or height
        // of 0, so this needs a window that has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target directory, so it must already exist;
        // try-with-resources closes the stream even when compress throws.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    /**
     * Depth-first, parent before children: a view that is INVISIBLE or GONE is skipped together
     * with its whole subtree, so texts under a hidden container never print; empty texts are left
     * out and each text is indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
