package unnamed;

import java.util.concurrent.Callable;

final class LogWriteTask implements Callable {
    private String data;
    private LogHandler owner;
    private long offset;

    LogWriteTask(LogHandler owner, long offset, String data) {
        this.owner = owner;
        this.offset = offset;
        this.data = data;
    }

    public final Object call() {
        // Nothing is written once the handler is disabled; the log file is opened lazily on first
        // write.
        if (!this.owner.disabled.get()) {
            if (this.owner.logFile == null) {
                this.owner.openLogFile();
            }

            LogHandler current = this.owner;
            // append the message to the log file
            LogHandler.writeToLog(this.owner.logFile, 65536, this.offset, this.data);
        }

        return null;
    }
}
