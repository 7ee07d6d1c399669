/*
 * Decodes quest records from the server and keeps the fully known ones in the shared list all.
 * Equality by id lets indexOf find an earlier copy there. A full record replaces its earlier copy.
 * A status-only record updates the status of the copy already known and is otherwise dropped.
 * update encodes the other direction as a command frame.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.StringItem;

/** A quest or task an NPC offers. Two actions are equal when their ids are. */
public final class GuildAction {
    public short id;
    public String title;
    public String description;
    public byte status;
    /**
     * Its text becomes the title once a full record is read.
     */
    public StringItem label = new StringItem(null, "");
    /** The actions known in full (read with status 0 or 6). */
    public static Vector all = new Vector();

    public boolean equals(Object other) {
        return other instanceof GuildAction && ((GuildAction) other).id == this.id;
    }

    public int hashCode() {
        return this.id;
    }

    /**
     * Status 0 and 6 bring the whole action, which joins all. Any other status only names an
     * action by id: the known instance takes the new status.
     */
    public void readData(int status, DataInputStream in) throws Exception {
        // The status argument is stored narrowed to a byte, so 300 becomes 44.
        this.status = (byte) status;
        this.id = in.readShort();
        if (status == 0 || status == 6) {
            this.title = Game.readString(in);
            this.description = Game.readString(in);
            this.label.setText(this.title);
            int known = all.indexOf(this);
            if (known < 0) {
                all.addElement(this);
            } else {
                all.setElementAt(this, known);
            }
        } else {
            // An id not yet in all is ignored, and the instance read here is not stored.
            int known = all.indexOf(this);
            if (known >= 0) {
                ((GuildAction) all.elementAt(known)).status = this.status;
            }
        }
    }

    /** Reports the action to the server on command 23, the quest screen's code. */
    public static void update(GuildAction action, int mode, short menuKey) {
        // The frame holds a short id, a byte mode and a short key: five bytes in all.
        Game.sendCommand(new Object[]{new Short(action.id), new Byte((byte) mode), new Short(menuKey)}, 23);
    }
}
