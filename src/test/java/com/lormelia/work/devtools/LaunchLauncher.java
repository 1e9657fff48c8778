/*
 * Runs the app under Robolectric for the RunApp command. It reads the runapp.activity,
 * runapp.click and runapp.out system properties, then starts either the named activity or the
 * package's launcher activity. It follows up to ten started activities in turn. Each one is set up
 * and idled, and write and dumpTree save a PNG and a text dump of its view tree. Then nextStarted
 * takes the next intent. When no intent is waiting, the named views are pressed in order until one
 * starts a screen.
 */
package com.lormelia.work.devtools;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormelia.devserver.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Started by RunApp only: launches the app and follows each activity it starts to the screen it settles
 * on, pressing the views named in runapp.click where a screen waits for a person (by default the
 * agreement's accept button). The permissions a person would grant are granted, and the remote content
 * APIs are pointed at the local stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LaunchLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before any activity is built, so that the first screen's requests already go to
        // the local server.
        LocalApiServer.startAndPoint();
        // These permissions are granted up front, so permission checks pass without a dialog that
        // no one would answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String name = System.getProperty("runapp.activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // The default empty property splits into a single empty string, which the loop below turns
        // into id 0 and presses nothing.
        List<String> clicks = Arrays.asList(System.getProperty("runapp.click", "").split(","));
        File out = new File(System.getProperty("runapp.out", "target/run-app"));
        out.mkdirs();
        System.out.println("application: " + app.getClass().getName());
        Activity activity = null;
        // Capped at ten screens, so screens that keep starting one another still end the run.
        for (int step = 0; step < 10 && intent != null; step++) {
            System.out.println("start: " + intent.getComponent().getClassName());
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            write(activity, out);
            intent = nextStarted(app);
            for (String id : clicks) {
                // getIdentifier returns 0 for a name it does not know. An id of 0, or a view
                // missing from this screen, leaves the name unpressed.
                int resId = id.isEmpty() ? 0 : app.getResources().getIdentifier(id, "id", app.getPackageName());
                View view = resId == 0 ? null : activity.findViewById(resId);
                // A view is pressed only while no intent is waiting. Once a click starts a screen,
                // the remaining names are skipped here and the loop builds that screen next.
                if (intent == null && view != null) {
                    System.out.println("click: " + id);
                    view.performClick();
                    idle();
                    intent = nextStarted(app);
                }
            }
        }
        System.out.println("settled on: " + activity.getClass().getName());
    }

    /**
     * Skips queued intents without a component, which cannot be built as an activity class.
     * Returns null once the queue holds none with a component.
     */
    private static Intent nextStarted(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static void idle() {
        // Twenty steps of 500 ms move the looper clock 10 s, so posts delayed by up to that long
        // run before the screen is saved.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static void write(Activity activity, File out) throws Exception {
        String base = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1×1, because createBitmap rejects a zero width or
        // height, as a view that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Files are named by the activity's simple class name, so a second visit to the same
        // activity overwrites them.
        Files.write(new File(out, base + ".png").toPath(), png.toByteArray());
        StringBuilder dump = new StringBuilder("activity: " + activity.getClass().getName() + "\n");
        dumpTree(root, 0, dump);
        Files.write(new File(out, base + ".txt").toPath(), dump.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print(dump);
        System.out.println("written: " + new File(out, base + ".png") + " and .txt");
    }

    /**
     * Writes one line per view, depth-first: indented by two spaces per level, then the class, the
     * id's resource name, the screen position and size in brackets, GONE or INVISIBLE if hidden,
     * and any text in quotes.
     */
    private static void dumpTree(View view, int depth, StringBuilder sb) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        sb.append("  ".repeat(depth)).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(' ').append(view.getResources().getResourceName(view.getId()));
            } catch (Exception ignored) {
                // getResourceName throws for an id that names no resource, such as one made at run
                // time, so the bare number is written instead.
                sb.append(" #").append(view.getId());
            }
        }
        sb.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            sb.append(view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dumpTree(group.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
