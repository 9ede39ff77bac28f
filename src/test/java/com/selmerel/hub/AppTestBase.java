package com.selmerel.hub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.content.ContentRepository;
import app.content.HttpClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as a user would and taps its views; the API stand-in runs from stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static boolean changedData;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        api("start");
        restartApp();
    }

    /** Starts the app anew, as after its process ended; saved files stay. */
    void restartApp() throws InterruptedException {
        // The repository is a process-wide singleton, made anew with the process.
        ContentRepository.instance = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void restoreApi() throws Exception {
        settle();
        if (changedData) api("stop");
        changedData = false;
        api("start");
    }

    /** Runs stubs/api with the arguments: start [DATA_DIR], stop. */
    static void api(String... args) throws Exception {
        ArrayList<String> command = new ArrayList<>(java.util.List.of("bash", "stubs/api"));
        command.addAll(java.util.List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) throw new IllegalStateException("stubs/api " + String.join(" ", args) + " failed: " + output);
    }

    /**
     * Restarts the stand-in on a copy of stubs/data, which the caller may change while it runs;
     * the stand-in reads its files on each request.
     */
    static java.nio.file.Path serveChanged() throws Exception {
        java.nio.file.Path from = java.nio.file.Path.of("stubs/data"), to = java.nio.file.Path.of("target/stubs/changed");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path target = to.resolve(from.relativize(file).toString());
                if (java.nio.file.Files.isDirectory(file)) java.nio.file.Files.createDirectories(target);
                else java.nio.file.Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        api("stop");
        api("start", to.toString());
        changedData = true;
        return to;
    }

    /** Runs the main looper until the network and file pool has been quiet twice, at most 30 s. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpClient.executor;
        int quiet = 0;
        for (int i = 0; i < 600 && quiet < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(50);
        }
    }

    /** Lets delayed work (the 180 ms debounce) run, then settles. */
    static void waitFor(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Draws frames 20 ms apart, which moves smooth scrolls and view animations on. */
    void frames(int count) throws InterruptedException {
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            waitFor(20);
            activity.getWindow().getDecorView().draw(frame);
        }
    }

    static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    String page() {
        return String.join("\n", texts(activity.pageContainer));
    }

    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown text's nearest clickable view, as a finger on it would. */
    void tap(String text) throws InterruptedException {
        tapIn(activity.getWindow().getDecorView(), text);
    }

    static void tapIn(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** Taps the icon button whose content description is given, such as the header's "Back". */
    void tapDescribed(String description) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.removeIf(view -> !view.isShown());
        found.get(0).performClick();
        settle();
    }

    /** Types into the shown field whose label or hint is given. */
    void type(String label, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        activity.pageContainer.findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !(view instanceof android.widget.EditText) || !view.isShown());
        ((TextView) found.get(0)).setText(text);
        waitFor(200);
    }

    Intent nextIntent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
