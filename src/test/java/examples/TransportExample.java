/*
 * Runs ProtoBufTransport over a real loopback TCP pair, first with plain streams and then with
 * ciphered ones. Each pass sends one ControlEnvelope and one ControlMessage and prints both as
 * they arrive. Then UdpSession is pointed at a local DatagramSocket and sends one datagram, which
 * the receiver prints.
 */
package examples;

import com.google.protobuf.ByteString;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.normerio.lib.session.UdpSession;
import mobi.normerio.lib.wire.control.ControlMessage;
import mobi.tikl.wire.control.proto.ControlEnvelope;

import org.junit.Test;

/** Two loopback endpoints exchange envelopes, plain then ciphered, and one UDP datagram goes out. */
public class TransportExample {

    @Test
    public void run() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        Logger logger = new Logger("example");
        for (boolean ciphered : new boolean[]{false, true}) {
            // Port 0 takes any free port. A backlog of 1 is enough because the connect completes
            // before accept is called.
            try (ServerSocket server = new ServerSocket(0, 1, loopback);
                 Socket client = new Socket(loopback, server.getLocalPort());
                 Socket accepted = server.accept()) {
                // The third argument is the read timeout in ms; a read that finds no whole frame
                // in time returns null.
                ProtoBufTransport a = new ProtoBufTransport(client, logger, 200);
                ProtoBufTransport b = new ProtoBufTransport(accepted, logger, 200);
                // Both ends must agree on ciphering, or the reader cannot decode the frames.
                a.setupStreams(ciphered);
                b.setupStreams(ciphered);
                a.sendMessage(ControlEnvelope.newBuilder().setType("hello")
                        .setBody(ByteString.copyFromUtf8("from a")).build());
                // A ControlMessage arrives as an envelope with the same type and body.
                a.sendMessage(new ControlMessage("ping", "ping from a".getBytes()));
                // readMessage returns null when no whole frame came within the timeout, so the
                // loop counts only real envelopes.
                for (int got = 0; got < 2; ) {
                    ControlEnvelope e = b.readMessage();
                    if (e != null) {
                        got++;
                        System.out.println((ciphered ? "ciphered" : "plain") + " envelope: type="
                                + e.getType() + " body=" + e.getBody().toStringUtf8());
                    }
                }
                a.shutDown();
                b.shutDown();
            }
        }
        try (DatagramSocket receiver = new DatagramSocket(0, loopback)) {
            // Two seconds, so a lost datagram fails the run instead of hanging it.
            receiver.setSoTimeout(2000);
            UdpSession.INSTANCE.setPrimaryTarget("localhost", receiver.getLocalPort());
            // Called after the target is set and before the send, the order this run relies on.
            UdpSession.INSTANCE.resetSocket();
            byte[] data = "udp hello".getBytes();
            UdpSession.INSTANCE.send(new DatagramPacket(data, data.length));
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            receiver.receive(packet);
            System.out.println("datagram: " + new String(packet.getData(), 0, packet.getLength()));
            // Closes the session's socket while the receiver is still open.
            UdpSession.INSTANCE.close();
        }
    }
}
