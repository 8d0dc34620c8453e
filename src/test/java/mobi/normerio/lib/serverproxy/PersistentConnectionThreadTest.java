/*
 * Checks that PersistentConnectionThread gives each new thread a number one above the previous
 * thread's and installs a PersistentConnectionErrorHandler. It also checks that an exception
 * escaping a thread's runnable is logged exactly once to the "PersistentConnection" logger, with
 * the thread's name and the thrown exception.
 */
package mobi.normerio.lib.serverproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.Test;

public class PersistentConnectionThreadTest {

    @Test
    public void threadsAreNumberedAndUncaughtExceptionsReachTheHandler() throws Exception {
        PersistentConnectionThread first = new PersistentConnectionThread(() -> { });
        PersistentConnectionThread second = new PersistentConnectionThread(() -> {
            throw new IllegalStateException("boom");
        });
        // The start number is read from the first name rather than fixed, so the check holds
        // whatever numbers earlier threads took. For example, "PersistentConnectionThread 7" gives
        // n = 7, so the second thread must be number 8.
        int n = Integer.parseInt(first.getName().substring("PersistentConnectionThread ".length()));
        assertEquals("PersistentConnectionThread " + (n + 1), second.getName());
        assertTrue(second.getUncaughtExceptionHandler() instanceof PersistentConnectionErrorHandler);

        List<LogRecord> records = new ArrayList<>();
        // The handler is attached before start(), and join() below waits for the thread to end, so
        // the uncaught exception's record is in the list when it is checked.
        java.util.logging.Logger.getLogger("PersistentConnection").addHandler(new Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        second.start();
        second.join();
        assertEquals(1, records.size());
        assertEquals("Uncaught exception in " + second.getName(), records.get(0).getMessage());
        assertEquals("boom", records.get(0).getThrown().getMessage());
    }
}
