/*
 * writeData sends the screen id as a short plus an int taken from loaded. readData empties lines
 * before Game.readLines fills them, so a reply never adds to the old lines.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * One open screen: title is its id, loaded the data it was opened with, lines what the main
 * screen shows of it. A screen opened with no data or an Integer asks the server for its lines
 * (request 2: the id and the Integer).
 */
public final class Screen implements Persistable {
    public int title;
    public Object loaded;
    public ScreenFlags flags = new ScreenFlags();
    public int state;
    /** The first line shown. */
    public int scroll;
    public Vector lines = new Vector();

    public void writeData(int type, DataOutputStream out) throws Exception {
        out.writeShort(this.title);
        // Any other loaded value, null included, sends 0.
        out.writeInt(this.loaded instanceof Integer ? ((Integer) this.loaded).intValue() : 0);
    }

    public void readData(int type, DataInputStream in) throws Exception {
        this.lines.removeAllElements();
        Game.readLines(in, this.lines);
    }
}
