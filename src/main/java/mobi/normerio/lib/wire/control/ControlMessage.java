/*
 * Keeps the type and body as given, without copying, and builds the protobuf ControlEnvelope only
 * in toEnvelope.
 */
package mobi.normerio.lib.wire.control;

import com.google.protobuf.ByteString;

import mobi.normerio.lib.net.transport.DiscardedMessageException;
import mobi.tikl.wire.control.proto.ControlEnvelope;

/**
 * A control message as the program builds it: a type and a body. The transport turns it into a
 * ControlEnvelope to send; a message without a type can't go on the wire.
 */
public class ControlMessage
{
    private final String type;
    private final byte[] body;

    public ControlMessage(String type, byte[] body)
    {
        this.type = type;
        this.body = body;
    }

    public ControlEnvelope toEnvelope() throws DiscardedMessageException
    {
        // null and "" both count as missing. The caller gets a checked exception and can drop the
        // message instead of sending an envelope with no type.
        if (type == null || type.isEmpty())
        {
            throw new DiscardedMessageException("control message without a type");
        }
        // A null body goes out as empty bytes. copyFrom copies the array, so later changes to it
        // don't reach the envelope.
        return ControlEnvelope.newBuilder()
                .setType(type)
                .setBody(body == null ? ByteString.EMPTY : ByteString.copyFrom(body))
                .build();
    }
}
