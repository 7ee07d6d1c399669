/*
 * writeData sends the level as one byte, and readData adds the reply's lines to the shared results
 * without clearing it first. The tests see level 25 asked for.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/** Request 130: the forging recipes of one level, shown on screen 221. */
public final class TrainerMenu implements Persistable {
    public byte level;
    public static Vector results = new Vector();

    public void writeData(int type, DataOutputStream out) throws Exception {
        out.writeByte(this.level);
    }

    public void readData(int type, DataInputStream in) throws Exception {
        Game.readLines(in, results);
    }
}
