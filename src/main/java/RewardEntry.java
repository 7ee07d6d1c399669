/*
 * Reads one row: a string through Game.readString, then a four-byte count; type is unused.
 */
import java.io.DataInputStream;

/** One reward row of a list reply: the item's name and how many. */
public final class RewardEntry {
    public String name;
    public int count;

    public void readData(int type, DataInputStream in) throws Exception {
        this.name = Game.readString(in);
        this.count = in.readInt();
    }
}
