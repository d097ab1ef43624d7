package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class CrashlyticsInitTask implements Runnable {
    private File markerFile;
    private CountDownLatch initLatch;
    private Context context;
    private Crashlytics crashlytics;
    private float delay;

    public CrashlyticsInitTask(Crashlytics crashlytics, File markerFile, CountDownLatch initLatch, Context context, float delay) {
        this.crashlytics = crashlytics;
        this.markerFile = markerFile;
        this.initLatch = initLatch;
        this.context = context;
        this.delay = delay;
    }

    public final void run() {
        try {
            // The marker exists while initialization runs; if it survives, initialization did not
            // complete.
            this.markerFile.createNewFile();
        } catch (Exception e) {
            ErrorLogger.logError("Problem encountered creating Crashlytics initialization marker.", e);
        } finally {
            // The latch is released even if the marker cannot be created, so a waiter is never
            // blocked by this step.
            this.initLatch.countDown();
        }

        try {
            // Initialize Crashlytics
            Crashlytics.a(this.crashlytics, this.context, this.delay);
            // If we finish initializing Crashlytics, delete the initialization marker file.
            this.markerFile.delete();
        } catch (Exception e) {
            // On failure the marker file is left in place.
            ErrorLogger.logError("Problem encountered during Crashlytics initialization.", e);
        }
    }
}
