/*
 * Base for socket-backed message transports: it owns the socket, the input and output streams and
 * the logger, while subclasses supply framing through readMessage, the two sendMessage overloads
 * and closeStreams. A caller sets up the streams, optionally wrapped in ciphered streams, and then
 * reads and sends. shutDown closes the socket's halves and the socket, then clears the socket and
 * calls closeStreams. After that, out is null and subclasses drop outgoing messages.
 */
package mobi.normerio.lib.net.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.wire.control.ControlMessage;
import mobi.tikl.wire.control.proto.ControlEnvelope;

public abstract class SocketTransport
{
    public SocketTransport(Socket socket, Logger logger, int socketTimeoutMillis)
    {
        this.socket = socket;
        this.logger = logger;
        timeoutMillis = socketTimeoutMillis;
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    protected Socket socket;
    /**
     * Zero or negative leaves the socket's read timeout unchanged in applySocketOptions.
     */
    final private int timeoutMillis;
    protected Logger logger;

    /**
     * Volatile because closeIoStreams may null these on one thread while readers and senders check
     * them on another.
     */
    protected volatile InputStream in = null;
    protected volatile OutputStream out = null;

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    public String
    getName()
    {
        // After shutDown the socket is null, so this still yields a name for log lines.
        if(socket==null)
            return "NullSocket";
        return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    public Socket getSocket()
    {
        return socket;
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    abstract public void
    sendMessage(ControlMessage msg)
        throws IOException;

    abstract public void sendMessage(ControlEnvelope msg)
        throws IOException;

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    public boolean setupStreams(boolean secureIoStreams)
    {
        try
        {
            // The secure path wraps both directions in ciphered streams, with input keyed by
            // StreamCipherKey.INSTANCE. Any failure, checked or not, is rethrown unchecked, so
            // true is returned only on success.
            if (secureIoStreams)
            {
                in = new CipheredInputStream(StreamCipherKey.INSTANCE,
                        socket.getInputStream());
                out = new CipheredOutputStream(socket.getOutputStream());
            } else
            {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            }
            return true;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    protected void
    applySocketOptions()
    {
        try
        {
            // TCP_NODELAY sends small frames at once instead of holding them back to combine them.
            // A positive timeout makes a blocked read throw SocketTimeoutException after that many
            // milliseconds, which ProtoBufTransport treats as no message yet.
            socket.setTcpNoDelay(true);
            if (timeoutMillis > 0)
            {
                socket.setSoTimeout(timeoutMillis);
            }
        } catch (IOException e)
        {
            throw sneakyThrow(e);
        }
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    public synchronized void
    shutDown()
    {
        logger.logInfo("Shutting down UserLinkTransport " + getName());

        // Each shutdown step has its own try, so one failure does not skip the rest. Output is
        // shut first, so the peer sees end of stream before input is closed.
        try
        {
            if(socket != null)
            {
                try
                {
                    socket.shutdownOutput();
                    logger.logInfo("shut down output");
                } catch (Exception e)
                {
                    logger.logWarning("Exception while shutting down output ", e);
                }

                try
                {
                    socket.shutdownInput();
                    logger.logInfo("shut down input");
                } catch (Exception e)
                {
                    logger.logWarning("Exception while shutting down input ", e);
                }

                try
                {
                    if(!socket.isClosed()) {
                        socket.close();
                        logger.logInfo("Closed Socket in shutdown");
                    } else {
                        logger.logInfo("Socket already close!!");
                    }
                } catch (Exception e)
                {
                    logger.logWarning("Exception while closing socket ", e);
                }
            }
            logger.logInfo("Closed socket");
        } catch (Exception e)
        {
            logger.error("Exception while shutting down ControlRxTx ", e);
        }
        finally
        {
            // Runs even if an earlier step throws. Once socket is null, a second shutDown skips
            // the socket steps, and closeIoStreams finds the streams already null, so it only
            // logs.
            socket = null;
            closeStreams();
        }
    }


    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    abstract public ControlEnvelope readMessage();

    protected void
    closeIoStreams()
    {
        // Each stream is nulled in finally even when close fails, so senders that check out==null
        // stop writing either way.
        if (in != null)
        {
            try
            {
                in.close();
            } catch (IOException e)
            {
                logger.error("error when closing is_:", e);
            } finally
            {
                in = null;
            }
        }

        if (out != null)
        {
            try
            {
                out.close();
            } catch (IOException e)
            {
                logger.error("error when closing os_:", e);
            } finally
            {
                out = null;
            }
        }
    }


    abstract protected void closeStreams();

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
