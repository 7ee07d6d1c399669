/*
 * Exercises the chat input form end to end. startClient scripts a scene and a two-slot bag, starts
 * the client and waits for the config push to apply. Each test opens a server screen with input
 * tags, chooses a line, types and presses a form command, then checks what was sent and how the
 * line was rewritten.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The input form, on screens the server opens. */
public class ChatInputFormTest extends Harness {
    /**
     * These are input tags without their closing '>': TEXT + ">" is an empty text field, and after
     * OK the value sits before the '>'.
     */
    static final String TEXT = "<\u8f93\u5165\u6587\u5b57";
    static final String DIGITS = "<\u8f93\u5165\u6570\u5b57";

    @BeforeClass
    public static void startClient() throws Exception {
        answer(Connection.SCENE, s(12), b(1), npc(1, "Guild", 20));
        // Bag reply: two slots, each an int, a name, an image short and a count byte, giving Sword
        // with image 12 and count 5, and Potion with image 7 and count 20.
        answer(198, b(2), 1, "Sword", s(12), b(5), 2, "Potion", s(7), b(20));
        start("false");
        // guild 7, level 5, no school, in a guild with team chat, channels 6..9
        push(Connection.CONFIG, bytes("tester", 7, b(5), b(0), b(3), s(960)));
        push(198, answers.get(198));
        // 960 is bits 6 to 9 (64 + 128 + 256 + 512). Waiting on channel 9 and on the bag size
        // makes sure both pushes were handled before any test runs.
        await(() -> Game.channelEnabled[9] && PlayerInfo.members.size() == 2);
    }

    /**
     * Pushes an open message made of a short id, an int param, a byte of flags, a string, a byte
     * count and the lines, then returns once the main screen lists them all.
     */
    static void openScreen(int id, int param, int flags, String extra, String... lines) throws IOException {
        push(Connection.OPEN, bytes(s(id), param, b(flags), extra, b(lines.length), lines));
        await(() -> GameState.menu.title == id && Tribe.mainScreen.items.size() == lines.length);
    }

    /** Chooses input line index on the main screen: the form opens. */
    static void choose(int index) {
        ActionDispatcher.select(index);
        await(() -> Game.display.getCurrent() == Tribe.inputForm);
    }

    static void type(int index, String text) {
        choose(index);
        Tribe.inputForm.inputField.setString(text);
    }

    static void press(Command command) {
        Tribe.inputForm.commandAction(command, Tribe.inputForm);
    }

    /**
     * Chat is request 138: an int target and a UTF text. The tests expect -5 for guild, -4 for
     * world, -1 for team, and 42, the sender pushed on CHAT, for channel and private chat.
     */
    static void assertChat(int target, String text) throws IOException {
        DataInputStream chat = sent(138);
        assertEquals(target, chat.readInt());
        assertEquals(text, chat.readUTF());
    }

    @Test
    public void okSendsTheMenusValuesAndBackStoresNothing() throws IOException {
        openScreen(192, 0, 0, "", "Login", "Account " + TEXT + ">", "Password " + TEXT + ">");
        type(1, "tuan");
        assertEquals("T\u00e0i kho\u1ea3n", Tribe.inputForm.getTitle());
        // OK sends request 192 with all of the menu's values, the still-empty password included,
        // and writes the typed value into the line.
        press(ChatInputForm.okCommand);
        DataInputStream login = sent(192);
        assertEquals("tuan", login.readUTF());
        assertEquals("", login.readUTF());
        assertEquals("Account " + TEXT + "tuan>", line(1));
        type(2, "secret");
        // Back stores nothing, sends nothing and stays on screen 192.
        press(ChatInputForm.backCommand);
        assertEquals("", GameState.password);
        assertFalse(wasSent(192));
        assertEquals(192, GameState.menu.title);
    }

    @Test
    public void aTradeCountIsCappedAtTheSlotAndAnEmptyOneKeepsTheForm() throws IOException {
        // On screen 43 with param 0, typing 9 gives 5, the count of Sword in the bag reply; an
        // empty OK then sends nothing and keeps the form open.
        openScreen(43, 0, 0, "", "How many?", DIGITS + "0>");
        type(1, "9");
        press(ChatInputForm.okCommand);
        assertEquals(DIGITS + "5>", line(1));
        await(() -> Game.display.getCurrent() == Tribe.mainScreen);
        type(1, "");
        press(ChatInputForm.okCommand);
        assertFalse(wasSent(43));
        assertEquals(DIGITS + "5>", line(1));
        assertSame(Tribe.inputForm, Game.display.getCurrent());
    }

    @Test
    public void channelsSendTheFormattedTextButNotOverFortyCharacters() throws IOException {
        // The CHAT push from 42 sets GameState.channel, the target used by both the channel
        // command and the reply on screen 70.
        push(Connection.CHAT, bytes(42, "Lan", "hi"));
        await(() -> GameState.channel != null);
        openScreen(163, 0, 0, "", "Chat", TEXT + ">");
        // Typed angle brackets go out as square ones, so markup that is typed stays plain text.
        type(1, "<b>");
        press(ChatInputForm.guildCommand);
        assertChat(-5, "[b]");
        type(1, "1234567890123456789012345678901234567890");
        press(ChatInputForm.channelCommand);
        assertChat(42, "1234567890123456789012345678901234567890");
        // The text after a converted tag is not counted: 6 + 36 characters once [0] is converted.
        type(1, "[0]123456789012345678901234567890123456");
        press(ChatInputForm.areaCommand);
        assertFalse(wasSent(138));
        assertSame(Tribe.inputForm, Game.display.getCurrent());

        openScreen(70, 0, 0, "", "To Lan", TEXT + ">");
        type(1, "ok");
        press(ChatInputForm.okCommand);
        assertChat(42, "ok");
        assertSame(ActionDispatcher.scene, GameState.menu);
    }

    @Test
    public void anEmoteChosenGoesIntoTheFieldAndOutAsMarkup() throws IOException {
        openScreen(163, 0, 0, "", "Chat", TEXT + ">");
        type(1, "hi");
        press(ChatInputForm.emoteCommand);
        await(() -> Game.display.getCurrent() == Game.emoteForm);
        // Choosing emote 29 puts its bracket form into the field, and sending turns it into the
        // angle tag.
        Game.emoteForm.setSelectedIndex(29, true);
        Game.emoteForm.commandAction(List.SELECT_COMMAND, Game.emoteForm);
        assertEquals("hi[\u8868\u60c529]", Tribe.inputForm.inputField.getString());
        press(ChatInputForm.worldCommand);
        assertChat(-4, "hi<\u8868\u60c529>");
    }

    @Test
    public void aBagSlotChosenGoesIntoTheFieldAndOutAsItsImage() throws IOException {
        openScreen(163, 0, 0, "", "Chat", TEXT + ">");
        type(1, "look ");
        // The bag command asks for 198 and shows it as screen 198. Choosing slot 1 writes [1] into
        // the field, returns to screen 163, and the tag is sent as Potion's image 7.
        press(ChatInputForm.bagCommand);
        sent(198);
        await(() -> GameState.menu.title == 198 && Tribe.mainScreen.items.size() == 2);
        assertEquals("Potion x20", line(1));
        ActionDispatcher.select(1);
        assertEquals("look [1]", Tribe.inputForm.inputField.getString());
        assertEquals(163, GameState.menu.title);
        await(() -> Game.display.getCurrent() == Tribe.inputForm);
        press(ChatInputForm.teamCommand);
        assertChat(-1, "look <\u56fe\u72477>");
    }

    @Test
    public void theSimpleUiAsksForTheCodeAndWritesItIntoTheScreen() throws IOException {
        Game.simple = true;
        try {
            openScreen(196, 0, 3, "4 7 1 9", "Code", TEXT + ">", "Send");
            type(1, "4719");
            assertEquals("Nh\u1eadp m\u00e3", Tribe.inputForm.getTitle());
            assertEquals(8, Tribe.inputForm.inputField.getMaxSize());
            assertEquals(2, Tribe.inputForm.size());
            press(ChatInputForm.okCommand);
            assertEquals(TEXT + "4719>", line(1));
            assertFalse(wasSent(196));
        } finally {
            Game.simple = false;
        }
    }

    @Test
    public void formatChatConvertsTagsWithinTheLimitAndStopsAtAnUnknownOne() {
        // [0] becomes slot 0's image 12, emote 05 becomes 5, and <b> turns square. A tag that
        // would pass 40 characters (36 + 6) is dropped along with the rest. Emote 30 and slot 2
        // are unknown here and stop conversion, so later tags stay as typed.
        assertEquals("x<\u56fe\u724712>y<\u8868\u60c55>", ChatInputForm.formatChat("x[0]y[\u8868\u60c505]", 40));
        assertEquals("[b][0]", ChatInputForm.formatChat("<b>[0]", 40));
        String before = "123456789012345678901234567890123456";
        assertEquals(before, ChatInputForm.formatChat(before + "[0]tail", 40));
        assertEquals("[\u8868\u60c530][0]", ChatInputForm.formatChat("[\u8868\u60c530][0]", 40));
        assertEquals("[2][0]", ChatInputForm.formatChat("[2][0]", 40));
    }

    @Test
    public void trainingTimeAndLevelAreKeptInRange() throws IOException {
        // For time, 2500 shows 2000, 500 is raised to 1000 and 999999 is lowered to 150000; for
        // level, 0 is raised to 1.
        openScreen(131, 0, 0, "", "Time", DIGITS + "1000>", "Level", DIGITS + "1>");
        String[] typed = {"2500", "500", "999999"};
        String[] shown = {"2000", "1000", "150000"};
        for (int i = 0; i < typed.length; i++) {
            type(1, typed[i]);
            press(ChatInputForm.okCommand);
            assertEquals(DIGITS + shown[i] + ">", line(1));
        }
        type(3, "0");
        press(ChatInputForm.okCommand);
        assertEquals(DIGITS + "1>", line(3));
    }

    @Test
    public void registrationFieldsDependOnTheEntryCount() throws IOException {
        openScreen(191, 0, 0, "", TEXT + ">", TEXT + ">", DIGITS + ">");
        choose(2);
        assertEquals("Dtdd", Tribe.inputForm.getTitle());
        assertEquals(12, Tribe.inputForm.inputField.getMaxSize());
        assertSame(ChatInputForm.numberInput, Tribe.inputForm.inputField);
        openScreen(191, 0, 0, "", TEXT + ">", TEXT + ">", TEXT + ">", DIGITS + ">");
        choose(2);
        assertEquals("Bi\u1ec7t danh", Tribe.inputForm.getTitle());
        assertEquals(5, Tribe.inputForm.inputField.getMaxSize());
        choose(3);
        assertEquals(11, Tribe.inputForm.inputField.getMaxSize());
    }

    @Test
    public void aDigitFromScreen134IsStoredWithItsSuffix() throws IOException {
        // The stored text is a digit plus a one-character suffix. The int pair gives target -3 and
        // request 77. The field shows only the digit, with a maximum of 1; OK stores and sends it
        // with the suffix, and an empty OK keeps the old value.
        ActionDispatcher.open(134, new Integer(0));
        GameState.text = "3\u952e";
        ActionDispatcher.open(139, new Object[]{new int[]{-3, 77}, "Key:"});
        choose(1);
        assertEquals("3", Tribe.inputForm.inputField.getString());
        assertEquals(1, Tribe.inputForm.inputField.getMaxSize());
        Tribe.inputForm.inputField.setString("5");
        press(ChatInputForm.okCommand);
        assertEquals("5\u952e", GameState.text);
        DataInputStream key = sent(77);
        assertEquals(-3, key.readInt());
        assertEquals("5\u952e", key.readUTF());
        await(() -> Game.display.getCurrent() == Tribe.mainScreen);
        type(1, "");
        press(ChatInputForm.okCommand);
        assertEquals("5\u952e", GameState.text);
    }
}
