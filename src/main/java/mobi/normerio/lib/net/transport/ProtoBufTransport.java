/*
 * Reads and writes protobuf control envelopes over a socket, each one framed by its varint length
 * prefix. setupStreams opens the streams from SocketTransport, applies the socket options and
 * clears read progress. readMessage then builds one frame at a time. It keeps bytesRead, msgLen
 * and messageBuffer across calls, so a read timeout returns null without losing bytes already
 * received. Both sendMessage overloads write the same delimited format under the object's lock, so
 * frames from different threads never interleave.
 */
package mobi.normerio.lib.net.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.wire.control.ControlMessage;
import mobi.tikl.wire.control.proto.ControlEnvelope;

public class ProtoBufTransport
        extends
        SocketTransport
{

    public ProtoBufTransport(Socket socket, Logger logger, int socketTimeoutMillis)
    {
        super(socket, logger, socketTimeoutMillis);
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    @Override
    public boolean setupStreams(boolean secureIoStreams)
    {
        super.setupStreams(secureIoStreams);
        super.applySocketOptions();
        // The streams were just replaced, so a half-read frame from before belongs to the old
        // connection, and reading restarts at a fresh length prefix.
        bytesRead = 0;
        return true;
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    private int         bytesRead = 0;
    /**
     * Full frame size in bytes, prefix included. It is set once the prefix is complete and kept
     * until the body has been fully read.
     */
    private int         msgLen;
    /**
     * Holds the one or two prefix bytes while they arrive. A negative first byte has its
     * continuation bit set.
     */
    private byte[]      sizeHeader = new byte[2];
    private byte[]      messageBuffer;

    // Total frame length: the varint-encoded body length plus the size of the varint itself.
    private int decodeFrameLength(byte[] bytes) throws IOException {
        int bodyLength = CodedInputStream.newInstance(bytes).readRawVarint32();
        // Example: prefix bytes 0x96 0x01 decode to a body of 150, and the varint takes 2 bytes,
        // so the frame is 152.
        return bodyLength + CodedOutputStream.computeUInt32SizeNoTag(bodyLength);
    }

    // Reads one length-prefixed message; progress is kept across read timeouts.
    @Override
    public ControlEnvelope readMessage()
    {

        try {
            ControlEnvelope message = null;

            try {

                // The length varint takes one byte below 128 and two up to 16383.
                while(bytesRead<2 && (bytesRead==0 || sizeHeader[0]<0)){
                    int b = in.read();
                    if(b==-1){
                        throw new IOException("Broken Connection While Reading Message Size..");
                    } else {
                        sizeHeader[bytesRead++]=(byte)b;
                    }
                }

                int headerLen = sizeHeader[0]<0 ? 2 : 1;
                // Runs when the prefix has just completed and no body byte is stored yet, so a
                // call that resumes mid-body keeps its existing buffer.
                if(bytesRead==headerLen){
                    msgLen= decodeFrameLength(sizeHeader);
                    if(msgLen>4096){
                        logger.logWarning("Warning: we got a very big message.."+msgLen);
                    }
                    messageBuffer = new byte[msgLen];
                    // The prefix stays at the front because parseDelimitedFrom below expects the
                    // length varint before the body.
                    System.arraycopy(sizeHeader, 0, messageBuffer, 0, headerLen);
                }

                while (bytesRead < msgLen) {

                    int i = in.read(messageBuffer,bytesRead,msgLen-bytesRead);

                    if(i==-1){
                        throw new IOException("Broken Connection While Reading Message Body..");
                    } else {
                        bytesRead += i;
                    }
                }
                // Cleared before parsing, so the next call starts a new frame even if parsing
                // throws.
                bytesRead = 0;


                message = ControlEnvelope.parseDelimitedFrom(new ByteArrayInputStream(messageBuffer));
                if(message==null){
                    throw new SocketException("ProtoBuf Transport's socket broken");
                }

            }catch(SocketTimeoutException ste)
            {
                // timed out: return null, the partial read resumes on the next call
            }
            return message;
        }
        catch (Throwable t) {
            // IOExceptions, including the broken-connection ones above, escape unchecked, since
            // readMessage declares none.
            throw sneakyThrow(t);
        }

    }

    @Override
    public synchronized void sendMessage(ControlMessage msg)
        throws IOException
    {

        if(out==null){
            logger.trace("out is NULL..message dropped: ");
            return;
        }

        try {
            // writeDelimitedTo emits the varint length and then the body, which is the framing
            // readMessage decodes. A DiscardedMessageException raised in here is only logged, and
            // the message is not sent.
            msg.toEnvelope().writeDelimitedTo(out);
            logger.debug("writing message");

            out.flush();
            if(logger.isTraceEnabled())
                logger.trace("Sent proto buf msg");
            return;
        } catch (DiscardedMessageException e) {
            logger.logInfo("Discarded Java msg:",e);
        }
    }

    @Override
    public synchronized void sendMessage(ControlEnvelope c)
            throws IOException
    {

        if(out==null){
            logger.trace("out is NULL..message dropped");
            return;
        }

        c.writeDelimitedTo(out);
        out.flush();
        if(logger.isTraceEnabled())
            logger.trace("Sent proto buf msg");
    }

    @Override
    protected void closeStreams()
    {
        super.closeIoStreams();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
