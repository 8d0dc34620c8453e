/*
 * Checked exception whose message says why a message was dropped; ControlMessage.toEnvelope throws
 * it when the type is missing.
 */
package mobi.normerio.lib.net.transport;

/**
 * Thrown when a message can't go on the wire; the transport drops it.
 */
public class DiscardedMessageException extends Exception
{
    public DiscardedMessageException(String message)
    {
        super(message);
    }
}
