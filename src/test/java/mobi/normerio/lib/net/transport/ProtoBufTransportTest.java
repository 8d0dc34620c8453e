/*
 * Tests ProtoBufTransport over a real loopback TCP pair made fresh for each test. Frames must
 * arrive whole, whether written at once, in pieces or from two threads. Ciphered streams must both
 * decode and hide the payload, and a closed or shut-down transport must fail or drop as specified.
 * readMessage returns null when no whole frame arrives within the read timeout, so reads are
 * retried through readWithin. Logging is checked through the java.util.logging logger that carries
 * the Logger's name.
 */
package mobi.normerio.lib.net.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.wire.control.ControlMessage;
import mobi.tikl.wire.control.proto.ControlEnvelope;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProtoBufTransportTest {
    private ServerSocket server;
    private Socket clientSocket;
    private Socket serverSocket;
    private final Logger logger = new Logger("transport-test");

    /**
     * The client connects before accept, which the backlog of 1 allows; clientSocket and
     * serverSocket are the two ends of one connection.
     */
    @Before
    public void connect() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        clientSocket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        serverSocket = server.accept();
    }

    @After
    public void close() throws IOException {
        clientSocket.close();
        serverSocket.close();
        server.close();
    }

    private static ControlEnvelope envelope(String type, String body) {
        return ControlEnvelope.newBuilder().setType(type).setBody(ByteString.copyFromUtf8(body)).build();
    }

    /**
     * Up to 50 reads, each bounded by the transport's timeout, before the test fails. At 100 ms in
     * these tests, that is about five seconds.
     */
    private static ControlEnvelope readWithin(ProtoBufTransport t) {
        for (int i = 0; i < 50; i++) {
            ControlEnvelope e = t.readMessage();
            if (e != null) {
                return e;
            }
        }
        fail("nothing arrived");
        return null;
    }

    @Test
    public void envelopeAndMessageArriveWholeAcrossSplitReadsAndTimeouts() throws Exception {
        ProtoBufTransport sender = new ProtoBufTransport(clientSocket, logger, 100);
        ProtoBufTransport receiver = new ProtoBufTransport(serverSocket, logger, 100);
        sender.setupStreams(false);
        receiver.setupStreams(false);

        sender.sendMessage(envelope("hello", "plain"));
        assertEquals(envelope("hello", "plain"), readWithin(receiver));
        sender.sendMessage(new ControlMessage("ping", "body".getBytes()));
        // A ControlMessage goes on the wire as an envelope with the same type and body.
        assertEquals(envelope("ping", "body"), readWithin(receiver));
        // An empty envelope's frame is its one length byte; the next frame stays whole.
        sender.sendMessage(ControlEnvelope.getDefaultInstance());
        sender.sendMessage(envelope("after", "empty"));
        assertEquals(ControlEnvelope.getDefaultInstance(), readWithin(receiver));
        assertEquals(envelope("after", "empty"), readWithin(receiver));

        // One frame written in three pieces with pauses longer than the read timeout.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // The frame is over 300 bytes, so its varint length prefix takes two bytes, and the first
        // one-byte write splits the prefix itself.
        envelope("split", "x".repeat(300)).writeDelimitedTo(frame);
        byte[] bytes = frame.toByteArray();
        OutputStream raw = clientSocket.getOutputStream();
        // Nothing has been sent yet: the read returns null after the timeout instead of blocking.
        assertNull(receiver.readMessage());
        raw.write(bytes, 0, 1);
        raw.flush();
        // Half a length prefix is not a frame. The byte must be kept for the next read, since the
        // frame later decodes whole.
        assertNull(receiver.readMessage());
        raw.write(bytes, 1, 100);
        raw.flush();
        assertNull(receiver.readMessage());
        // The rest of the frame, from byte 101 to the end.
        raw.write(bytes, 101, bytes.length - 101);
        raw.flush();
        assertEquals(envelope("split", "x".repeat(300)), readWithin(receiver));

        // Closing the far end turns the next read into an IOException rather than a null.
        clientSocket.close();
        try {
            receiver.readMessage();
            fail("a broken connection must throw");
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
        }
    }

    @Test
    public void cipheredStreamsHideTheBytesAndReadBack() throws Exception {
        ProtoBufTransport sender = new ProtoBufTransport(clientSocket, logger, 100);
        ProtoBufTransport receiver = new ProtoBufTransport(serverSocket, logger, 100);
        sender.setupStreams(true);
        receiver.setupStreams(true);
        // Two frames in a row must both decode, not just the first.
        sender.sendMessage(envelope("secret", "payload"));
        sender.sendMessage(new ControlMessage("second", "two".getBytes()));
        assertEquals(envelope("secret", "payload"), readWithin(receiver));
        assertEquals(envelope("second", "two"), readWithin(receiver));

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // The payload is written straight through the cipher stream so the raw bytes can be
        // inspected.
        CipheredOutputStream out = new CipheredOutputStream(wire);
        envelope("secret", "payload").writeDelimitedTo(out);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        envelope("secret", "payload").writeDelimitedTo(plain);
        // ISO-8859-1 maps each byte to one char, so this searches the raw bytes for the plain
        // text.
        assertFalse(new String(wire.toByteArray(), "ISO-8859-1").contains("payload"));
        // Reading back with StreamCipherKey.INSTANCE must give exactly the plain delimited frame.
        InputStream in = new CipheredInputStream(StreamCipherKey.INSTANCE, new ByteArrayInputStream(wire.toByteArray()));
        byte[] back = new byte[plain.size()];
        // The test expects one read to return the whole frame.
        assertEquals(back.length, in.read(back));
        assertArrayEquals(plain.toByteArray(), back);
    }

    @Test
    public void twoThreadsSendingThroughBothOverloadsKeepEveryFrameWhole() throws Exception {
        // One transport is shared by two threads, each using a different overload, with 500 frames
        // each.
        ProtoBufTransport sender = new ProtoBufTransport(clientSocket, logger, 100);
        ProtoBufTransport receiver = new ProtoBufTransport(serverSocket, logger, 100);
        sender.setupStreams(true);
        receiver.setupStreams(true);
        Thread other = new Thread(() -> {
            for (int i = 0; i < 500; i++) {
                try {
                    sender.sendMessage(new ControlMessage("message", "m".getBytes()));
                } catch (IOException e) {
                    // A failure here only ends this thread; the test then fails on the read side
                    // through missing frames.
                    throw new RuntimeException(e);
                }
            }
        });
        other.start();
        for (int i = 0; i < 500; i++) {
            sender.sendMessage(envelope("envelope", "e"));
        }
        other.join();
        int messages = 0;
        // All 1000 frames must decode as one of the two kinds sent, and exactly 500 must be
        // messages, so no two frames interleaved.
        for (int i = 0; i < 1000; i++) {
            ControlEnvelope e = readWithin(receiver);
            assertTrue(e.equals(envelope("envelope", "e")) || e.equals(envelope("message", "m")));
            messages += e.getType().equals("message") ? 1 : 0;
        }
        assertEquals(500, messages);
    }

    @Test
    public void shutDownClosesAndLaterMessagesAreDropped() throws Exception {
        ProtoBufTransport sender = new ProtoBufTransport(clientSocket, logger, 100);
        sender.setupStreams(false);
        // shutDown closes the socket and clears it, so getSocket returns null.
        sender.shutDown();
        assertTrue(clientSocket.isClosed());
        assertNull(sender.getSocket());
        // Sends after shutDown return without throwing, from either overload, even with a null
        // body.
        sender.sendMessage(envelope("late", "dropped"));
        sender.sendMessage(new ControlMessage("late", null));
    }

    @Test
    public void messageThatCannotGoOnTheWireIsDiscardedWithALogLine() throws Exception {
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // The Logger's records reach the java.util.logging logger of the same name, so a handler
        // there sees them.
        java.util.logging.Logger.getLogger("transport-test").addHandler(handler);
        ProtoBufTransport sender = new ProtoBufTransport(clientSocket, logger, 100);
        ProtoBufTransport receiver = new ProtoBufTransport(serverSocket, logger, 100);
        sender.setupStreams(false);
        receiver.setupStreams(false);
        // A message with an empty type cannot go on the wire; it is discarded rather than sent.
        sender.sendMessage(new ControlMessage("", "no type".getBytes()));
        // Removed before the asserts, so a failure cannot leave the handler on the shared logger.
        java.util.logging.Logger.getLogger("transport-test").removeHandler(handler);
        assertTrue(records.stream().anyMatch(r -> r.getMessage().startsWith("Discarded")
                && r.getThrown() instanceof DiscardedMessageException));
        // Nothing was written, so the read times out with null.
        assertNull(receiver.readMessage());
    }
}
