package unnamed;

import java.io.IOException;
import java.util.concurrent.Callable;

final class FileRollTask implements Callable {
    private LogHandler owner;

    FileRollTask(LogHandler owner) {
        this.owner = owner;
    }

    public final Object call() throws IOException {
        if (!this.owner.disabled.get()) {
            // A new file is rolled only while enabled and when no current file exists.
            if (!this.owner.hasCurrentFile()) {
                this.owner.rollFile();
            }
        }

        return null;
    }
}
