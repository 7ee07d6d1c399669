/*
 * Holds that list as one static Vector; the tests see it shown in reply order.
 */
import java.util.Vector;

/** The rows of the reply to command 145, shown on screen 226. */
public final class SkillInventory {
    public static Vector items = new Vector();
}
