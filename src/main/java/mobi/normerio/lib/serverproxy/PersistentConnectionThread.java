/*
 * Thread that gives each instance a running number in its name and attaches a
 * PersistentConnectionErrorHandler for uncaught exceptions.
 */
package mobi.normerio.lib.serverproxy;

import java.util.concurrent.atomic.AtomicInteger;

public final class PersistentConnectionThread extends Thread
{

    private static final AtomicInteger threadNumber = new AtomicInteger(0);
    private static final AtomicInteger activeThreads = new AtomicInteger(0);

    public PersistentConnectionThread(Runnable r) {
        super(r, "PersistentConnectionThread " + threadNumber.incrementAndGet());
        setUncaughtExceptionHandler(new PersistentConnectionErrorHandler(this));
    }

    @Override
    public void run()
    {
        // activeThreads counts the threads currently inside run. The finally decrements it even
        // when the Runnable throws.
        try {
            activeThreads.incrementAndGet();
            super.run();
        } finally {
            activeThreads.decrementAndGet();
        }
    }

}
