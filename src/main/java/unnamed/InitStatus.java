package unnamed;

import com.crashlytics.android.Crashlytics;

import java.util.concurrent.CountDownLatch;

public final class InitStatus {
    private boolean ready = false;
    private final CountDownLatch latch = new CountDownLatch(1);

    private InitStatus(Crashlytics crashlytics) {
    }

    /**
     * The first call releases all waiters; later calls only change the flag.
     */
    final void setReady(boolean ready) {
        this.ready = ready;
        this.latch.countDown();
    }

    public final boolean isReady() {
        return this.ready;
    }

    /**
     * An interrupt ends the wait early; isReady may then be false.
     */
    public final void awaitReady() {
        try {
            this.latch.await();
        } catch (InterruptedException e) {
        }
    }

    public InitStatus(Crashlytics crashlytics, byte ignored) {
        this(crashlytics);
    }
}
