/*
 * Builds and handles a one-field input screen for game menus and chat. prepareInput copies the
 * current menu's entries into itemIds and itemValues. It then picks a title, length limit, numeric
 * or free-text field and starting text from the menu title and the chosen entry, rebuilds the
 * commands and shows the form. commandAction reads the field back, stores the value in the
 * GameState or GameUI field for that same title and entry, usually runs
 * ActionDispatcher.executeAction, and returns to Tribe.mainScreen. Chat text goes through
 * sendMessage, which runs formatChat and stripBrackets before Game.sendCommand. All of this state
 * is static, so prepareInput must run before commandAction for the same menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * One instance is its own CommandListener, and prepareInput reconfigures it for each use. The
 * menu-specific behaviour lives in two parallel switches on GameState.menu.title, one in
 * prepareInput and one in commandAction, and they must be kept in step when a menu is added.
 */
public final class ChatInputForm extends Form implements CommandListener {
    /**
     * These two shared fields are reused by every call, and the constraints chosen in prepareInput
     * decide which one becomes inputField. Neither is recreated, so each keeps its last contents
     * until setString replaces them.
     */
    public static TextField textInput;
    public static TextField numberInput;
    /**
     * Holds the field appended by the last prepareInput. Every branch of commandAction reads the
     * typed value from it.
     */
    public TextField inputField;
    /**
     * Each prepareInput creates the Command objects again after removing the old ones. Until a
     * command has first been created its field is null, which the removeCommand override allows
     * for.
     */
    public static Command okCommand;
    public static Command backCommand;
    public static Command emoteCommand;
    public static Command bagCommand;
    public static Command channelCommand;
    public static Command areaCommand;
    public static Command worldCommand;
    public static Command guildCommand;
    public static Command teamCommand;
    public static Command campCommand;
    /**
     * Holds the entry id given to the last prepareInput. commandAction compares it with itemIds to
     * choose which field receives the value.
     */
    public static int currentItem = 0;
    /**
     * Filled in parallel from GameState.entries: the ids come from element 0 of each entry, and
     * itemValues from element 1. Menus 131 and 132 use itemValues as chatView item indexes.
     */
    public static int[] itemIds;
    public static int[] itemValues;
    static {
        // Both fields start with capacity 50, the largest limit prepareInput uses. setMaxSize then
        // narrows it for each menu.
        textInput = new TextField("", "", 50, TextField.ANY);
        numberInput = new TextField("", "", 50, TextField.NUMERIC);
    }
    /**
     * Needs each GameState.entries element to be an Object[] with Integers at positions 0 and 1.
     * Menus that test itemIds[0] need at least one entry, or the read throws
     * ArrayIndexOutOfBoundsException. Without a matching case the field is free text, 50
     * characters, empty, and titled with the default label.
     */
    public static void prepareInput(int itemId, ChatInputForm form) {
        int constraints = TextField.ANY;
        String label = "Nh\u1eadp v\u0103n b\u00e0n";
        String ok = "OK";
        int maxSize = 50;
        String text = "";
        // The arrays are rebuilt on every call, sized to the current entry count. With no entries
        // they have zero length.
        itemIds = new int[GameState.entries.size()];
        itemValues = new int[GameState.entries.size()];
        for (int i = 0; i < itemIds.length; i++) {
            Object[] itemData = (Object[]) GameState.entries.elementAt(i);
            itemIds[i] = ((Integer) itemData[0]).intValue();
            itemValues[i] = ((Integer) itemData[1]).intValue();
        }
        // In simple mode, waiting for a code or extra mode takes precedence over every menu and
        // gives an 8-character free-text field.
        if (Game.simple && (Game.waitingCode || Game.extraMode)) {
            label = "Nh\u1eadp m\u00e3";
            maxSize = 8;
        } else {
            switch (GameState.menu.title) {
                case 18: {
                    // The first entry gets a 2-digit numeric field and the second a free-text
                    // field. An entry matching neither keeps the defaults.
                    if (itemId == itemIds[0]) {
                        label = "level";
                        maxSize = 2;
                        constraints = TextField.NUMERIC;
                    } else if (itemId == itemIds[1]) {
                        label = "T\u00ean h\u00e0ng";
                    }
                    break;
                }
                case 35: {
                    if (itemId == itemIds[0]) {
                        label = "Ti\u1ebfp nh\u1eadn thanh to\u00e1n";
                        maxSize = 8;
                        constraints = TextField.NUMERIC;
                        if (GameState.note != "") {
                            text = GameState.note;
                        }
                    }
                    break;
                }
                // These five menus ignore which entry was chosen and always get a 2-digit number.
                // commandAction later caps the number at the member's count.
                case 41:
                case 43:
                case 93:
                case 96:
                case 97: {
                    label = "Nh\u1eadp s\u1ed1";
                    maxSize = 2;
                    constraints = TextField.NUMERIC;
                    break;
                }
                case 48: {
                    label = "th\u00f4ng tin guild";
                    break;
                }
                // The chat menus only lower the limit to 40, the same limit sendMessage enforces
                // after formatting.
                case 70:
                case 163: {
                    maxSize = 40;
                    break;
                }
                case 98: {
                    label = "Gi\u00e1 c\u1ea3 \u0111\u1ea7u v\u00e0o";
                    maxSize = 8;
                    constraints = TextField.NUMERIC;
                    break;
                }
                case 103: {
                    maxSize = 8;
                    constraints = TextField.NUMERIC;
                    if (itemId == itemIds[0]) {
                        label = "Gi\u00e1 kh\u1edfi \u0111i\u1ec3m";
                    } else if (itemId == itemIds[1]) {
                        label = "Nh\u1eadp gi\u00e1";
                    }
                    break;
                }
                // The first entry allows 6 digits, because commandAction divides the value by
                // 1000. The second allows 2 digits, which commandAction clamps to 1..99.
                case 131:
                case 132: {
                    if (itemId == itemIds[0]) {
                        label = "Nh\u1eadp s\u1ed1";
                        maxSize = 6;
                        constraints = TextField.NUMERIC;
                    } else if (itemId == itemIds[1]) {
                        label = "Nh\u1eadp s\u1ed1";
                        maxSize = 2;
                        constraints = TextField.NUMERIC;
                    }
                    break;
                }
                case 139: {
                    // The second element of menu.loaded must be a String, because it becomes the
                    // title and is compared with the guild-name label below.
                    Object[] data = (Object[]) GameState.menu.loaded;
                    label = (String) data[1];
                    text = GameState.text;
                    // For kind 134 the field holds one digit. The stored text is cut to its first
                    // character because setString throws IllegalArgumentException when text is
                    // longer than the maximum size. commandAction stores the digit plus one suffix
                    // character, for example "3" plus the suffix, so on reopening it is cut back
                    // to "3".
                    if (GameState.menu.flags.kind == 134) {
                        if (text.length() > 0) {
                            text = text.substring(0, 1);
                        }
                        maxSize = 1;
                        constraints = TextField.NUMERIC;
                    } else if (label.equals("T\u00ean guild:")) {
                        maxSize = 5;
                    }
                    break;
                }
                case 152: {
                    if (itemId == itemIds[0]) {
                        label = "Ti\u00eau \u0111\u1ec1";
                        text = GameState.title;
                        maxSize = 16;
                    } else if (itemId == itemIds[1]) {
                        label = "Ph\u00e1t h\u00e0nh th\u00f4ng tin";
                        text = GameState.broadcast;
                    }
                    break;
                }
                // The first two entries are account and password, each limited to 16 characters
                // and prefilled from GameState.
                case 191:
                case 192: {
                    if (itemId == itemIds[0]) {
                        maxSize = 16;
                        label = "T\u00e0i kho\u1ea3n";
                        text = GameState.account;
                    } else if (itemId == itemIds[1]) {
                        maxSize = 16;
                        label = "M\u1eadt kh\u1ea9u";
                        text = GameState.password;
                    }
                    // Only menu 191 has the extra entries, and their meaning depends on the entry
                    // count. With 3 entries the third is the phone number, up to 12 digits. With
                    // 4 entries the third is the alias, up to 5 characters, and the fourth is the
                    // phone number, up to 11 digits.
                    if (GameState.menu.title == 191) {
                        if (GameState.entries.size() == 3) {
                            if (itemId == itemIds[2]) {
                                maxSize = 12;
                                constraints = TextField.NUMERIC;
                                label = "Dtdd";
                                text = GameState.phone;
                            }
                        } else if (GameState.entries.size() == 4) {
                            if (itemId == itemIds[2]) {
                                label = "Bi\u1ec7t danh";
                                maxSize = 5;
                                text = GameState.alias;
                            } else if (itemId == itemIds[3]) {
                                maxSize = 11;
                                constraints = TextField.NUMERIC;
                                label = "Dtdd";
                                text = GameState.phone;
                            }
                        }
                    }
                    break;
                }
                case 194: {
                    label = "Bi\u1ec7t danh";
                    maxSize = 5;
                    text = GameState.alias;
                    break;
                }
                case 196: {
                    label = "\u9a8c\u8bc1\u7801";
                    text = GameState.captcha;
                    break;
                }
                case 197: {
                    if (itemId == itemIds[0]) {
                        label = "S\u1ed1 serial/s\u1ed1 th\u1ebb";
                        text = GameState.serial;
                    } else if (itemId == itemIds[1]) {
                        label = "Pass th\u1ebb n\u1ea1p";
                        text = GameState.cardPass;
                    }
                    break;
                }
                case 205: {
                    // GameState.pending must hold an Integer that is a valid index into
                    // GameState.names. The name is limited to 4 characters.
                    label = "\u8bbe\u7f6e\u8fde\u7eed\u6280\u540d\u79f0";
                    maxSize = 4;
                    int skillSlot = ((Integer)GameState.pending).intValue();
                    text = GameState.names[skillSlot];
                    break;
                }
                case 208: {
                    // All three password entries share the 16-character limit. An entry id outside
                    // the first three keeps the default title and empty text.
                    maxSize = 16;
                    if (itemId == itemIds[0]) {
                        label = "M\u1eadt kh\u1ea9u c\u0169";
                        text = GameState.oldPassword;
                    } else if (itemId == itemIds[1]) {
                        label = "M\u1eadt kh\u1ea9u m\u1edbi";
                        text = GameState.newPassword;
                    } else if (itemId == itemIds[2]) {
                        label = "M\u1eadt kh\u1ea9u m\u1edbi";
                        text = GameState.confirmPassword;
                    }
                    break;
                }
                case 233: {
                    label = "T\u1ed5ng gi\u00e1 th\u1ea7u";
                    maxSize = 8;
                    constraints = TextField.NUMERIC;
                    break;
                }
                case 237: {
                    if (itemId == itemIds[0]) {
                        label = "N\u1ed9i dung tin nh\u1eafn";
                        if (GameState.messageBody != "") {
                            text = GameState.messageBody;
                        }
                    }
                    break;   
                }
                case 236: {
                    if (itemId == itemIds[0]) {
                        label = "Qu\u00e0 t\u1eb7ng ti\u1ec1n";
                        maxSize = 8;
                        constraints = TextField.NUMERIC;
                        if (GameState.giftNote != "") {
                            text = GameState.giftNote;
                        }
                    }
                    break;   
                }
                case 243: {
                    label = "Tr\u1ea3 ti\u1ec1n";
                    maxSize = 8;
                    constraints = TextField.NUMERIC;
                    // GameState.slots[0] must not be null. Its value is used as the starting text
                    // only when it is not empty.
                    if (!GameState.slots[0].equals("")) {
                        text = GameState.slots[0];
                    }
                    break;
                }
                case 245: {
                    maxSize = 16;
                    if (itemId == itemIds[0]) {
                        label = "M\u1eadt kh\u1ea9u m\u1edbi";
                        text = GameState.newPassword;
                    } else if (itemId == itemIds[1]) {
                        label = "M\u1eadt kh\u1ea9u m\u1edbi";
                        text = GameState.confirmPassword;
                    }
                    break;
                }
                case 246: {
                    maxSize = 16;
                    if (itemId == itemIds[0]) {
                        label = "M\u1eadt kh\u1ea9u c\u0169";
                        text = GameState.oldPassword;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        
        // All ten commands are removed before any are added again, so a reopened form does not
        // collect duplicates. Commands never created are still null, which the removeCommand
        // override skips.
        form.setTitle(label);
        form.removeCommand(okCommand);
        form.removeCommand(backCommand);
        form.removeCommand(emoteCommand);
        form.removeCommand(bagCommand);
        form.removeCommand(channelCommand);
        form.removeCommand(areaCommand);
        form.removeCommand(worldCommand);
        form.removeCommand(guildCommand);
        form.removeCommand(teamCommand);
        form.removeCommand(campCommand);
        // Clears the previous field and any extra item appended on an earlier call.
        form.deleteAll();
        // Only NUMERIC selects numberInput. ANY, and any other value, selects textInput.
        if (constraints == TextField.NUMERIC) {
            form.inputField = numberInput;
        } else {
            form.inputField = textInput;
        }
        
        form.append(form.inputField);
        // The limit is set before the text because setString throws IllegalArgumentException when
        // the text is longer than the maximum size. Every prefilled value must therefore fit its
        // menu's limit, for example an account of at most 16 characters.
        form.inputField.setMaxSize(maxSize);
        form.inputField.setString(text);
        // Recorded so that commandAction knows which entry the typed value belongs to.
        currentItem = itemId;
        // Simple mode offers only OK and back, plus GameState.extraItem below the field when extra
        // mode is on and the item exists.
        if (Game.simple) {
            okCommand = new Command(ok, Command.OK, 1);
            form.addCommand(okCommand);
            if (Game.extraMode && GameState.extraItem != null) {
                form.append(GameState.extraItem);
            }
        } else {
            // Menu 163 gets no OK command: its text is sent only through the channel commands,
            // which commandAction handles as SCREEN commands. For example, with a current channel
            // and only channelEnabled[7] set, the commands are emote, bag, the channel, world and
            // back. Team is added as well whenever ServerConfig.settings.teamEnabled is true.
            if (GameState.menu.title == 163) {
                emoteCommand = new Command("\u8868\u60c5", Command.SCREEN, 1);
                bagCommand = new Command("H\u00f2m \u0111\u1ed3", Command.SCREEN, 1);
                form.addCommand(emoteCommand);
                form.addCommand(bagCommand);
                if (GameState.channel != null) {
                    channelCommand = new Command(GameState.channel.label, Command.SCREEN, 1);
                    form.addCommand(channelCommand);
                }
                if (Game.channelEnabled[6]) {
                    areaCommand = new Command("K\u00eanh khu v\u1ef1c", Command.SCREEN, 1);
                    form.addCommand(areaCommand);
                }
                if (Game.channelEnabled[7]) {
                    worldCommand = new Command("K\u00eanh th\u1ebf gi\u1edbi", Command.SCREEN, 1);
                    form.addCommand(worldCommand);
                }
                // The guild channel needs both a non-zero guild id and its enabled flag.
                if (Game.guildId != 0 && Game.channelEnabled[8]) {
                    guildCommand = new Command("K\u00eanh guild", Command.SCREEN, 1);
                    form.addCommand(guildCommand);
                }
                if (ServerConfig.settings.teamEnabled) {
                    teamCommand = new Command("K\u00eanh team", Command.SCREEN, 1);
                    form.addCommand(teamCommand);
                }
                if (Game.channelEnabled[9]) {
                    campCommand = new Command("K\u00eanh Tr\u1ea1i", Command.SCREEN, 1);
                    form.addCommand(campCommand);
                }
            } else if (GameState.menu.title == 70) {
                emoteCommand = new Command("\u8868\u60c5", Command.SCREEN, 1);
                bagCommand = new Command("H\u00f2m \u0111\u1ed3", Command.SCREEN, 1);
                form.addCommand(emoteCommand);
                form.addCommand(bagCommand);
            } else if (GameState.menu.title == 152) {
                // Within menu 152, only the second entry offers the emote command.
                if (currentItem == itemIds[1]) {
                    emoteCommand = new Command("\u8868\u60c5", Command.SCREEN, 1);
                    form.addCommand(emoteCommand);
                }
            }
            if (GameState.menu.title != 163) {
                okCommand = new Command(ok, Command.OK, 1);
                form.addCommand(okCommand);
            }
        }
        
        // Back is added in every mode with type CANCEL, which commandAction handles by returning
        // to the main screen.
        backCommand = new Command("Tr\u1edf l\u1ea1i", Command.CANCEL, 1);
        form.addCommand(backCommand);
        // The form becomes visible only after it is fully built and listening to itself.
        form.setCommandListener(form);
        Game.display.setCurrent(form);
    }

    /**
     * Branches on the command type, not the command object. SCREEN commands are told apart by
     * their label text, so those labels must match the strings prepareInput creates exactly.
     */
    public final void commandAction(Command command, Displayable displayable) {
        int commandType = command.getCommandType();
        if (commandType == Command.OK) {
            // This mirrors the early branch in prepareInput. The value goes into the
            // second-to-last item of chatView, so that list needs at least two items.
            if (Game.simple && (Game.waitingCode || Game.extraMode)) {
                Game.inputText = this.inputField.getString();
                String label = "<\u8f93\u5165\u6587\u5b57" + Game.inputText + ">";
                GameUI.chatView.items.setElementAt(label, GameUI.chatView.items.size() - 2);
                Game.display.setCurrent(Tribe.mainScreen);
                return;
            }
            // Each case stores the value for the same title and entry that prepareInput set up.
            // Apart from the early returns, every path ends at the main screen.
            switch (GameState.menu.title) {
                case 18: {
                    if (currentItem == itemIds[0]) {
                        GameState.serial = this.inputField.getString();
                    } else if (currentItem == itemIds[1]) {
                        GameState.captcha = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 35: {
                    if (currentItem == itemIds[0]) {
                        GameState.note = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 41:
                case 43:
                case 93:
                case 96:
                case 97: {
                    // Empty input returns and leaves the form showing. Without this check,
                    // parseInt would throw NumberFormatException on "".
                    if (this.inputField.getString().length() == 0) {
                        return;
                    }
                    Object[] data = (Object[]) GameState.menu.loaded;
                    // The second element of menu.loaded must be a GuildMember. Its count is the
                    // cap: typing 50 with a count of 20 stores 20. Because the input has at most
                    // two digits, the byte cast cannot wrap.
                    GuildMember guildMember = (GuildMember) data[1];
                    
                    GameUI.member.count = (byte)Integer.parseInt(this.inputField.getString());
                    
                    if (GameUI.member.count > guildMember.count) {
                        GameUI.member.count = guildMember.count;
                    }
                    // Unlike the code-entry branch, this writes to the last chatView item.
                    int index = GameUI.chatView.items.size() - 1;
                    String str = "<\u8f93\u5165\u6570\u5b57"+GameUI.member.count+">";
                    GameUI.chatView.items.setElementAt(str, index);
                    break;
                }
							case 48: {
									// Sends the guild text as "gmm" plus the input, to target -4,
									// using the same command code 138 as sendMessage.
									Game.sendCommand(new Object[]{new Integer(-4), "gmm" + this.inputField.getString()}, 138);
									break;
							}
							case 70: {
									// Without a current channel nothing is sent, and the flow
									// still falls through to the main screen.
									if (GameState.channel != null) {
											ActionDispatcher.reset();
											ActionDispatcher.reset();
											sendMessage(GameState.channelState, GameState.channel.id, this.inputField.getString());
									}
									break;
							}
							case 98: {
                    if (this.inputField.getString().length() == 0) {
                        return;
                    }
                    // Up to 8 digits, at most 99,999,999, which fits in an int.
                    GameUI.member.info.price = Integer.parseInt(this.inputField.getString());
                    int index = GameUI.chatView.items.size() - 1;
                    String str = "<\u8f93\u5165\u6570\u5b57"+GameUI.member.info.price+">";
                    GameUI.chatView.items.setElementAt(str, index);
                    break;
                }
                case 103: {
                    if (currentItem == itemIds[0]) {
                        GameState.note = this.inputField.getString();
                    } else if (currentItem == itemIds[1]) {
                        GameState.giftNote = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 131:
                case 132: {
                    if (this.inputField.getString().length() == 0) {
                        return;
                    }
                    if (currentItem == itemIds[0]) {
                        // The typed value is in thousandths and is stored in whole units clamped
                        // to 1..150. For example, 2500 becomes 2 and shows as 2000; 500 becomes 0,
                        // is clamped to 1 and shows as 1000; 999999 becomes 999, is clamped to 150
                        // and shows as 150000.
                        GameUI.member.info.seconds = Integer.parseInt(this.inputField.getString()) / 1000;
                        if (GameUI.member.info.seconds < 1) {
                            GameUI.member.info.seconds = 1;
                        } else if (GameUI.member.info.seconds > 150) {
                            GameUI.member.info.seconds = 150;
                        }
                        String str = "<\u8f93\u5165\u6570\u5b57"+(GameUI.member.info.seconds * 1000)+">";
                        // The display goes into the chatView slot given by the entry's second
                        // value, not into the last item.
                        GameUI.chatView.items.setElementAt(str, itemValues[0]);
                    } else if (currentItem == itemIds[1]) {
                        // The level is clamped to 1..99, so a typed 0 is stored as 1.
                        GameUI.member.level = Integer.parseInt(this.inputField.getString());
                        if (GameUI.member.level < 1) {
                            GameUI.member.level = 1;
                        } else if (GameUI.member.level > 99) {
                            GameUI.member.level = 99;
                        }
                        String str = "<\u8f93\u5165\u6570\u5b57"+GameUI.member.level+">";
                        GameUI.chatView.items.setElementAt(str, itemValues[1]);
                    }
                    break;
                }
                case 139: {
                    if (GameState.menu.flags.kind == 134) {
                        String inputStr = this.inputField.getString();
                        // Empty input for kind 134 leaves GameState.text unchanged. Otherwise the
                        // digit is stored with one suffix character appended.
                        if (inputStr.length() > 0) {
                            inputStr = inputStr + "\u952e";
                            GameState.text = inputStr;
                        }
                    } else {
                        GameState.text = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 152: {
                    if (currentItem == itemIds[0]) {
                        GameState.title = this.inputField.getString();
                    } else if (currentItem == itemIds[1]) {
                        GameState.broadcast = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 191:
                case 192: {
                    if (currentItem == itemIds[0]) {
                        GameState.account = this.inputField.getString();
                    } else if (currentItem == itemIds[1]) {
                        GameState.password = this.inputField.getString();
                    }
                    if (GameState.menu.title == 191) {
                        if (GameState.entries.size() == 3) {
                            if (currentItem == itemIds[2]) {
                                GameState.phone = this.inputField.getString();
                            }
                        } else if (GameState.entries.size() == 4) {
                            if (currentItem == itemIds[2]) {
                                GameState.alias = this.inputField.getString();
                            } else if (currentItem == itemIds[3]) {
                                GameState.phone = this.inputField.getString();
                            }
                        }
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 194: {
                    // Unlike its neighbouring cases, this stores the alias without running an
                    // action.
                    GameState.alias = this.inputField.getString();
                    break;
                }
                case 196: {
                    GameState.captcha = this.inputField.getString();
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 197: {
                    if (currentItem == itemIds[0]) {
                        GameState.serial = this.inputField.getString();
                    } else if (currentItem == itemIds[1]) {
                        GameState.cardPass = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 205: {
                    // Reads the same pending slot index that prepareInput used. If pending has
                    // changed since the form opened, the name goes to a different slot.
                    int skillSlot = ((Integer)GameState.pending).intValue();
                    GameState.names[skillSlot] = this.inputField.getString();
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 208: {
                    if (currentItem == itemIds[0]) {
                        GameState.oldPassword = this.inputField.getString();
                    } else if (currentItem == itemIds[1]) {
                        GameState.newPassword = this.inputField.getString();
                    } else if (currentItem == itemIds[2]) {
                        GameState.confirmPassword = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 233: {
                    GameState.text = this.inputField.getString();
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 236: {
                    if (currentItem == itemIds[0]) {
                        GameState.giftNote = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 237: {
                    if (currentItem == itemIds[0]) {
                        GameState.messageBody = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 243: {
                    GameState.slots[0] = this.inputField.getString();
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 245: {
                    if (currentItem == itemIds[0]) {
                        GameState.newPassword = this.inputField.getString();
                    } else if (currentItem == itemIds[1]) {
                        GameState.confirmPassword = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                    break;
                }
                case 246: {
                    if (currentItem == itemIds[0]) {
                        GameState.oldPassword = this.inputField.getString();
                    }
                    ActionDispatcher.executeAction(GameState.menu.title);
                }
            }
            Game.display.setCurrent(Tribe.mainScreen);
        } else if (commandType == Command.CANCEL) {
            // Only chat menu 70 resets the dispatcher on back. Every other menu just returns to
            // the main screen.
            if (GameState.menu.title == 70) {
                ActionDispatcher.reset();
            }
            Game.display.setCurrent(Tribe.mainScreen);
        } else if (commandType == Command.SCREEN) {
            String label = command.getLabel();
            if (label.equals("\u8868\u60c5")) {
                // Records this form in ImageDrawer.owner before showing the emote form. The typed
                // text stays in the field.
                ImageDrawer.owner = this;
                Game.display.setCurrent(Game.emoteForm);
                return;
            }

            if (label.equals("H\u00f2m \u0111\u1ed3")) {
                // GameState.pending is also read as an Integer by menu 205, so here it holds the
                // form only until something else replaces it.
                ActionDispatcher.dispatch(198, null);
                GameState.pending = this;
                Game.display.setCurrent(Tribe.mainScreen);
                return;
            }

            int state;
            int target;
            // The current channel's label is checked first, so a channel whose label equals a
            // fixed label is sent to that channel. Area, world and camp share regionState, with
            // targets -3, -4 and -7. Guild uses -5 and team uses -1. Any other label returns
            // without sending.
            if (GameState.channel != null && label.equals(GameState.channel.label)) {
                GameState.menu.state = GameState.channelState;
                state = GameState.channelState;
                target = GameState.channel.id;
            } else if (label.equals("K\u00eanh khu v\u1ef1c")) {
                GameState.menu.state = GameState.regionState;
                state = GameState.regionState;
                target = -3;
            } else if (label.equals("K\u00eanh th\u1ebf gi\u1edbi")) {
                GameState.menu.state = GameState.regionState;
                state = GameState.regionState;
                target = -4;
            } else if (label.equals("K\u00eanh guild")) {
                GameState.menu.state = GameState.guildState;
                state = GameState.guildState;
                target = -5;
            } else if (label.equals("K\u00eanh team")) {
                GameState.menu.state = GameState.teamState;
                state = GameState.teamState;
                target = -1;
            } else {
                if (!label.equals("K\u00eanh Tr\u1ea1i")) {
                    return;
                }

                GameState.menu.state = GameState.regionState;
                state = GameState.regionState;
                target = -7;
            }

            // Sends the typed text. sendMessage switches to the main screen unless the formatted
            // text is too long.
            sendMessage(state, target, this.inputField.getString());
        }
    }

    // Replaces the full-width brackets with spaces
    private static String stripBrackets(String text) {
        String result = text.replace('\u3010', ' ');
        result = result.replace('\u3011', ' ');
        return result;
    }

    /**
     * The chat target, refresh flag and scroll are updated before the length check, so even a
     * rejected message changes them. If the formatted text exceeds 40 characters, nothing is sent
     * and the form stays on screen.
     */
    private static void sendMessage(int state, int target, String text) {
        GameState.chatTarget = state;
        GameUI.refreshed[state] = false;
        GameState.menu.scroll = 0;
        // Tags are expanded first and the full-width brackets stripped second. The 40-character
        // limit is then applied to the result.
        text = stripBrackets(formatChat(text, 40));
        if (text.length() > 40) {
            return;
        }
        Game.sendCommand(new Object[]{new Integer(target), text}, 138);
        Game.display.setCurrent(Tribe.mainScreen);
    }


    public ChatInputForm() {
        // Starts with an empty title, which prepareInput replaces on every use.
        super("");
    }

    // MicroEmulator throws on null, where MIDP says it has no effect: prepareInput relies on MIDP.
    public void removeCommand(Command command) {
        if (command != null) {
            super.removeCommand(command);
        }
    }

    // Turns angle brackets into square ones, then converts [index] and [emote number] tags
    // back into image and emote markup while the result stays within maxLength
    public static String formatChat(String text, int maxLength) {
        String result = text;
        // Each loop stops after 100 passes and logs, so text with more than 100 of one character is
        // only partly converted.
        int start = result.indexOf('<');
        // Finding '>' before the first loop is still correct, because replacing '<' with '[' keeps
        // every index the same.
        int end = result.indexOf('>');
        int count = 0;
        // Each pass replaces the first remaining '<' with '['. The second loop does the same for
        // '>' with ']'.
        while (start != -1) {
            if (++count > 100) {
                Game.logError(-1, 1, "chatshow0 error while break;", -1);
                break;
            }
            result = result.substring(0, start) + "[" + result.substring(start + 1, result.length());
            start = result.indexOf('<');
        }
        count = 0;
        while (end != -1) {
            if (++count > 100) {
                Game.logError(-1, 1, "chatshow1 error while break;", -1);
                break;
            }
            result = result.substring(0, end) + "]" + result.substring(end + 1, result.length());
            end = result.indexOf('>');
        }
        count = 0;
        // Walks bracket pairs from left to right. The first tag that is neither a valid member
        // index nor a valid emote stops all further conversion.
        int openBracket = result.indexOf('[');
        int closeBracket = result.indexOf(']', openBracket + 1);
        while (openBracket != -1 && closeBracket != -1) {
            if (++count > 100) {
                Game.logError(-1, 1, "chatshow2 error while break;", -1);
                break;
            }
            String inner = result.substring(openBracket + 1, closeBracket);
            // An all-digit tag is an index into PlayerInfo.members, and an index past the end
            // stops the loop.
            if (GameUI.isDigits(inner)) {
                int index = Integer.parseInt(inner);
                if (index >= PlayerInfo.members.size()) {
                    break;
                }
                GuildMember member = (GuildMember)PlayerInfo.members.elementAt(index);
                String before = result.substring(0, openBracket);
                String imageId = String.valueOf(member.info.imageId);
                // The 4 counts the markup characters: '<', the two-character tag and '>'. With 30
                // characters before and image id "123", the total is 37, which is at most 40, so
                // the tag is inserted. With 36 before, the total is 43, so the result is cut to
                // the text before the bracket and the rest is dropped.
                result = before.length() + 4 + imageId.length() <= maxLength
                        ? before + "<\u56fe\u7247" + imageId + ">" + result.substring(closeBracket + 1, result.length())
                        : before;
            } else {
                // Otherwise the tag must be the two-character emote prefix followed by digits, and
                // the emote number must be below 30.
                if (inner.length() <= 2 || !inner.substring(0, 2).equals("\u8868\u60c5")) {
                    break;
                }
                String emoticonId = inner.substring(2, inner.length());
                if (!GameUI.isDigits(emoticonId)) {
                    break;
                }
                int emoticonIndex = Integer.parseInt(emoticonId);
                String before = result.substring(0, openBracket);
                if (emoticonIndex >= 30) {
                    break;
                }
                result = before.length() + 4 + emoticonId.length() <= maxLength
                        ? before + "<\u8868\u60c5" + emoticonIndex + ">" + result.substring(closeBracket + 1, result.length())
                        : before;
            }
            // The search resumes after the previous closing bracket.
            openBracket = result.indexOf('[', closeBracket + 1);
            if (openBracket != 0) {
                closeBracket = result.indexOf(']', openBracket + 1);
            }
        }
        // Only inserted tags are checked against maxLength, so the result can still be longer.
        // sendMessage rejects anything over 40.
        return result;
    }
}
