/*
 * Bound to one thread at construction, it logs at SEVERE under that thread's name rather than the
 * name of the t argument. It only logs, so the thread still ends.
 */
package mobi.normerio.lib.serverproxy;

import mobi.normerio.lib.log.Logger;

/**
 * Uncaught exception handler of a PersistentConnectionThread: logs what ended the thread.
 */
public class PersistentConnectionErrorHandler implements Thread.UncaughtExceptionHandler
{
    private static final Logger logger = new Logger("PersistentConnection");
    private final Thread thread;

    public PersistentConnectionErrorHandler(Thread thread)
    {
        this.thread = thread;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        logger.error("Uncaught exception in " + thread.getName(), e);
    }
}
