/*
 * Builds and runs one guild menu node. loadEntries fills entries with one-element Object[] rows,
 * each holding a Byte action code chosen from the absolute value of type. When type is negative it
 * also asks the server (request 41) for GuildAction rows, which readData appends and updateState
 * folds into state. executeAction sends a chosen code to a dialog, a screen or a server command,
 * and getActionName gives the label for a code. The per-node selection list is shared through the
 * static cacheByKey under itemKey, and setActive(true) drops that entry and the loaded flag so the
 * next load starts over.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GuildMenu implements Persistable {
    /**
     * Key under which cacheByKey stores this node's selection list. writeData sends it for every
     * request type except 50, and executeAction case 78 builds a notice node with the key -2.
     */
    public short itemKey;
    public String title;
    /**
     * The absolute value picks the entry codes in loadEntries and the request in refresh. A
     * negative value also makes loadEntries send request 41.
     */
    public byte type;
    public byte group;
    /**
     * Copied into both value and maxValue of the MenuRecord by buildRecord.
     */
    public int flags;
    public byte priority;
    public byte rank;
    /**
     * Makes loadEntries run once until setActive(true) clears it. While it is false, refresh does
     * the full load instead of the cache check.
     */
    public boolean loaded;
    /**
     * -1 until updateState finds a matching status, then 0, 1 or 2. setState and updateState copy
     * it into menuRecord.state.
     */
    public byte state = -1;
    /**
     * Each element is an Object[] whose first item is a Byte action code. Rows with code 0 come
     * from request 41 and also hold a GuildAction at index 1.
     */
    public Vector entries;
    public static Image[] icons;
    public static Image[] largeIcons;
    /**
     * Indexed by code - 67, for codes 67 and 68.
     */
    public static final String[] menuLabels = {"\u82f1\u96c4\u699c", "Danh s\u00e1ch \u0111en"};
    /**
     * Indexed by code - 21, for codes 21 to 25.
     */
    public static final String[] actionNames = {"Tho\u00e1t kh\u1ecfi b\u0103ng \u0111\u1ea3ng",
            "Gi\u1ea3i th\u1ec3 c\u00e1c b\u0103ng \u0111\u1ea3ng", "B\u1ed9 N\u00e2ng c\u1ea5p", "\u6350\u732e2\u5343",
            "\u6350\u732e1\u4e07"};
    /**
     * Indexed by code - 40, for codes 40 to 46.
     */
    public static final String[] marriageActions = {"Hayashi", "\u0110\u0103ng k\u00ed k\u1ebft h\u00f4n",
            "\u0110\u01a1n xin ly h\u00f4n", "\u0110\u00e1m c\u01b0\u1edbi", "Bridewealth nhi\u1ec7m v\u1ee5",
            "Nhi\u1ec7m v\u1ee5 th\u1ea7n \u00e1i t\u00ecnh", "Nhi\u1ec7m v\u1ee5 nh\u00e2n ch\u1ee9ng"};
    /**
     * Eleven labels, indexed by code - 84, for codes 84 to 94. executeAction sends the same offset
     * to screen 158.
     */
    public static final String[] skillNames = {"Ch\u1ea5t li\u1ec7u t\u1ed5ng h\u1ee3p", "Khoan thi\u1ebft b\u1ecb",
            "Kh\u1ea3m Thi\u1ebft b\u1ecb", "B\u1ecf ng\u1ecdc", "T\u0103ng c\u01b0\u1eddng thi\u1ebft b\u1ecb",
            "T\u1ed5ng h\u1ee3p, \u0111\u00e1 qu\u00fd", "N\u00e2ng c\u1ea5p trang thi\u1ebft b\u1ecb",
            "Tinh ch\u1ec9nh thi\u1ebft b\u1ecb", "Th\u00e1o d\u1ee1 thi\u1ebft b\u1ecb", "s\u1eeda ch\u1eefa",
            "S\u1eeda ch\u1eefa \u0111\u1eb7c bi\u1ec7t"};
    /**
     * List fetched for this node. Its element type depends on the reply that filled it:
     * GuildAction (34), RewardEntry (26), GuildMember (52), Object[] rows (83) or ChatMessage
     * (121).
     */
    public Vector selection;
    /**
     * Filled only by readData case 104, as [Byte 104, ChatMessage] pairs. executeAction case 104
     * asks for it only while it is empty.
     */
    public Vector messages = new Vector();
    public static Vector pending = new Vector();
    public static ObjectCache smallCache = new ObjectCache(16);
    /**
     * Maps a Short itemKey to a selection Vector. Nodes with equal keys therefore share one list,
     * and a list fetched once is reused by later loads.
     */
    public static ObjectCache cacheByKey = new ObjectCache(32);
    public static ObjectCache tempCache = new ObjectCache(16);
    /**
     * Eight labels, indexed by code - 2, for codes 2 to 9, or by faction id - 2 in getActionName.
     */
    public static final String[] schoolNames = {"Thi\u1ebfu L\u00e2m", "Th\u00e0nh T\u01b0\u01a1ng D\u01b0\u01a1ng",
            "L\u00e0ng Qingfeng", "M\u1ed9 Dung gia", "M\u1edbi s\u1ef1 nghi\u1ec7p", "M\u1edbi s\u1ef1 nghi\u1ec7p",
            "M\u1edbi s\u1ef1 nghi\u1ec7p", "M\u1edbi s\u1ef1 nghi\u1ec7p"};
    /**
     * Created only by buildRecord. setState and updateState write to it, so buildRecord must run
     * before them.
     */
    public MenuRecord menuRecord;

    /**
     * Replaces any earlier record with a fresh one on each call. The record's own appearance field
     * is passed to setup before name, value and rank are filled in.
     */
    public final void buildRecord(RenderContext context) {
        this.menuRecord = new MenuRecord();
        RecordWriter.init(this.menuRecord, 2, this.itemKey, this.group);
        this.menuRecord.name = this.title;
        RecordWriter.setup(this.menuRecord, this.rank, this.priority, this.menuRecord.appearance, context);
        this.menuRecord.value = this.flags;
        this.menuRecord.maxValue = this.flags;
        this.menuRecord.rank = this.rank;
        this.menuRecord.priority = this.priority;
    }

    /**
     * Builds the entry list at most once per activation. Example: type -28 gives code 28, so the
     * rows are 28, 27, 26, 87, 92, 104, plus 57 if the account is short. Request 41 is then sent
     * because type is negative.
     */
    public final void loadEntries() {
        if (this.loaded) {
            return;
        }
        // Set before anything is built, so later calls return at once.
        this.loaded = true;
        if (this.entries == null) {
            this.entries = new Vector(16);
        } else {
            // Clears the existing Vector instead of replacing it, so anything holding this
            // reference sees the rebuilt list.
            this.entries.removeAllElements();
        }
        // Code 10 skips both the cache lookup and every code-specific row, leaving only 104 and
        // possibly 57.
        byte code = (byte) GameUI.abs(this.type);
        if (code != 10)
        {
            // Picks up a list cached earlier under the same itemKey without sending a new request.
            this.selection = (Vector) cacheByKey.get(new Short(this.itemKey));
            switch (code)
            {
                // Code 104 returns before the shared tail, so such a node gets this single row: no
                // 57 row and no request 41, even when type is negative.
                case 104:
                    this.entries.addElement(new Object[]{new Byte((byte) 104)});
                    return;
                default:
                    // Every other code puts its own code first, so the top row runs the node's own
                    // action.
                    this.entries.addElement(new Object[]{new Byte(code)});
                    if (code == 20) {
                        this.entries.addElement(new Object[]{new Byte((byte) 66)});
                        this.entries.addElement(new Object[]{new Byte((byte) 23)});
                        this.entries.addElement(new Object[]{new Byte((byte) 33)});
                        this.entries.addElement(new Object[]{new Byte((byte) 24)});
                        this.entries.addElement(new Object[]{new Byte((byte) 25)});
                        this.entries.addElement(new Object[]{new Byte((byte) 38)});
                        this.entries.addElement(new Object[]{new Byte((byte) 81)});
                        this.entries.addElement(new Object[]{new Byte((byte) 21)});
                        this.entries.addElement(new Object[]{new Byte((byte) 22)});
                    }
                    if (code >= 26 && code <= 32)
                    {
                        // up to two lower forging levels, not below 26
                        int stop = code - 3;
                        // For 28 this adds 27 then 26, for 27 only 26, and for 26 nothing, because
                        // stop is code - 3.
                        for (int level = code - 1; level > stop && level >= 26; level--)
                        {
                            this.entries.addElement(new Object[]{new Byte((byte) level)});
                        }
                        // 87 and 92 follow the lower levels for each code from 26 to 32.
                        this.entries.addElement(new Object[]{new Byte((byte) 87)});
                        this.entries.addElement(new Object[]{new Byte((byte) 92)});
                    } else if (code == 81) {
                        this.entries.addElement(new Object[]{new Byte((byte) 95)});
                        this.entries.addElement(new Object[]{new Byte((byte) 97)});
                        this.entries.addElement(new Object[]{new Byte((byte) 98)});
                        this.entries.addElement(new Object[]{new Byte((byte) 82)});
                        this.entries.addElement(new Object[]{new Byte((byte) 74)});
                        this.entries.addElement(new Object[]{new Byte((byte) 76)});
                    } else if (code == 82) {
                        this.entries.addElement(new Object[]{new Byte((byte) 73)});
                        this.entries.addElement(new Object[]{new Byte((byte) 74)});
                        this.entries.addElement(new Object[]{new Byte((byte) 75)});
                    } else if (code == 80) {
                        this.entries.addElement(new Object[]{new Byte((byte) 36)});
                        this.entries.addElement(new Object[]{new Byte((byte) 37)});
                        this.entries.addElement(new Object[]{new Byte((byte) 56)});
                        this.entries.addElement(new Object[]{new Byte((byte) 35)});
                    } else if (code == 40) {
                        this.entries.addElement(new Object[]{new Byte((byte) 39)});
                        this.entries.addElement(new Object[]{new Byte((byte) 60)});
                        this.entries.addElement(new Object[]{new Byte((byte) 61)});
                        this.entries.addElement(new Object[]{new Byte((byte) 62)});
                        this.entries.addElement(new Object[]{new Byte((byte) 63)});
                        this.entries.addElement(new Object[]{new Byte((byte) 64)});
                    } else if (code == 48) {
                        this.entries.addElement(new Object[]{new Byte((byte) 49)});
                        this.entries.addElement(new Object[]{new Byte((byte) 65)});
                    } else if (code == 41) {
                        this.entries.addElement(new Object[]{new Byte((byte) 43)});
                        this.entries.addElement(new Object[]{new Byte((byte) 44)});
                        this.entries.addElement(new Object[]{new Byte((byte) 45)});
                        this.entries.addElement(new Object[]{new Byte((byte) 46)});
                        this.entries.addElement(new Object[]{new Byte((byte) 42)});
                    } else if (code == 53) {
                        this.entries.addElement(new Object[]{new Byte((byte) 54)});
                        this.entries.addElement(new Object[]{new Byte((byte) 100)});
                        this.entries.addElement(new Object[]{new Byte((byte) 71)});
                        this.entries.addElement(new Object[]{new Byte((byte) 72)});
                        this.entries.addElement(new Object[]{new Byte((byte) 105)});
                        this.entries.addElement(new Object[]{new Byte((byte) 106)});
                        this.entries.addElement(new Object[]{new Byte((byte) 107)});
                    } else if (code == 55) {
                        this.entries.addElement(new Object[]{new Byte((byte) 71)});
                        this.entries.addElement(new Object[]{new Byte((byte) 72)});
                    } else if (code == 56) {
                        this.entries.addElement(new Object[]{new Byte((byte) 78)});
                        this.entries.addElement(new Object[]{new Byte((byte) 36)});
                        this.entries.addElement(new Object[]{new Byte((byte) 37)});
                    } else if (code == 58) {
                        this.entries.addElement(new Object[]{new Byte((byte) 59)});
                        this.entries.addElement(new Object[]{new Byte((byte) 70)});
                    } else if (code == 67) {
                        this.entries.addElement(new Object[]{new Byte((byte) 68)});
                        this.entries.addElement(new Object[]{new Byte((byte) 69)});
                        this.entries.addElement(new Object[]{new Byte((byte) 77)});
                        this.entries.addElement(new Object[]{new Byte((byte) 74)});
                    } else if (code == 84) {
                        this.entries.addElement(new Object[]{new Byte((byte) 85)});
                        this.entries.addElement(new Object[]{new Byte((byte) 86)});
                        this.entries.addElement(new Object[]{new Byte((byte) 88)});
                        this.entries.addElement(new Object[]{new Byte((byte) 89)});
                        this.entries.addElement(new Object[]{new Byte((byte) 90)});
                        this.entries.addElement(new Object[]{new Byte((byte) 91)});
                    } else if (code == 79) {
                        this.entries.addElement(new Object[]{new Byte((byte) 120)});
                    } else if (code == 99) {
                        this.entries.addElement(new Object[]{new Byte((byte) 74)});
                    } else if (code == 93) {
                        this.entries.addElement(new Object[]{new Byte((byte) 94)});
                        this.entries.addElement(new Object[]{new Byte((byte) 101)});
                    }
                    break;
            }
        }
        // Every code except 104 ends up here, either through the break or, for code 10, by
        // skipping the branch.
        this.entries.addElement(new Object[]{new Byte((byte) 104)});

        // Row 57 is added only while ServerConfig.account has fewer than three characters.
        if (ServerConfig.account.length() < 3) {
            this.entries.addElement(new Object[]{new Byte((byte) 57)});
        }

        // The reply to request 41 arrives in readData case 41. That case appends GuildAction rows
        // after the rows built above and then calls updateState.
        if (this.type < 0) {
            Game.net.request(this, 41);
        }
    }

    /**
     * On the first call this does the full load. After that it only fetches the selection list
     * again when the cache holds nothing, or an empty list, for itemKey. Example: code 47 with
     * nothing cached stores a new empty Vector under itemKey and sends request 34, and readData
     * case 34 then fills that same Vector.
     */
    public final void refresh() {
        if (!loaded) {
            loadEntries();
            return;
        }
        byte code = (byte) Math.abs(type);
        if (code != 10) {
            selection = (Vector) cacheByKey.get(new Short(this.itemKey));
            // A non-empty cached list blocks any new request, so its contents stay until
            // setActive(true) removes the cache entry.
            if (selection == null || selection.size() == 0) {
                byte actionType = -1;

                // request code for the list this entry shows
                switch (code) {
                    case 20:
                    case 47:
                        actionType = 34;
                        break;
                    case 50:
                    case 52:
                    case 83:
                    case 104:
                        // These codes use their own value as the request type, so the reply lands
                        // in the matching readData case. Case 104 fills messages rather than
                        // selection.
                        actionType = code;
                        break;
                    case 119:
                        // Code 119 sends request 121, whose reply rebuilds selection as
                        // ChatMessage objects.
                        actionType = 121;
                        break;
                    default:
                        break;
                }

                if (actionType != -1) {
                    if (selection == null) {
                        selection = new Vector();
                    }
                    // The Vector is cached and kept in selection before the request is sent.
                    // readData cases 34 and 83 use selection without a null check, and they fill
                    // the same object that cacheByKey returns.
                    cacheByKey.put(new Short(this.itemKey), selection);
                    Game.net.request(this, actionType);
                }
            }
        }
    }

    /**
     * Keeps the field and the record in step. menuRecord must already exist.
     */
    public final void setState(byte state) {
        this.menuRecord.state = state;
        this.state = state;
    }

    /**
     * Looks only at code 0 rows. Status 2 ends the scan with state 2. Any of 0, 3, 6 or 7 sets 0,
     * and that beats 1 in either order. Status 1, 8 or 10 sets 1 only when nothing was set before.
     * Example: statuses [1, 3] give 1, then 0, so the result is 0; [3, 1] give 0 and the 1 is
     * skipped. Any other status is ignored, and with no matches the result is -1.
     */
    public final void updateState() {
        int result = -1;
        if (this.entries == null) {
            return;
        }
        int count = this.entries.size();
        if (count == 0) {
            this.state = -1;
        }
        for (int idx = 0; idx < count; idx++) {
            Object[] entry = (Object[]) this.entries.elementAt(idx);
            byte actionType = ((Byte) entry[0]).byteValue();
            if (actionType != 0) continue;

            GuildAction action = (GuildAction) entry[1];
            // Returns at once, so later rows cannot lower the state from 2.
            if (action.status == 2) {
                this.state = 2;
                menuRecord.state = 2;
                return;
            } else if (action.status == 3 || action.status == 0 || action.status == 6 || action.status == 7) {
                result = 0;
            } else if (action.status == 1 || action.status == 8 || action.status == 10) {
                // Keeps an earlier 0 or 1 rather than setting 1 over it.
                if (result != -1) continue;
                result = 1;
            }
        }
        this.state = (byte) result;
        menuRecord.state = (byte) result;
    }

    /**
     * Runs the action in entries[selectedIdx]. It returns false only when the list is empty; every
     * other code, known or unknown, returns true. sendCommand(null, 0) is issued on every call
     * before the empty check. selectedIdx must be inside the list, or elementAt throws.
     */
    @SuppressWarnings("deprecation")
    public final boolean executeAction(int selectedIdx) {
        Game.sendCommand(null, 0);

        if (entries.size() <= 0) {
            return false;
        }

        Object[] entryData = (Object[]) entries.elementAt(selectedIdx);
        byte action = ((Byte) entryData[0]).byteValue();
        switch (action) {
            case 0: {
                // Code 0 rows come from request 41. Screen 23 opens for the action, and an action
                // with status 2 is then updated with 1 and this node's itemKey.
                GuildAction guildAction = (GuildAction) entryData[1];
                ActionDispatcher.open(23, guildAction);
                if (guildAction.status == 2) {
                    GuildAction.update(guildAction, 1, this.itemKey);
                }
                return true;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Acts only while the faction id is below 2. It stores the negated code as the
                // pending choice (code 4 becomes -4) and asks for confirmation naming
                // schoolNames[2]. Otherwise nothing happens, but the call still returns true.
                if (Game.player.getFaction().id < 2) {
                    Game.player.getFaction().id = (byte) -action;
                    Game.showDialog(58, -1, new StringBuffer().append("\u53ea\u80fd\u5b66\u4e60\u4e00\u4e2a\u95e8\u6d3e\u6b66\u529f\uff01\u4f60\u613f\u610f\u5b66\u4e60<\u989c\u827240f651>").append(schoolNames[action - 2]).append("<\u989c\u8272ffffff>\u6b66\u529f\u5417?").toString(), 1);
                }
                return true;
            case 20:
                GameState.text = "";
                ActionDispatcher.open(139, new Object[]{new int[]{-20, 29}, "T\u00ean guild:"});
                return true;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                // Dialog 33 gets action - 20, so codes 21 to 25 map to 1 to 5. Case 33 uses 6 on
                // the same dialog.
                Game.showDialog(33, action - 20, new StringBuffer().append("B\u1ea1n").append(actionNames[action - 21]).append(" \u5417\uff1f").toString(), 1);
                return true;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32: {
                TrainerMenu trainer = new TrainerMenu();
                // Level is 15 + (action - 26) * 10: 26 gives 15, 28 gives 35 and 32 gives 75,
                // matching the labels from getActionName.
                trainer.level = (byte) (15 + (action - 26) * 10);
                // Shared results are cleared before the immediate request, so screen 221 shows
                // only this reply.
                TrainerMenu.results.removeAllElements();
                Game.net.requestNow(trainer, 130);
                ActionDispatcher.open(221, null);
                return true;
            }
            case 33:
                Game.showDialog(33, 6, "B\u1ea1n mu\u1ed1n \u0111\u1ea7u h\u00e0ng?", 1);
                return true;
            case 35:
                ActionDispatcher.open(136, null);
                return true;
            case 36:
                ActionDispatcher.clearStack();
                ActionDispatcher.clearInput();
                ActionDispatcher.open(18, null);
                return true;
            case 37:
                ActionDispatcher.clearStack();
                ActionDispatcher.clearInput();
                ActionDispatcher.open(103, null);
                return true;
            case 38:
                SkillInventory.items.removeAllElements();
                Game.sendCommand(null, 145);
                ActionDispatcher.open(226, null);
                return true;
            case 39:
                Game.showDialog(27, 10, "B\u1ea1n c\u00f3 mu\u1ed1n n\u00e2ng c\u1ea5p t\u1ed5ng th\u1ec3?", 1);
                return true;
            case 40:
                // Code 40 is refused above player level 10. At level 10 or below it goes on to the
                // guild check and then the confirmation.
                if (Game.player.level > 10) {
                    Game.showDialog(-1, 1, "\u62dc\u5e08\u7b49\u7ea7\u5fc5\u987b\u5c0f\u4e8e10\u7ea7!", -1);
                    return true;
                }
                // fall through: guild membership is required
            case 41:
            case 44:
            case 45:
            case 46:
                // Codes 40, 41, 44, 45 and 46 need ServerConfig.self.inGuild. Code 42 goes
                // straight to the confirmation, and 43 sends at once.
                if (!ServerConfig.self.inGuild) {
                    Game.showDialog(-1, 1, new StringBuffer().append("V\u00e0o guild \u0111\u1ec3 \u0111\u01b0\u1ee3c").append(marriageActions[action - 40]).toString(), -1);
                    return true;
                }
                // fall through: ask for confirmation
            case 42:
                // Dialog 27 gets action - 37, so codes 40 to 46 map to 3 to 9. Case 39 uses 10 on
                // the same dialog.
                Game.showDialog(27, action - 37, new StringBuffer().append("B\u1ea1n c\u00f3 mu\u1ed1n").append(marriageActions[action - 40]).append(" \u5417\uff1f").toString(), 1);
                return true;
            case 43:
                // Sends {6, 1} on command 27 without a dialog. 6 is the index dialog 27 would have
                // used for this code.
                Game.sendCommand(new int[]{action - 37, 1}, 27);
                return true;
            case 47:
            case 66:
                // Codes 47 and 66 open screen 147 only once selection exists. readData case 34
                // later swaps that screen's list in place.
                if (selection == null) {
                    return true;
                }
                ActionDispatcher.open(147, selection);
                return true;
            case 48:
                Game.sendCommand(new Object[]{new Integer(-3), "gmsc"}, 138);
                return true;
            case 49:
                Game.sendCommand(new Object[]{new Integer(-3), "gmcj"}, 138);
                return true;
            case 50:
                ActionDispatcher.open(95, null);
                // A 50 ms pause after the screen opens. Any exception from sleep is ignored.
                try {
                    Thread.sleep(50L);
                } catch (Exception e) {
                }
                return true;
            case 52:
                if (selection == null) {
                    return true;
                }
                // Each member gets status 99, the same value readData case 52 sets, before the
                // list is shown.
                for (int i = 0; i < selection.size(); i++) {
                    GuildMember member = (GuildMember) selection.elementAt(i);
                    member.status = 99;
                }
                GameState.menu = ActionDispatcher.openList(GameState.menu, selection, 125);
                return true;
            case 53:
            case 54:
                // Code 53 sends 0 and 54 sends 1 on command 139. Case 105 sends 2 on the same
                // command.
                Game.sendCommand(new Integer(action - 53), 139);
                return true;
            case 55:
                Game.sendCommand(new Integer(6), 99);
                ActionDispatcher.open(17, null);
                return true;
            case 56:
                Game.sendCommand(null, 111);
                ActionDispatcher.open(126, null);
                return true;
            case 58:
                GameState.text = "";
                ActionDispatcher.open(139, new Object[]{new int[]{-3, 138}, "\u8f93\u5165\u63a8\u8350\u4eba\u7f16\u53f7\uff1a"});
                return true;
            case 59:
                Game.sendCommand(new Object[]{new Integer(-3), "gmb"}, 138);
                return true;
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
                // Codes 60 to 65 send bytes 0 to 5 on command 57.
                Game.sendCommand(new Byte((byte) (action - 60)), 57);
                return true;
            case 67:
            case 68:
                // Code 67 opens screen 145 with 7, and 68 opens 146 with 8.
                ActionDispatcher.open(145 + (action - 67), new Integer(action - 67 + 7));
                return true;
            case 69:
                ActionDispatcher.open(30, null);
                return true;
            case 70:
                Game.sendCommand(new Object[]{new Integer(-3), "gmr"}, 138);
                return true;
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
                // Codes 71 to 76 send bytes 1 to 6 on command 122. Case 107 sends 7.
                Game.sendCommand(new Byte((byte) (action - 70)), 122);
                return true;
            case 77:
                Game.sendCommand(new int[]{4, 0}, 117);
                return true;
            case 78: {
                // Builds a separate node for notices. Because loaded is true, refresh skips
                // loadEntries and goes to the cache check. With key -2 and code 104 that sends
                // request 104, whose reply fills this new node's messages.
                GuildMenu notices = new GuildMenu();
                notices.itemKey = -2;
                notices.title = "Th\u00f4ng tin Th\u00f4ng b\u00e1o";
                notices.type = 104;
                notices.priority = -100;
                notices.loaded = true;
                notices.refresh();
                ActionDispatcher.open(148, notices);
                return true;
            }
            case 79:
                Game.sendCommand(new int[]{-1, 0, 0}, 135);
                ActionDispatcher.showLoading();
                return true;
            case 80:
                ActionDispatcher.open(135, null);
                Game.sendCommand(null, 89);
                return true;
            case 81:
                Game.listOffset = 0;
                GameState.text = "";
                ActionDispatcher.open(139, new Object[]{new int[]{-30, 38}, "T\u00ean guild:"});
                return true;
            case 82:
                Game.sendCommand(new Integer(0), 87);
                return true;
            case 83:
                // Assumes the current menu's loaded field holds an Object[], and passes its second
                // item to screen 210.
                ActionDispatcher.open(210, ((Object[]) GameState.menu.loaded)[1]);
                return true;
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
                // Codes 84 to 94 send 0 to 10, the same offset used for skillNames.
                ActionDispatcher.open(158, new Integer(action - 84));
                return true;
            case 95:
            case 97:
            case 98:
                // Command is 140 + action - 95: 95 gives 140, 97 gives 142 and 98 gives 143. Only
                // 97 also opens screen 238.
                Game.sendCommand(new Short(Game.sceneId), 140 + action - 95);
                if (action == 97) {
                    ActionDispatcher.open(238, null);
                }
                return true;
            case 99:
                Game.sendCommand(new Short(this.itemKey), 144);
                return true;
            case 100:
                Game.sendCommand(new Integer(5), 99);
                ActionDispatcher.open(137, null);
                return true;
            case 101:
                Game.showDialog(1248, -1, "S\u1eeda ch\u1eefa t\u1ea5t c\u1ea3 c\u00e1c thi\u1ebft b\u1ecb b\u1ea1n \u0111ang m\u1eb7c?", 1);
                return true;
            case 104:
                // Messages are requested immediately, and only while the list is empty. Screen 138
                // receives this node in either case.
                if (this.messages.isEmpty()) {
                    Game.net.requestNow(this, 104);
                }
                ActionDispatcher.open(138, this);
                return true;
            case 105:
                Game.sendCommand(new Integer(2), 139);
                return true;
            case 106:
                Game.sendCommand(new Integer(7), 99);
                ActionDispatcher.open(17, null);
                return true;
            case 107:
                Game.sendCommand(new Byte((byte) 7), 122);
                return true;
            case 119:
                if (this.selection == null) return true;
                ActionDispatcher.open(141, this.selection);
                return true;
            case 120:
                ActionDispatcher.open(144, null);
                // The pending list and the chat view selection are cleared and the view refreshed
                // before command 124 is sent.
                Game.pendingList.removeAllElements();
                GameUI.chatView.clearSelection();
                GameUI.chatView.refreshView();
                Game.sendCommand(null, 124);
                return true;
            default:
                return true;
        }
    }

    /**
     * Returns "" for codes without a name. The switch uses abs(code), but the array lookups use
     * code itself, so those codes must be passed positive.
     */
    public static String getActionName(int code) {
        String actionName = "";
        switch ((byte) GameUI.abs(code)) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Below faction id 2 the label names the school for this code. Otherwise it names
                // the school already joined, through faction id - 2, which must be 2 to 9.
                actionName = Game.player.getFaction().id < 2 ? new StringBuffer().append("H\u1ecdc").append(schoolNames[code - 2]).append("V\u0169 C\u00f4ng").toString() : new StringBuffer().append("B\u1ea1n ph\u1ea3i h\u1ecdc").append(schoolNames[Game.player.getFaction().id - 2]).append("C\u00e1c v\u00f5 thu\u1eadt!").toString();
                break;
            case 20:
                actionName = "T\u1ea1o guild";
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                actionName = actionNames[code - 21];
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                // The level shown is 15 + (code - 26) * 10, so 30 gives 55, the same formula
                // executeAction uses for the trainer level.
                actionName = new StringBuffer().append(15 + (code - 26) * 10).append("C\u1ea5p trang thi\u1ebft b\u1ecb x\u00e2y d\u1ef1ng").toString();
                break;
            case 33:
                actionName = "\u4e0a\u7f34\u4ee4\u724c";
                break;
            case 35:
                actionName = "Danh s\u00e1ch";
                break;
            case 36:
                actionName = "T\u00ecm \u0110\u1ea5u gi\u00e1";
                break;
            case 37:
                actionName = "\u0110\u1ea5u gi\u00e1";
                break;
            case 38:
                actionName = "Danh s\u00e1ch li\u00ean minh";
                break;
            case 39:
                actionName = "N\u00e2ng c\u1ea5p tr\u00ecnh \u0111\u1ed9 Th\u1ea1c";
                break;
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                actionName = marriageActions[code - 40];
                break;
            case 47:
                actionName = "Nhi\u1ec7m v\u1ee5 ch\u1ea1y v\u00f2ng";
                break;
            case 48:
                actionName = "Ch\u1ec9 th\u1ecb ch\u00fa r\u1ec3";
                break;
            case 49:
                actionName = "C\u00f4 d\u00e2u Ch\u1ec9 th\u1ecb";
                break;
            case 50:
                actionName = "T\u00ecm truy c\u1eadp";
                break;
            case 52:
                actionName = "Kinh doanh h\u00e0ng ho\u00e1";
                break;
            case 53:
                actionName = "\u0110\u00e0n \u00f4ng Pai Challenge";
                break;
            case 54:
                actionName = "\u0110\u1ea5u v\u00f5 \u0111\u1ec1 c\u1ea1nh tranh cho quy\u1ec1n b\u00e1 ch\u1ee7";
                break;
            case 55:
                actionName = "Current Points";
                break;
            case 56:
                actionName = "\u0110\u1ed3 C\u1ed5";
                break;
            case 57:
                actionName = "Mi\u1ec5n ph\u00ed \u0111\u0103ng k\u00fd";
                break;
            case 58:
                actionName = "Gi\u1edbi thi\u1ec7u b\u1edfi nh\u1eefng thi\u1ebft k\u1ebf";
                break;
            case 59:
                actionName = "Nh\u1eadn s\u1ed1 c\u1ee7a b\u1ea1n";
                break;
            case 60:
                actionName = "Gi\u1ea3i th\u01b0\u1edfng Show";
                break;
            case 61:
                actionName = "gi\u1ea3i th\u01b0\u1edfng s\u1eafc \u0111\u1eb9p";
                break;
            case 62:
                actionName = "\u7ecf\u9a8c\u5956\u52b1";
                break;
            case 63:
                actionName = "20\u7ea7\u5956\u52b1";
                break;
            case 64:
                actionName = "30\u7ea7\u5956\u52b1";
                break;
            case 65:
                actionName = "Trao \u0111\u1ed5i H\u1ea1nh ph\u00fac";
                break;
            case 66:
                actionName = "Top nhi\u1ec7m v\u1ee5";
                break;
            case 67:
            case 68:
                actionName = menuLabels[code - 67];
                break;
            case 69:
                actionName = "Danh s\u00e1ch \u0111\u1ed1i ph\u01b0\u01a1ng";
                break;
            case 70:
                actionName = "B\u00e1o c\u00e1o c\u1ea5p";
                break;
            case 71:
                actionName = "Gi\u1ea3i th\u00e1ch th\u1ee9c";
                break;
            case 72:
                actionName = "Gi\u1ea3i th\u01b0\u1edfng C\u00fap quy\u1ec1n v\u00f4 \u0111\u1ed1i";
                break;
            case 73:
                actionName = "T\u1ed1p chi\u1ebfn tranh gi\u1ea3i th\u01b0\u1edfng";
                break;
            case 74:
                actionName = "Cu\u1ed9c v\u00e2y h\u00e3m tranh gi\u1ea3i th\u01b0\u1edfng";
                break;
            case 75:
                actionName = "Ti\u00eau \u0111\u1ec1 n\u00e2ng c\u1ea5p";
                break;
            case 76:
                actionName = "Gi\u1ea3i th\u01b0\u1edfng h\u00e0ng ng\u00e0y cho ch\u1ee7 th\u00e0nh";
                break;
            case 77:
                actionName = "R\u1eeda m\u1ed9t m\u00e0u \u0111\u1ecf v\u00e0 m\u00e0u xanh";
                break;
            case 78:
                actionName = "Th\u00f4ng tin Th\u00f4ng b\u00e1o";
                break;
            case 79:
                actionName = "\u667a\u529b\u95ee\u7b54";
                break;
            case 80:
                actionName = "Xem th\u00f4ng c\u00e1o";
                break;
            case 81:
                actionName = "T\u00ecm ki\u1ebfm guild";
                break;
            case 82:
                actionName = "Chu\u1ea9n b\u1ecb chi\u1ebfn";
                break;
            case 83:
                actionName = "Ch\u1edf \u0111\u1ebfn";
                break;
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
                actionName = skillNames[code - 84];
                break;
            case 95:
                actionName = "Cu\u1ed9c v\u00e2y h\u00e3m \u0110\u01a1n";
                break;
            case 97:
                actionName = "Th\u00f4ng tin Cu\u1ed9c v\u00e2y h\u00e3m";
                break;
            case 98:
                actionName = "M\u1edd Cu\u1ed9c v\u00e2y h\u00e3m";
                break;
            case 99:
                actionName = "\u4e0a\u7f34\u4ee4\u724c";
                break;
            case 100:
                actionName = "V\u1ecb tr\u00ed master";
                break;
            case 101:
                actionName = "Ch\u1eefa tr\u1ecb to\u00e0n th\u00e2n";
                break;
            case 104:
                actionName = "Tr\u00f2 truy\u1ec7n";
                break;
            case 105:
                actionName = "H\u1ed9i Wulin";
                break;
            case 106:
                actionName = "B\u1ea3ng \u0110\u1ea1i h\u1ed9i \u0111\u1ed3ng Tr\u1eadn";
                break;
            case 107:
                actionName = "C\u00e1c \u0110\u1ea1i h\u1ed9i \u0111\u1ed3ng gi\u1ea3i th\u01b0\u1edfng";
                break;
            case 119:
                actionName = "Trao \u0111\u1ed5i";
                break;
            case 120:
                actionName = "\u0110o\u00e1n gi\u1ea3i th\u01b0\u1edfng";
                break;
            default:
                break;
        }
        return actionName;
    }

    /**
     * false clears entries and messages but leaves loaded set, so loadEntries will not rebuild
     * until setActive(true) runs. true resets loaded and removes the cached list, so the next load
     * or refresh fetches again. entries are left for loadEntries to clear.
     */
    public final void setActive(boolean active) {
        if (!active) {
            if (this.entries != null) {
                this.entries.removeAllElements();
            }
            if (this.messages != null) {
                this.messages.removeAllElements();
            }
            return;
        }
        this.loaded = false;
        cacheByKey.remove(new Short(this.itemKey));
        this.selection = null;
    }

    /**
     * Request 50 sends no body. Every other type sends itemKey as a short.
     */
    public final void writeData(int type, DataOutputStream out) throws Exception {
        if (type != 50) {
            out.writeShort(this.itemKey);
        }
    }

    /**
     * Decodes a reply by request type. Each case starts with a count byte from read(), which is 0
     * to 255, or -1 at end of stream, giving no loop turns.
     */
    public final void readData(int type, DataInputStream in) throws Exception {
        int count;
        int cTime;
        switch (type) {
            case 26:
                count = in.read();
                if (this.selection == null) {
                    this.selection = new Vector();
                } else {
                    this.selection.removeAllElements();
                }
                for (int idx = 0; idx < count; idx++) {
                    RewardEntry re = new RewardEntry();
                    re.readData(type, in);
                    this.selection.addElement(re);
                }
                return;
            case 34:
                count = in.read();
                // No null check here. refresh caches a Vector in selection before sending request
                // 34.
                this.selection.removeAllElements();
                for (int idx = 0; idx < count; idx++) {
                    GuildAction task = new GuildAction();
                    task.id = in.readShort();
                    task.title = Game.readString(in);
                    task.description = Game.readString(in);
                    this.selection.addElement(task);
                    // Each task is set to status 18 after its fields are read.
                    task.status = 18;
                    task.label.setText(task.description);
                }
                // If the current menu has title 147, the screen opened for codes 47 and 66, it is
                // pointed at the new list and scrolled to the top.
                if (GameState.menu.title == 147) {
                    GameState.menu.scroll = 0;
                    GameState.menu.loaded = this.selection;
                    return;
                }
                return;
            case 41:
                count = in.read();
                for (int idx = 0; idx < count; idx++) {
                    GuildAction action = new GuildAction();
                    // Each action is decoded using its own leading type byte.
                    action.readData(in.read(), in);
                    // Statuses 0 and 6 keep the newly read object. Any other status is swapped for
                    // the equal instance in GuildAction.all, found through indexOf, and dropped if
                    // there is none.
                    if (!(action.status == 0 || action.status == 6)) {
                        // use the already known instance, skip unknown ones
                        int known = GuildAction.all.indexOf(action);
                        if (known < 0) continue;
                        action = (GuildAction) GuildAction.all.elementAt(known);
                    }
                    // Appended as [0, action], the row form read by updateState and by
                    // executeAction case 0.
                    entries.addElement(new Object[]{new Byte((byte) 0), action});
                }
                updateState();
                return;
            case 50:
                // Fills the static ranking list, not selection. It is cleared first, so each reply
                // replaces it.
                PlayerInfo.ranking.removeAllElements();
                count = in.read();
                for (int idx = 0; idx < count; idx++) {
                    GuildMember member = new GuildMember();
                    member.info = new PlayerInfo();
                    member.info.id = in.readInt();
                    member.info.name = Game.readString(in);
                    member.info.level = in.readByte();
                    member.status = in.readByte();
                    member.info.score = in.readInt();
                    PlayerInfo.ranking.addElement(member);
                }
                return;
            case 52:
                count = in.read();
                for (int idx = 0; idx < count; idx++) {
                    GuildMember member = new GuildMember();
                    member.info = new PlayerInfo();
                    member.status = 99;
                    member.info.id = in.readInt();
                    member.info.name = Game.readString(in);
                    member.info.level = in.readByte();
                    member.info.kind = in.readByte();
                    // Masking reads the price as unsigned, 0 to 65535, so 0xFFFF becomes 65535
                    // rather than -1.
                    member.info.price = in.readShort() & 65535;
                    // Key 0 adds to the static market list, any other key to selection. Neither is
                    // cleared first, so repeated replies append.
                    Vector pool = this.itemKey == 0 ? PlayerInfo.market : this.selection;
                    pool.addElement(member);
                }
                return;
            case 83:
                count = in.read();
                for (int idx = 0; idx < count; idx++) {
                    String name = Game.readString(in);
                    cTime = in.readShort();
                    int hp = in.readShort();
                    // Rows are [name, Short, Short] in read order.
                    this.selection.addElement(new Object[]{name, new Short((short) cTime), new Short((short) hp)});
                }
                return;
            case 104:
                this.messages.removeAllElements();
                count = in.read();
                for (int idx = 0; idx < count; idx++) {
                    int id = in.readInt();
                    // Each text gets its 1-based position as a prefix, so the first message starts
                    // with "1.".
                    ChatMessage message = new ChatMessage(id, new StringBuffer().append(idx + 1).append(".").append(Game.readString(in)).toString());
                    this.messages.addElement(new Object[]{new Byte((byte) 104), message});
                }
                return;
            case 121:
                count = in.read();
                // Rebuilds selection in place when it exists, so a Vector held by cacheByKey sees
                // the new ChatMessage items.
                if (this.selection == null) {
                    this.selection = new Vector();
                } else {
                    this.selection.removeAllElements();
                }
                for (int idx = 0; idx < count; idx++) {
                    cTime = in.readInt();
                    ChatMessage msg = new ChatMessage(cTime, Game.readString(in));
                    msg.detail = Game.readString(in);
                    this.selection.addElement(msg);
                }
                return;
            default:
                break;
        }
    }
}
