/*
 * Runs the main view's screen navigation. open and openList build a Screen over the current one,
 * and push saves the old screen on the stack unless it is the scene. reset pops back and falls to
 * the scene when the stack is empty. Every change ends in show(), which rebuilds the visible lines
 * through fill and lineOf, hands them to GameUI.chatView, and records in GameState.entries which
 * lines hold input fields. select turns a FIRE into the current screen's action, and executeAction
 * sends the typed values of an input screen. GameState.menu is the shared current screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.TextField;

/**
 * Opens and closes screens, keeps the stack of screens under the current one, and turns the
 * current screen into the lines the main screen shows.
 */
public final class ActionDispatcher {
    /** The screen of the NPC chosen on the scene: loaded is Object[]{GuildMenu, its selection}. */
    public static final int NPC = -1;
    /** Game.showDialog's screen: loaded is Object[]{int[]{id, arg, kind}, text}. */
    public static final int DIALOG = -2;
    /** The scene's NPCs, shown when no other screen is open; GameState.menu starts as this. */
    public static final Screen scene = new Screen();
    /** True from showLoading until the next screen or reply. */
    public static boolean loading;
    /**
     * The screens under the current one, oldest last-but-popped first. The scene is never stored
     * here, so an empty stack means Back leads to the scene.
     */
    private static final Vector stack = new Vector();

    /**
     * Opens screen id over the current one. With no data or an Integer its lines come from the
     * server, except on the screens that show one of this client's lists (rowsOf).
     */
    public static void open(int id, Object data) {
        Screen screen = push(GameState.menu, id, data);
        // Screen 139 is a prompt. Its data is Object[]{int[]{x, command}, prompt}. The prompt
        // becomes the first line, and the input line shows the text typed so far. executeAction
        // later sends that text on the command held in the int[].
        if (id == 139) {
            screen.lines.addElement(((Object[]) data)[1]);
            screen.lines.addElement("<\u8f93\u5165\u6587\u5b57" + GameState.text + ">");
        } else if (id == DIALOG) {
            Object[] dialog = (Object[]) data;
            screen.lines = GameUI.chatView.wrap((String) dialog[1]);
            // Kind 1 adds two answer lines after the wrapped text. select counts back from the end
            // of the lines to find them.
            if (((int[]) dialog[0])[2] == 1) {
                screen.lines.addElement("C\u00f3");
                screen.lines.addElement("Kh\u00f4ng");
            }
        } else if ((data == null || data instanceof Integer) && rowsOf(id) == null) {
            Game.net.request(screen, Connection.LINES);
        }
        // The lines show at once. For a server screen they appear when the reply's frame calls
        // show() again.
        show();
    }

    /** Opens screen id showing list over current, and returns it: it is now GameState.menu. */
    public static Screen openList(Screen current, Object list, int id) {
        // Unlike open, this sends no request. The OPEN push reads the screen's lines from the rest
        // of its frame right after this returns.
        Screen screen = push(current, id, list);
        show();
        return screen;
    }

    /**
     * Builds the new screen and records in flags.kind the title of the screen it was opened from.
     * It stores that screen unless it is the scene, then makes the new one current. loading and
     * the code flags are cleared so they never carry over to the new screen.
     */
    private static Screen push(Screen current, int id, Object data) {
        Screen screen = new Screen();
        screen.title = id;
        screen.loaded = data;
        screen.flags.kind = current.title;
        if (current != scene) {
            stack.addElement(current);
        }
        GameState.menu = screen;
        loading = false;
        // The code flags belong to the screen the server opens with them (Connection.OPEN).
        Game.waitingCode = false;
        Game.extraMode = false;
        // Any selection belonged to the old screen's lines.
        GameUI.chatView.clearSelection();
        return screen;
    }

    /** Back one screen; leaving an NPC's screen deactivates the NPC. */
    public static void reset() {
        Screen screen = GameState.menu;
        if (screen == scene) {
            return;
        }
        if (screen.title == NPC) {
            ((GuildMenu) ((Object[]) screen.loaded)[0]).setActive(false);
        }
        // With nothing stored the scene becomes current. Otherwise the last stored screen is
        // popped and becomes current.
        GameState.menu = scene;
        if (!stack.isEmpty()) {
            GameState.menu = (Screen) stack.lastElement();
            stack.removeElementAt(stack.size() - 1);
        }
        GameUI.chatView.clearSelection();
        show();
    }

    /** Forgets the screens under the current one: Back from it goes to the scene. */
    public static void clearStack() {
        stack.removeAllElements();
    }

    /**
     * Empties every typed value and the list of input fields, so the next form starts blank. names
     * and pending are left as they are.
     */
    public static void clearInput() {
        GameState.text = "";
        GameState.note = "";
        GameState.title = "";
        GameState.broadcast = "";
        GameState.account = "";
        GameState.password = "";
        GameState.phone = "";
        GameState.alias = "";
        GameState.captcha = "";
        GameState.serial = "";
        GameState.cardPass = "";
        GameState.oldPassword = "";
        GameState.newPassword = "";
        GameState.confirmPassword = "";
        GameState.messageBody = "";
        GameState.giftNote = "";
        GameState.slots[0] = "";
        GameState.entries.removeAllElements();
    }

    /**
     * Shows the loading state right away. Connection.receive clears the flag on the next frame,
     * and push clears it when a screen opens.
     */
    public static void showLoading() {
        loading = true;
        GameUI.chatView.refreshView();
    }

    /** Sends command id with data and opens its screen: 198 is the bag. */
    public static void dispatch(int id, Object data) {
        // The command goes out before the screen opens, so any LINES request from open follows it
        // on the connection.
        Game.sendCommand(data, id);
        open(id, data);
    }

    /**
     * Sends the values ChatInputForm stored for menuId on command menuId, in the order of the
     * screen's input fields, and shows the current field's value in its input line.
     */
    public static void executeAction(int menuId) {
        // Each case lists the GameState values in the order of that screen's fields. An unknown
        // menuId returns without sending anything.
        String[] values;
        Object payload = null;
        switch (menuId) {
            case 18:
                values = new String[]{GameState.serial, GameState.captcha};
                break;
            case 35:
                values = new String[]{GameState.note};
                break;
            case 103:
                values = new String[]{GameState.note, GameState.giftNote};
                break;
            // The prompt screen sends {x, text} on the command its data carried, not on 139, so
            // menuId is replaced.
            case 139: {
                int[] target = (int[]) ((Object[]) GameState.menu.loaded)[0];
                values = new String[]{GameState.text};
                payload = new Object[]{new Integer(target[0]), GameState.text};
                menuId = target[1];
                break;
            }
            case 152:
                values = new String[]{GameState.title, GameState.broadcast};
                break;
            case 191:
            case 192:
                // Screen 191 has three or four fields, depending on what show() found. With three
                // the phone follows account and password. With four the alias comes before the
                // phone. With any other count, and always on 192, only account and password go.
                if (menuId == 191 && GameState.entries.size() == 3) {
                    values = new String[]{GameState.account, GameState.password, GameState.phone};
                } else if (menuId == 191 && GameState.entries.size() == 4) {
                    values = new String[]{GameState.account, GameState.password, GameState.alias, GameState.phone};
                } else {
                    values = new String[]{GameState.account, GameState.password};
                }
                break;
            case 196:
                values = new String[]{GameState.captcha};
                break;
            case 197:
                values = new String[]{GameState.serial, GameState.cardPass};
                break;
            case 205: {
                // pending holds the index into names that the OPEN push set for screen 205. For
                // example, pending 2 sends Integer 2 and then names[2].
                int slot = ((Integer) GameState.pending).intValue();
                values = new String[]{GameState.names[slot]};
                payload = new Object[]{GameState.pending, GameState.names[slot]};
                break;
            }
            case 208:
                values = new String[]{GameState.oldPassword, GameState.newPassword, GameState.confirmPassword};
                break;
            case 233:
                values = new String[]{GameState.text};
                break;
            case 236:
                values = new String[]{GameState.giftNote};
                break;
            case 237:
                values = new String[]{GameState.messageBody};
                break;
            case 243:
                values = new String[]{GameState.slots[0]};
                break;
            case 245:
                values = new String[]{GameState.newPassword, GameState.confirmPassword};
                break;
            case 246:
                values = new String[]{GameState.oldPassword};
                break;
            default:
                return;
        }
        // A payload built above takes the place of the plain values. A String[] counts as an
        // Object[] in Game.write, so each value goes out as a UTF string in field order.
        Game.sendCommand(payload != null ? payload : values, menuId);
        // Only the line of the field being edited is rewritten. The loop stops at the shorter of
        // the form's items and the values.
        for (int i = 0; i < ChatInputForm.itemIds.length && i < values.length; i++) {
            if (ChatInputForm.itemIds[i] == ChatInputForm.currentItem) {
                int line = ChatInputForm.itemValues[i];
                String old = (String) GameUI.chatView.items.elementAt(line);
                // Only the value inside the field's input tag changes.
                int open = old.indexOf("<\u8f93\u5165");
                // The tag opening that show() searches for is five characters long. open + 5 keeps
                // it, and values[i] replaces whatever stood up to the next '>'.
                String field = old.substring(0, open + 5) + values[i] + old.substring(old.indexOf('>', open));
                GameUI.chatView.items.setElementAt(field, line);
            }
        }
        GameUI.chatView.refreshView();
    }

    /** The main screen's FIRE on line index of the current screen. */
    public static void select(int index) {
        // Holds Game.lock so a frame handled meanwhile cannot swap the current screen or its lines
        // under this code.
        synchronized (Game.lock) {
            Screen screen = GameState.menu;
            // An input line takes the FIRE before anything else. entry[1] is its line and entry[0]
            // its field number, which is passed to the input form.
            for (int i = 0; i < GameState.entries.size(); i++) {
                Object[] entry = (Object[]) GameState.entries.elementAt(i);
                if (((Integer) entry[1]).intValue() == index) {
                    ChatInputForm.prepareInput(((Integer) entry[0]).intValue(), Tribe.inputForm);
                    return;
                }
            }
            // On the scene, index picks from Game.scene.menus, while show() built the lines from
            // Game.scene.records. Both are read by the same position.
            if (screen == scene) {
                if (index < Game.scene.menus.size()) {
                    GuildMenu npc = (GuildMenu) Game.scene.menus.elementAt(index);
                    npc.setActive(true);
                    // The first refresh loads the entries, the second asks for the list they show.
                    npc.refresh();
                    npc.refresh();
                    // The NPC screen keeps the NPC and its selection. fill later lists that NPC's
                    // entries.
                    open(NPC, new Object[]{npc, npc.selection});
                }
            } else if (screen.title == NPC) {
                ((GuildMenu) ((Object[]) screen.loaded)[0]).executeAction(index);
            } else if (screen.title == DIALOG) {
                int[] dialog = (int[]) ((Object[]) screen.loaded)[0];
                // A yes/no dialog closes on its last two lines, yes then no; the others on any line.
                int answer = dialog[2] == 1 ? index - (screen.lines.size() - 2) : 1;
                // For example, a kind-1 dialog with five lines: index 3 gives 0, so the dialog
                // closes and {arg, 1} is sent on command id. Index 4 gives 1 and only closes it.
                // Index 2 gives -1 and nothing happens.
                if (answer >= 0) {
                    reset();
                    if (answer == 0) {
                        Game.sendCommand(new int[]{dialog[1], 1}, dialog[0]);
                    }
                }
            } else if (screen.title == 198 && index < PlayerInfo.members.size()
                    && GameState.pending instanceof ChatInputForm) {
                // A bag slot for the form that asked for one.
                ChatInputForm form = (ChatInputForm) GameState.pending;
                TextField field = form.inputField;
                // The slot goes in as its index in brackets; slot 4 adds "[4]". It is added only
                // if it fits the field's maximum, and the form is shown again either way.
                String tag = "[" + index + "]";
                if (field.size() + tag.length() <= field.getMaxSize()) {
                    field.insert(tag, field.size());
                }
                // Cleared so the waiting form receives one slot only.
                GameState.pending = null;
                reset();
                Game.display.setCurrent(form);
            }
        }
    }

    /** Points the main screen at the current screen's lines and finds their input fields. */
    public static void show() {
        Screen screen = GameState.menu;
        Vector lines = screen.lines;
        // The scene's lines are rebuilt from its records each time. A record with a negative state
        // shows only its name. Otherwise the state follows in brackets, so a name with state 3
        // gives "name (3)".
        if (screen == scene) {
            lines.removeAllElements();
            for (int i = 0; i < Game.scene.records.size(); i++) {
                MenuRecord record = (MenuRecord) Game.scene.records.elementAt(i);
                lines.addElement(record.state < 0 ? record.name : record.name + " (" + record.state + ")");
            }
        } else {
            fill(screen);
        }
        // The view shares the screen's Vector, so later changes to screen.lines show after the
        // next refresh.
        GameUI.chatView.items = lines;
        GameState.entries.removeAllElements();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            if (line.indexOf("<\u8f93\u5165\u6587\u5b57") >= 0 || line.indexOf("<\u8f93\u5165\u6570\u5b57") >= 0) {
                GameState.entries.addElement(new Object[]{new Integer(GameState.entries.size()), new Integer(i)});
            }
        }
        GameUI.chatView.refreshView();
    }

    // The list a screen of this client's own shows, whatever it was opened with.
    private static Vector rowsOf(int id) {
        switch (id) {
            case 95:
                return PlayerInfo.ranking;
            case 144:
                return Game.pendingList;
            case 198:
                return PlayerInfo.members;
            case 221:
                return TrainerMenu.results;
            case 226:
                return SkillInventory.items;
            default:
                return null;
        }
    }

    // Rebuilds the lines of a screen that shows data; the server's lines are kept as they are.
    private static void fill(Screen screen) {
        Object data = screen.loaded;
        Vector rows = rowsOf(screen.title);
        // The rows come from the first match: an NPC's entries, a GuildMenu's messages, or a
        // Vector given as data, before the screen's client list. A GuildAction writes its title
        // and description directly, and they stay unless the screen also has a client list.
        if (screen.title == NPC) {
            rows = ((GuildMenu) ((Object[]) data)[0]).entries;
        } else if (data instanceof GuildMenu) {
            rows = ((GuildMenu) data).messages;
        } else if (data instanceof Vector) {
            rows = (Vector) data;
        } else if (data instanceof GuildAction) {
            screen.lines.removeAllElements();
            screen.lines.addElement(((GuildAction) data).title);
            screen.lines.addElement(((GuildAction) data).description);
        }
        // With no list to show, the lines stay as the server reply or open() left them.
        if (rows == null) {
            return;
        }
        screen.lines.removeAllElements();
        for (int i = 0; i < rows.size(); i++) {
            screen.lines.addElement(lineOf(rows.elementAt(i), screen.title));
        }
    }

    private static String lineOf(Object row, int id) {
        // The screen id picks the columns of a GuildMember row. The bag (198) shows name and
        // count, as in "name x3". Screen 95 shows level and score. Any other screen shows level
        // and price, as in "name Lv5 100".
        if (row instanceof GuildMember) {
            GuildMember member = (GuildMember) row;
            return member.info.name + (id == 198 ? " x" + member.count
                    : " Lv" + member.info.level + " " + (id == 95 ? member.info.score : member.info.price));
        } else if (row instanceof GuildAction) {
            return ((GuildAction) row).title;
        } else if (row instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) row;
            return message.detail == null ? message.label : message.label + " " + message.detail;
        } else if (row instanceof Object[]) {
            Object[] parts = (Object[]) row;
            // An NPC's entry (its code, and for code 0 the action) or a notice line.
            if (parts[0] instanceof Byte) {
                int code = ((Byte) parts[0]).byteValue();
                if (parts.length == 1) {
                    return GuildMenu.getActionName(code);
                }
                // A lone code is named by GuildMenu.getActionName. Code 0 shows the label text of
                // the action in parts[1]. Any other code renders parts[1] as a row in turn.
                return code == 0 ? ((GuildAction) parts[1]).label.getText() : lineOf(parts[1], id);
            }
            // Any other array is joined with single spaces, so {"a", 3} gives "a 3".
            StringBuffer line = new StringBuffer();
            for (int i = 0; i < parts.length; i++) {
                line.append(i > 0 ? " " : "").append(parts[i]);
            }
            return line.toString();
        }
        // Anything else, null included, shows as String.valueOf renders it.
        return String.valueOf(row);
    }
}
