/*
 * Runs its single test through JUnitCore from main, printing the first failure's trace and exiting
 * 1 if the test fails. open binds the race watcher service and turns off the network, then
 * resolves which activity to start. It builds that activity through the full Robolectric
 * lifecycle, idles the main looper, and draws the window's decor view into a PNG. Finally it
 * reports any activity the opened one started.
 */
package com.zensaro.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zensaro.client.android.service.RaceWatcherService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here: the manifest's launcher activity, or the activity
 * named by -Dactivity (a full class name, or one relative to com.zensaro.client.android), with the
 * real Application class, and writes a screenshot of the screen to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures().get(0).getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void open() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The host hands the app the race watcher's binder when it binds it, as Android does.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, RaceWatcherService.class),
                Robolectric.buildService(RaceWatcherService.class).create().get().onBind(new Intent()));
        // No network: the map fetches no tiles.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // An unset property gives the empty string, which means the launcher activity.
        String name = System.getProperty("activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first launcher match; the manifest must declare one, or get(0) throws.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
            name = launcher.activityInfo.name;
        } else if (!name.startsWith("com.")) {
            name = "com.zensaro.client.android." + name;
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // The intent carries the class name, so the activity sees an explicit launch intent; setup
        // takes it through create, start and resume.
        Activity activity = Robolectric.buildActivity(type, intent.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        // Runs the work posted during startup, so that it shows in the drawing.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Both sizes are at least 1, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Named after the activity's simple class name, so each activity has one file that every
        // run overwrites.
        File file = new File("target/screenshots/" + type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + name + "; screenshot: " + file.getAbsolutePath());
        ShadowActivity shadow = shadowOf(activity);
        // Peeks without consuming. When an activity starts another at once, that one is named, so
        // the next run can target it with -Dactivity.
        Intent next = shadow.peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("It opened " + next.getComponent().getClassName() + " on top (-Dactivity=" + next.getComponent().getClassName() + " shows it)");
        }
    }
}
