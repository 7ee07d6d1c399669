/*
 * Holds the client-wide statics the screens share and the helpers that encode commands and decode
 * server strings. sendCommand serializes a payload into a byte array with write and hands it to
 * net.send as one frame. write picks the encoding from the value's runtime type and recurses into
 * object arrays. readString and readLines are the decoding side used by Connection.push, and
 * showDialog goes through ActionDispatcher.open. lock is the monitor that Connection.receive,
 * requestNow and ActionDispatcher.select synchronize on.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;

/** The client's shared state and its way of talking to the server. */
public final class Game {
    public static Display display;
    public static Connection net;
    /** Held while a frame from the server is handled and while a key is handled. */
    public static final Object lock = new Object();
    public static RenderContext scene = new RenderContext();
    public static short sceneId;
    public static Player player = new Player();
    public static int guildId;
    /** Which chat channels the server allows, by index (6 area, 7 world, 8 guild, 9 camp). */
    public static boolean[] channelEnabled = new boolean[10];
    /** The simple-UI setting (JAD property Game-Simple). */
    public static boolean simple;
    /** Set by the open-screen push: the screen waits for a code. */
    public static boolean waitingCode;
    /**
     * Bit 1 of the open-screen push's flags. It is cleared whenever a screen opens.
     */
    public static boolean extraMode;
    public static String inputText = "";
    public static ImageDrawer emoteForm;
    public static int listOffset;
    /** The rows of the reply to command 124, shown on screen 144. */
    public static Vector pendingList = new Vector();
    /** The line under the screen: a text from the server, a chat line or the connection's state. */
    public static String status = "";

    /**
     * Sends payload on command code, written by type: null nothing, Integer int, Short short, Byte
     * byte, String UTF, int[] its ints, Object[] each element.
     */
    public static void sendCommand(Object payload, int code) {
        // If encoding fails, the failure is logged and whatever was written still goes out as the
        // frame.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(payload, new DataOutputStream(bytes));
        } catch (IOException e) {
            logError(code, 0, e.toString(), -1);
        }
        net.send(code, bytes.toByteArray());
    }

    /**
     * Any other type, null included, adds nothing. String[] and other object arrays count as
     * Object[]. For example, Object[]{Short 5, Byte 1, Short 7} writes 2 + 1 + 2 = 5 bytes.
     */
    public static void write(Object value, DataOutputStream out) throws IOException {
        if (value instanceof Integer) {
            out.writeInt(((Integer) value).intValue());
        } else if (value instanceof Short) {
            out.writeShort(((Short) value).shortValue());
        } else if (value instanceof Byte) {
            out.writeByte(((Byte) value).byteValue());
        } else if (value instanceof String) {
            out.writeUTF((String) value);
        } else if (value instanceof int[]) {
            int[] ints = (int[]) value;
            for (int i = 0; i < ints.length; i++) {
                out.writeInt(ints[i]);
            }
        } else if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            for (int i = 0; i < values.length; i++) {
                write(values[i], out);
            }
        }
    }

    public static String readString(DataInputStream in) throws IOException {
        return in.readUTF();
    }

    /** Appends a list reply's rows to lines: a count byte read unsigned, then one UTF a row. */
    public static void readLines(DataInputStream in, Vector lines) throws IOException {
        // read() gives -1 at the end of the payload, so an empty payload adds no rows. lines is
        // not cleared here.
        int count = in.read();
        for (int i = 0; i < count; i++) {
            lines.addElement(readString(in));
        }
    }

    /**
     * Opens a dialog with text. Kind 1 asks yes or no, and yes sends {arg, 1} on command id; kind
     * -1 only shows the text.
     */
    public static void showDialog(int id, int arg, String text, int kind) {
        ActionDispatcher.open(ActionDispatcher.DIALOG, new Object[]{new int[]{id, arg, kind}, text});
    }

    /**
     * Only prints code, kind, message and arg on one line to standard output.
     */
    public static void logError(int code, int kind, String message, int arg) {
        System.out.println("error " + code + "/" + kind + ": " + message + " (" + arg + ")");
    }
}
