/*
 * Each instance is one row; the static vectors hold whole lists shared by every screen. The reply
 * to request 50 fills ranking, which is shown as lines like "Hung Lv40 9000".
 */
import java.util.Vector;

/** One player or item row of a server list. */
public final class PlayerInfo {
    public int id;
    public String name;
    public byte level;
    public byte kind;
    public int score;
    public int price;
    public int seconds;
    public int imageId;
    /** The bag: one GuildMember a slot, filled by the reply to command 198. */
    public static Vector members = new Vector();
    public static Vector ranking = new Vector();
    /** Market rows that no NPC key owns (reply 52 for key 0). */
    public static Vector market = new Vector();
}
