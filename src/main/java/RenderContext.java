/*
 * Holds the current scene. readData empties both vectors, sets Game.sceneId, then reads each NPC's
 * fields in a fixed order that must match the reply byte for byte. It lets each menu build its
 * record before the menu itself is added.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * The scene: its NPCs from the server's reply to request 5, each with the record the main screen
 * shows when no screen is open. records and menus stay in the same order.
 */
public final class RenderContext implements Persistable {
    public Vector menus = new Vector();
    public Vector records = new Vector();

    public void writeData(int type, DataOutputStream out) throws Exception {
        // The scene request carries nothing: the server knows where the player is.
    }

    public void readData(int type, DataInputStream in) throws Exception {
        this.menus.removeAllElements();
        this.records.removeAllElements();
        Game.sceneId = in.readShort();
        // read() gives the count unsigned, from 0 to 255; at the end of the stream it returns -1,
        // and no NPC is read.
        int count = in.read();
        for (int i = 0; i < count; i++) {
            GuildMenu menu = new GuildMenu();
            menu.itemKey = in.readShort();
            menu.title = Game.readString(in);
            menu.type = in.readByte();
            menu.group = in.readByte();
            menu.flags = in.readInt();
            menu.priority = in.readByte();
            menu.rank = in.readByte();
            menu.buildRecord(this);
            this.menus.addElement(menu);
        }
    }
}
