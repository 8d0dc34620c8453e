/*
 * Drives the UdpSession singleton against two loopback UDP sockets on ephemeral ports. A send
 * after close() and before resetSocket() has no socket to go through. After resetSocket(),
 * datagrams reach the primary target, and secondary sends are dropped until a secondary target is
 * set. A secondary name that fails to resolve throws UnknownHostException and leaves the earlier
 * secondary in use. A second reset closes the old socket, and close() leaves none.
 */
package mobi.normerio.lib.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.Test;

public class UdpSessionTest {

    /**
     * Returns null when nothing arrives within the socket's timeout, so the absence of a datagram
     * can be asserted. Datagrams longer than the 64-byte buffer come back cut short.
     */
    private static String receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        return new String(packet.getData(), 0, packet.getLength());
    }

    private static DatagramPacket packet(String text) {
        return new DatagramPacket(text.getBytes(), text.length());
    }

    @Test
    public void sendsToPrimaryAndSecondaryTargets() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (DatagramSocket primary = new DatagramSocket(0, loopback);
             DatagramSocket secondary = new DatagramSocket(0, loopback)) {
            primary.setSoTimeout(1000);
            // The secondary waits only 300 ms because one of its reads is expected to time out,
            // and that read costs the full wait.
            secondary.setSoTimeout(300);
            UdpSession session = UdpSession.INSTANCE;
            session.setPrimaryTarget("localhost", primary.getLocalPort());

            // The singleton is shared across the test run, so it is closed first to start from a
            // known state with no socket.
            session.close();
            session.send(packet("before reset"));
            assertNull(session.getSocket());

            session.resetSocket();
            session.sendToSecondary(packet("no secondary yet"));
            assertNull(receive(secondary));
            session.send(packet("to primary"));
            assertEquals("to primary", receive(primary));

            session.setSecondaryTarget("localhost", secondary.getLocalPort());
            session.sendToSecondary(packet("to secondary"));
            assertEquals("to secondary", receive(secondary));
            // A failed lookup keeps the old target, and the same name is looked up again.
            for (int i = 0; i < 2; i++) {
                try {
                    session.setSecondaryTarget("nosuchhost.invalid", primary.getLocalPort());
                    fail("the name must not resolve");
                } catch (java.net.UnknownHostException expected) {
                }
            }
            session.sendToSecondary(packet("still secondary"));
            assertEquals("still secondary", receive(secondary));

            DatagramSocket old = session.getSocket();
            session.resetSocket();
            assertTrue(old.isClosed());
            session.close();
            assertNull(session.getSocket());
        }
    }
}
