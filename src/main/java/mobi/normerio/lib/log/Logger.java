/*
 * Thin wrapper mapping levels onto java.util.logging: trace to FINEST, debug to FINE, logInfo to
 * INFO, logWarning to WARNING and error to SEVERE. Instances made with the same name share one
 * underlying java.util.logging logger.
 */
package mobi.normerio.lib.log;

import java.util.logging.Level;

/**
 * The transport's logger, written on java.util.logging under the given name.
 */
public class Logger
{
    private final java.util.logging.Logger log;

    public Logger(String name)
    {
        log = java.util.logging.Logger.getLogger(name);
    }

    public boolean isTraceEnabled()
    {
        // Lets callers skip building costly trace text when FINEST is off, which it is under the
        // java.util.logging default configuration.
        return log.isLoggable(Level.FINEST);
    }

    public void trace(String msg)
    {
        log.finest(msg);
    }

    public void debug(String msg)
    {
        log.fine(msg);
    }

    public void logInfo(String msg)
    {
        log.info(msg);
    }

    public void logInfo(String msg, Throwable t)
    {
        log.log(Level.INFO, msg, t);
    }

    public void logWarning(String msg)
    {
        log.warning(msg);
    }

    public void logWarning(String msg, Throwable t)
    {
        log.log(Level.WARNING, msg, t);
    }

    public void error(String msg, Throwable t)
    {
        log.log(Level.SEVERE, msg, t);
    }
}
