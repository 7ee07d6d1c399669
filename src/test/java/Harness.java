/*
 * Runs the MIDlet in a headless MicroEmulator against a one-client socket server inside the test
 * JVM. start opens the server on a free port and points the client at it through a temporary JAD,
 * then waits for the client to connect and show its first menus. The server thread reads each
 * frame (short code, short length, payload), stores it in frames, and replies with any canned
 * answer for that code. Tests register answers with answer, usually before start, and consume what
 * the client sent with sent or wasSent. All state is static and shared by every test in the class.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.microemu.MIDletBridge;

/**
 * Starts the MIDlet in MicroEmulator (once a test class: each runs in a JVM of its own) against the
 * test's own server, which answers requests from the rows the test gives and keeps every frame.
 */
public abstract class Harness {
    /**
     * Accepted only once, so only the client's first connection is ever served.
     */
    static ServerSocket socket;
    /**
     * Null until serve accepts the client; start waits for it, and push writes every reply to it.
     */
    static DataOutputStream out;
    /**
     * Read on the server thread while tests write it; a later answer for the same code replaces
     * the earlier one.
     */
    static final Map<Integer, byte[]> answers = new ConcurrentHashMap<>();
    /**
     * Each entry is {Integer code, byte[] payload}; this list type lets sent iterate and remove
     * while the server thread appends.
     */
    static final List<Object[]> frames = new CopyOnWriteArrayList<>();

    static void start(String simple) throws Exception {
        socket = new ServerSocket(0);
        Thread server = new Thread(Harness::serve);
        // Daemon, so the JVM can exit while serve is still blocked reading the socket.
        server.setDaemon(true);
        server.start();
        File jad = File.createTempFile("tribe", ".jad");
        try (FileWriter w = new FileWriter(jad)) {
            w.write("MIDlet-1: Tribe,,Tribe\nGame-Server: 127.0.0.1:" + socket.getLocalPort()
                    + "\nGame-Simple: " + simple + "\n");
        }
        // The tests read Game and Tribe statics directly, which only reflect the running MIDlet if
        // it shares the tests' class loader.
        org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "Tribe", "--propertiesjad", jad.getPath()});
        await(() -> out != null && Game.scene.menus.size() > 0);
    }

    static void serve() {
        // When the client disconnects, the read fails, the IOException is printed and the thread
        // ends with no second accept.
        try (Socket s = socket.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int code = in.readShort();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                // Stored before any reply is sent, so a test that sees the reply can also find the
                // request.
                frames.add(new Object[]{code, payload});
                // Looked up per request, so answers added after start still apply to later
                // requests; a code with no answer gets no reply.
                if (answers.containsKey(code)) {
                    push(code, answers.get(code));
                }
            }
        } catch (IOException e) {
            System.out.println("test server: " + e);
        }
    }

    @Before
    public void backToTheScene() {
        // Holding Game.lock keeps frame handling out while reset is repeated until the menu is
        // back at the scene.
        synchronized (Game.lock) {
            while (GameState.menu != ActionDispatcher.scene) {
                ActionDispatcher.reset();
            }
        }
        // Cleared after the reset, so frames the reset caused are dropped too.
        frames.clear();
    }

    static void answer(int code, Object... values) throws IOException {
        answers.put(code, bytes(values));
    }

    /**
     * Synchronized so a test's push and the server thread's reply can't interleave their header
     * and payload bytes.
     */
    static synchronized void push(int code, byte[] payload) throws IOException {
        out.writeShort(code);
        out.writeShort(payload.length);
        out.write(payload);
        out.flush();
    }

    static byte[] bytes(Object... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Uses the client's own encoder, so answers are laid out exactly as the client reads them.
        Game.write(values, new DataOutputStream(b));
        return b.toByteArray();
    }

    static Object[] npc(int key, String title, int type) {
        // The bare 0 stays an Integer, while its neighbours are Byte or Short, so Game.write
        // receives a different type for that slot.
        return new Object[]{s(key), title, b(type), b(0), 0, b(0), b(0)};
    }

    static Byte b(int v) {
        // Narrows, e.g. b(200) gives -56, so callers can pass out-of-range ints.
        return (byte) v;
    }

    static Short s(int v) {
        return (short) v;
    }

    /** The payload of the first frame with code the client has sent and no test has taken. */
    static DataInputStream sent(int code) {
        // A one-element array, because the lambda can't assign a captured local.
        Object[][] found = new Object[1][];
        await(() -> {
            for (Object[] f : frames) {
                // Removing the exact frame means the next sent(code) returns the following frame
                // with that code.
                if ((Integer) f[0] == code && frames.remove(f)) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        // await fails the test after 5 s, so found[0] is set whenever this line runs.
        return new DataInputStream(new ByteArrayInputStream((byte[]) found[0][1]));
    }

    /** Whether the client sent a frame with code before now (frames arrive in order). */
    static boolean wasSent(int code) {
        // A marker round trip: once frame 32000 arrives, every earlier frame is already in frames.
        // The marker itself is taken by sent, and a matching frame is left in place.
        Game.sendCommand(null, 32000);
        sent(32000);
        for (Object[] f : frames) {
            if ((Integer) f[0] == code) {
                return true;
            }
        }
        return false;
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Checked only after a false condition, so a condition that already holds returns
            // without sleeping.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A key press on the phone, as the emulator delivers it (queued). */
    static void key(int keyCode) {
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().keyPressed(keyCode);
    }

    /** The main screen's lines, read while no frame is being handled. */
    static String line(int index) {
        synchronized (Game.lock) {
            return (String) Tribe.mainScreen.items.elementAt(index);
        }
    }
}
