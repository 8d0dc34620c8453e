/*
 * Process-wide singleton holding one UDP socket plus a primary and an optional secondary
 * destination. The target setters resolve host names up front, and the send methods stamp the
 * resolved address and port onto each packet. resetSocket must be called before any send goes out,
 * since every send is skipped while the socket is null.
 */
package mobi.normerio.lib.session;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public enum UdpSession {

    INSTANCE;

    private String primaryHost;
    private int primaryPort;
    private InetAddress primaryAddress;

    private String secondaryHost;
    private int secondaryPort;
    private InetAddress secondaryAddress;

    private DatagramSocket socket;

    public synchronized void setPrimaryTarget(String udpHost, int udpPort) throws UnknownHostException
    {
        primaryHost = udpHost;
        primaryPort = udpPort;
        primaryAddress = InetAddress.getByName(primaryHost);
    }

    public synchronized void setSecondaryTarget(String udpHost, int udpPort) throws UnknownHostException
    {

        if(udpHost==null)
            return;

        // Same host and port as now: skip the repeat name lookup.
        if (udpHost.equals(secondaryHost) && udpPort == secondaryPort){
            return;
        }

        // Resolved before the fields change, so a failed lookup leaves the old secondary target in
        // place.
        secondaryAddress = InetAddress.getByName(udpHost);
        secondaryHost = udpHost;
        secondaryPort = udpPort;
    }

    public synchronized DatagramSocket getSocket()
    {
        return socket;
    }

    public synchronized void send(DatagramPacket udpPacket) throws IOException {

        if (socket != null) {

            // Any address already on the packet is overwritten.
            udpPacket.setAddress(primaryAddress);
            udpPacket.setPort(primaryPort);

            socket.send(udpPacket);
        }

    }

    public synchronized void sendToSecondary(DatagramPacket udpPacket) throws IOException {

        if (socket != null) {

            if(secondaryHost==null)
                return;

            udpPacket.setAddress(secondaryAddress);
            udpPacket.setPort(secondaryPort);

            socket.send(udpPacket);

        }

    }

    public synchronized void close()
    {
        if (socket != null)
        {
            try
            {
                socket.close();
                // Only reached when close returns normally. A failed close leaves the old socket
                // set.
                socket = null;
            } catch (Exception e)
            {
				// ignored
            }
        }
    }

    public synchronized void resetSocket()
    {
        try
        {
            close();
            // Binds to any free local port. The 100 ms timeout makes receive on getSocket() throw
            // SocketTimeoutException rather than block.
            socket = new DatagramSocket();
            socket.setReceiveBufferSize(100000);
            socket.setSendBufferSize(100000);
            socket.setSoTimeout(100);
        } catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
