package unnamed;

import com.crashlytics.android.QueueFile;

import java.io.IOException;
import java.io.InputStream;

final class ByteArrayElementReader implements QueueFile.ElementReader {
    private int[] offsetHolder;
    private byte[] buffer;

    ByteArrayElementReader(LogHandler owner, byte[] buffer, int[] offsetHolder) {
        this.buffer = buffer;
        this.offsetHolder = offsetHolder;
    }

    /**
     * Each element appends to the shared buffer at offsetHolder[0] and advances it, e.g. 10 then 6
     * bytes end at 16.
     */
    public final void read(InputStream in, int length) throws IOException {
        boolean failed = false;

        try {
            failed = true;
            in.read(this.buffer, this.offsetHolder[0], length);
            int[] offsets = this.offsetHolder;
            offsets[0] += length;
            failed = false;
        } finally {
            if (failed) {
                in.close();
            }
        }

        in.close();
    }
}
