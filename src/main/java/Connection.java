/*
 * Runs on its own thread. run opens a socket to address, requests the scene for Game.scene, then
 * reads frames in a loop and hands each to receive. request stores the Persistable under its code
 * in waiting before sending, so the matching reply reaches its readData. Frames with no waiter go
 * to push, which handles the server's text, chat, settings, opened screens and bag. receive works
 * under Game.lock, refreshes the main screen and wakes requestNow callers waiting on that lock. A
 * lost connection sets out to null, after which send drops every frame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.StringItem;

/**
 * The link to the game server. Each frame, both ways, is a short code, a short length and the
 * payload. A reply goes to the Persistable that made the request with the same code; any other
 * frame is a push from the server.
 */
public final class Connection implements Runnable {
    /**
     * These are request codes; TEXT, CHAT, CONFIG and OPEN are also handled as push codes.
     */
    public static final int TEXT = 1;
    public static final int LINES = 2;
    public static final int CHAT = 3;
    public static final int CONFIG = 4;
    public static final int SCENE = 5;
    public static final int OPEN = 6;
    private final String address;
    private DataOutputStream out;
    // Integer code -> the Persistable waiting for that reply
    private final Hashtable waiting = new Hashtable();

    public Connection(String address) {
        this.address = address;
    }

    /** Connects, asks for the scene, then handles frames until the connection ends. */
    public void run() {
        DataInputStream in;
        try {
            StreamConnection link = (StreamConnection) Connector.open("socket://" + this.address);
            in = link.openDataInputStream();
            this.out = link.openDataOutputStream();
        } catch (Exception e) {
            showStatus("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i " + this.address);
            return;
        }
        // The scene is requested as soon as the streams are open.
        request(Game.scene, SCENE);
        try {
            while (true) {
                // A frame is a signed short code, then an unsigned short length of 0 to 65535,
                // then the payload. Each payload is read whole before it is handled, so a handler
                // that reads too little or too much cannot put the stream out of step.
                int code = in.readShort();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                receive(code, new DataInputStream(new ByteArrayInputStream(payload)));
            }
        } catch (IOException e) {
            // out becomes null, so send stops writing and requestNow no longer waits.
            this.out = null;
            showStatus("M\u1ea5t k\u1ebft n\u1ed1i");
        }
    }

    /** Sends the request now; the reply is handled when it comes. */
    public void request(Persistable p, int code) {
        // The waiter is stored before the frame goes out, so even a fast reply finds it. A second
        // request with the same code replaces the first, and the reply then goes to the newer one.
        this.waiting.put(new Integer(code), p);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // If writeData fails, the failure is logged and the bytes written so far still go out.
            p.writeData(code, new DataOutputStream(bytes));
        } catch (Exception e) {
            Game.logError(code, 0, e.toString(), -1);
        }
        send(code, bytes.toByteArray());
    }

    /** Sends the request and returns once its reply is handled (or after three seconds). */
    public void requestNow(Persistable p, int code) {
        synchronized (Game.lock) {
            request(p, code);
            // wait releases Game.lock so the reader thread can enter receive. The loop ends when
            // receive has removed p from waiting, when the connection is gone, or after 3000 ms.
            long end = System.currentTimeMillis() + 3000;
            try {
                while (this.out != null && this.waiting.get(new Integer(code)) == p
                        && System.currentTimeMillis() < end) {
                    Game.lock.wait(end - System.currentTimeMillis());
                }
            } catch (InterruptedException e) {
                Game.logError(code, 1, e.toString(), -1);
            }
        }
    }

    /**
     * Synchronized so two threads never interleave the parts of their frames.
     */
    public synchronized void send(int code, byte[] payload) {
        // Not connected: the status line already says so.
        if (this.out == null) {
            return;
        }
        try {
            this.out.writeShort(code);
            this.out.writeShort(payload.length);
            this.out.write(payload);
            this.out.flush();
        } catch (IOException e) {
            showStatus("M\u1ea5t k\u1ebft n\u1ed1i");
        }
    }

    private void receive(int code, DataInputStream in) {
        synchronized (Game.lock) {
            // Any frame ends the loading state.
            ActionDispatcher.loading = false;
            // The waiter is removed before it reads, so a request gets one reply only.
            Persistable p = (Persistable) this.waiting.remove(new Integer(code));
            try {
                if (p != null) {
                    p.readData(code, in);
                } else {
                    push(code, in);
                }
            } catch (Exception e) {
                // One frame that cannot be read does not end the connection.
                Game.logError(code, 2, e.toString(), -1);
            }
            // The screen is redrawn after every frame, whether it was read or failed. Waiting
            // requestNow callers are woken to check their code.
            ActionDispatcher.show();
            Game.lock.notifyAll();
        }
    }

    private void push(int code, DataInputStream in) throws Exception {
        switch (code) {
            case TEXT:
                Game.status = Game.readString(in);
                break;
            case CHAT: {
                // A chat push makes its sender the private channel: the id, the label, then the
                // text as detail. Both label and text go on the status line.
                GameState.channel = new ChatMessage(in.readInt(), Game.readString(in));
                GameState.channel.detail = Game.readString(in);
                Game.status = GameState.channel.label + ": " + GameState.channel.detail;
                break;
            }
            case CONFIG: {
                ServerConfig.account = Game.readString(in);
                Game.guildId = in.readInt();
                Game.player.level = in.readByte();
                Game.player.getFaction().id = in.readByte();
                // Bit 0 of the flag byte is guild membership and bit 1 the team setting, so 3 sets
                // both.
                int flags = in.readByte();
                Game.player.inGuild = (flags & 1) != 0;
                Game.player.teamEnabled = (flags & 2) != 0;
                // Each of the ten channels reads its own bit of the short. For example, 0x140 has
                // bits 6 and 8 set, which enables area and guild chat.
                int channels = in.readShort();
                for (int i = 0; i < Game.channelEnabled.length; i++) {
                    Game.channelEnabled[i] = (channels & (1 << i)) != 0;
                }
                break;
            }
            case OPEN: {
                // Layout: short screen id, int parameter, flag byte, UTF extra text, then whatever
                // the screen's readData takes.
                int id = in.readShort();
                Integer param = new Integer(in.readInt());
                int flags = in.readByte();
                String extra = Game.readString(in);
                Object data = param;
                // These screens trade the bag slot the parameter names; 205 edits names[param].
                if (id == 41 || id == 43 || id == 93 || id == 96 || id == 97) {
                    // elementAt throws when the bag has no such slot. receive logs the exception,
                    // and the screen does not open.
                    data = new Object[]{param, PlayerInfo.members.elementAt(param.intValue())};
                } else if (id == 205) {
                    GameState.pending = param;
                }
                Screen screen = ActionDispatcher.openList(GameState.menu, data, id);
                // The flags are set after openList because push clears them for every new screen.
                Game.waitingCode = (flags & 1) != 0;
                Game.extraMode = (flags & 2) != 0;
                // An empty extra text gives no item.
                GameState.extraItem = extra.length() > 0 ? new StringItem(null, extra) : null;
                screen.readData(code, in);
                break;
            }
            case 124:
                Game.readLines(in, Game.pendingList);
                break;
            case 145:
                Game.readLines(in, SkillInventory.items);
                break;
            case 198: {
                // The bag: one row a slot.
                PlayerInfo.members.removeAllElements();
                // The slot count is read unsigned. read() returns -1 at the payload's end, which
                // leaves the bag empty.
                int count = in.read();
                for (int i = 0; i < count; i++) {
                    GuildMember slot = new GuildMember();
                    slot.info = new PlayerInfo();
                    slot.info.id = in.readInt();
                    slot.info.name = Game.readString(in);
                    slot.info.imageId = in.readShort();
                    slot.count = in.readByte();
                    PlayerInfo.members.addElement(slot);
                }
                break;
            }
            default:
                Game.logError(code, 3, "unknown frame", -1);
                break;
        }
    }

    private static void showStatus(String text) {
        Game.status = text;
        GameUI.chatView.refreshView();
    }
}
