/*
 * Drives the NPC menus through the client. startClient answers the scene request with eight NPCs
 * whose third value serves as the menu type, as the first entry codes show. The tests pick an NPC,
 * choose entries and check the requests and lines. Later tests build GuildMenu objects with menu()
 * and call their methods directly, and tests that change static state set it back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The NPC menus, opened from the scene as a person would. */
public class GuildMenuTest extends Harness {
    @BeforeClass
    public static void startClient() throws Exception {
        answer(Connection.SCENE, s(12), b(8), npc(1, "Guild", 20), npc(2, "Matchmaker", -40),
                npc(3, "Hong", -41), npc(4, "Ranking", 50), npc(5, "Siege", 81), npc(6, "School", 3),
                npc(7, "Market", 52), npc(8, "Notices", 104));
        start("false");
    }

    /**
     * Scene lines are in reply order, so index 0 is Guild and index 7 is Notices.
     */
    static GuildMenu openNpc(int index) {
        ActionDispatcher.select(index);
        assertEquals(ActionDispatcher.NPC, GameState.menu.title);
        return (GuildMenu) Game.scene.menus.elementAt(index);
    }

    static void answerDialog(boolean yes) {
        // In a dialog, yes is the second-last line and no is the last.
        ActionDispatcher.select(Tribe.mainScreen.items.size() - (yes ? 2 : 1));
    }

    static int[] codes(GuildMenu menu) {
        int[] codes = new int[menu.entries.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = ((Byte) ((Object[]) menu.entries.elementAt(i))[0]).intValue();
        }
        return codes;
    }

    static void assertCodes(GuildMenu menu, int... expected) {
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(codes(menu)));
    }

    @Test
    public void choosingAnNpcListsItsEntriesByName() {
        // key(-5) at the top of the scene opens Guild. With no config pushed, account is "", so
        // the twelve entries end with 104 and 57.
        key(-5);
        await(() -> GameState.menu.title == ActionDispatcher.NPC && Tribe.mainScreen.items.size() == 12);
        int[] expected = {20, 66, 23, 33, 24, 25, 38, 81, 21, 22, 104, 57};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(GuildMenu.getActionName(expected[i]), line(i));
        }
        assertEquals("T\u1ea1o guild", line(0));
    }

    @Test
    public void entriesSendTheirCommands() throws IOException {
        // Index 4 is Siege; its entry 1 sends request 140 carrying 12, the scene id from the scene
        // reply.
        openNpc(4);
        ActionDispatcher.select(1);
        assertEquals(12, sent(140).readShort());
        backToTheScene();
        answer(145, b(2), "Rong", "Ho");
        openNpc(0);
        // Entry 6 is code 38: it asks for 145 and lists the reply on screen 226.
        ActionDispatcher.select(6);
        sent(145);
        await(() -> GameState.menu.title == 226 && Tribe.mainScreen.items.size() == 2);
        assertEquals("Ho", line(1));
    }

    @Test
    public void aDialogSendsOnYesOnly() throws IOException {
        openNpc(0);
        // Entry 3 is code 33, which opens a dialog: yes sends 33 with 6 and 1 and returns to the
        // NPC, while no sends nothing.
        ActionDispatcher.select(3);
        assertEquals(ActionDispatcher.DIALOG, GameState.menu.title);
        assertEquals("B\u1ea1n mu\u1ed1n \u0111\u1ea7u h\u00e0ng?", line(0));
        answerDialog(true);
        DataInputStream yes = sent(33);
        assertEquals(6, yes.readInt());
        assertEquals(1, yes.readInt());
        assertEquals(ActionDispatcher.NPC, GameState.menu.title);
        ActionDispatcher.select(3);
        answerDialog(false);
        assertFalse(wasSent(33));
        assertEquals(ActionDispatcher.NPC, GameState.menu.title);
    }

    @Test
    public void marriageAsksOnlyLowLevelGuildMembersAndASchoolIsChosenOnce() throws IOException {
        openNpc(1);
        Game.player.level = 11;
        // At level 11 the player gets a one-line refusal; at level 5 outside a guild, a line
        // ending with marriageActions[0]. Only level 5 inside a guild reaches the dialog, whose
        // yes sends 27 with 3. reset returns between tries.
        ActionDispatcher.select(0);
        assertEquals("\u62dc\u5e08\u7b49\u7ea7\u5fc5\u987b\u5c0f\u4e8e10\u7ea7!", line(0));
        assertEquals(1, Tribe.mainScreen.items.size());
        ActionDispatcher.reset();
        Game.player.level = 5;
        Game.player.inGuild = false;
        ActionDispatcher.select(0);
        assertEquals("V\u00e0o guild \u0111\u1ec3 \u0111\u01b0\u1ee3c" + GuildMenu.marriageActions[0], line(0));
        ActionDispatcher.reset();
        Game.player.inGuild = true;
        ActionDispatcher.select(0);
        answerDialog(true);
        assertEquals(3, sent(27).readInt());

        backToTheScene();
        // With faction 0, choosing sets the faction id to -3 and opens a dialog naming
        // schoolNames[1], whose yes sends 58 with -1. Once the faction is 4, executeAction(0)
        // stays on the NPC screen.
        Game.player.getFaction().id = 0;
        GuildMenu school = openNpc(5);
        assertTrue(line(0).contains(GuildMenu.schoolNames[1]));
        assertEquals("H\u1ecdc" + GuildMenu.schoolNames[6] + "V\u0169 C\u00f4ng",
                GuildMenu.getActionName(8));
        ActionDispatcher.select(0);
        assertEquals(-3, Game.player.getFaction().id);
        assertTrue(((String) ((Object[]) GameState.menu.loaded)[1]).contains(GuildMenu.schoolNames[1]));
        answerDialog(true);
        assertEquals(-1, sent(58).readInt());
        Game.player.getFaction().id = 4;
        assertEquals("B\u1ea1n ph\u1ea3i h\u1ecdc" + GuildMenu.schoolNames[2] + "C\u00e1c v\u00f5 thu\u1eadt!",
                GuildMenu.getActionName(3));
        school.executeAction(0);
        assertEquals(ActionDispatcher.NPC, GameState.menu.title);
    }

    @Test
    public void theRankingIsAskedForAndShown() throws IOException {
        // Each ranking row is an int, a name, a level byte, a byte and an int. Opening the Ranking
        // NPC asks for 50, and entry 0 lists the rows on screen 95.
        answer(50, b(2), 1, "Hung", b(40), b(0), 9000, 2, "Lan", b(35), b(0), 7000);
        openNpc(3);
        sent(50);
        await(() -> PlayerInfo.ranking.size() == 2);
        ActionDispatcher.select(0);
        assertEquals(95, GameState.menu.title);
        assertEquals("Hung Lv40 9000", line(0));
        assertEquals("Lan Lv35 7000", line(1));
    }

    @Test
    public void listRepliesReadTheirCountAndPriceUnsigned() throws IOException {
        // The count byte 130 and the price short -1 must be read unsigned, giving 130 rows and
        // 65535 where signed reads would give -126 and -1. Opening the list on screen 125 leaves
        // the last row's status at 99.
        Object[] rows = new Object[1 + 2 * 130];
        rows[0] = b(130);
        for (int i = 0; i < 130; i++) {
            rows[1 + 2 * i] = new Object[]{i, "P" + i, b(1), b(2)};
            rows[2 + 2 * i] = s(-1);
        }
        answer(52, rows);
        GuildMenu market = openNpc(6);
        await(() -> market.selection.size() == 130);
        GuildMember last = (GuildMember) market.selection.lastElement();
        assertEquals(65535, last.info.price);
        ActionDispatcher.select(0);
        assertEquals(125, GameState.menu.title);
        assertEquals(99, last.status);
        assertEquals("P129 Lv1 65535", line(129));

        backToTheScene();
        // The notices reply holds rows of an int and a text, listed on screen 138 and numbered
        // from 1.
        answer(104, b(2), 7, "Mo cua", 8, "Dong cua");
        openNpc(7);
        ActionDispatcher.select(0);
        assertEquals(138, GameState.menu.title);
        assertEquals("1.Mo cua", line(0));
        assertEquals("2.Dong cua", line(1));
    }

    @Test
    public void theGuildNameTypedReachesTheServer() throws IOException {
        openNpc(0);
        ActionDispatcher.select(0);
        assertEquals(139, GameState.menu.title);
        assertEquals("T\u00ean guild:", line(0));
        ActionDispatcher.select(1);
        assertEquals(5, Tribe.inputForm.inputField.getMaxSize());
        Tribe.inputForm.inputField.setString("Rong");
        Tribe.inputForm.commandAction(ChatInputForm.okCommand, Tribe.inputForm);
        DataInputStream created = sent(29);
        assertEquals(-20, created.readInt());
        assertEquals("Rong", created.readUTF());
        assertEquals("<\u8f93\u5165\u6587\u5b57Rong>", line(1));
    }

    @Test
    public void questsOpenAndAKnownOneInProgressIsReported() throws IOException {
        // Quest reply 41 is a count, then per quest a status byte, a short id, a title and a text.
        // The matchmaker gets 9 fixed entries plus 2 quests, and a status-0 quest opens screen 23
        // with its text and sends nothing.
        answer(41, b(2), b(0), s(201), "Red thread", "Bring it", b(6), s(202), "Wedding", "Hold it");
        GuildMenu matchmaker = openNpc(1);
        sent(41);
        await(() -> matchmaker.entries.size() == 11);
        assertEquals("Red thread", line(9));
        assertEquals(0, matchmaker.state);
        Object known = ((Object[]) matchmaker.entries.elementAt(9))[1];
        ActionDispatcher.select(9);
        assertEquals(23, GameState.menu.title);
        assertEquals("Bring it", line(1));
        assertFalse(wasSent(23));

        backToTheScene();
        // This reply names known quest 201 with status 2 and no text, and Hong's entry holds the
        // very object the matchmaker read. Choosing it sends 23 with 201, 1 and 3, and back on the
        // scene Hong's line carries (2).
        answer(41, b(2), b(2), s(201), b(1), s(999));
        GuildMenu hong = openNpc(2);
        await(() -> hong.entries.size() == 9);
        Object[] quest = (Object[]) hong.entries.lastElement();
        assertSame(known, quest[1]);
        ActionDispatcher.select(8);
        DataInputStream report = sent(23);
        assertEquals(201, report.readShort());
        assertEquals(1, report.readByte());
        assertEquals(3, report.readShort());
        backToTheScene();
        assertEquals("Hong (2)", line(2));
    }

    @Test
    public void leavingAnNpcEmptiesItAndOpeningItAgainAsksAgain() throws IOException {
        answer(41, b(1), b(0), s(203), "Gift", "Take it");
        GuildMenu matchmaker = openNpc(1);
        sent(41);
        await(() -> matchmaker.entries.size() == 10);
        // Back clears the NPC's entries, so opening it again sends 41 again instead of reusing the
        // old list.
        Tribe.mainScreen.commandAction(null, Tribe.mainScreen);
        assertSame(ActionDispatcher.scene, GameState.menu);
        assertEquals(0, matchmaker.entries.size());
        openNpc(1);
        sent(41);
        await(() -> matchmaker.entries.size() == 10);
    }

    static GuildMenu menu(int key, int type) {
        GuildMenu menu = new GuildMenu();
        menu.itemKey = (short) key;
        menu.type = (byte) type;
        // A throwaway RenderContext gives the menu its record without touching the scene.
        menu.buildRecord(new RenderContext());
        return menu;
    }

    @Test
    public void updateStatePrefersTwoThenZeroThenOne() {
        // Statuses 1 and 6 give 0, statuses 1 and 8 give 1, any 2 wins, and 5 alone gives -1; the
        // record's state follows each time.
        int[][] statuses = {{1, 6}, {1, 8}, {0, 2, 1}, {5}, {7, 10}};
        int[] expected = {0, 1, 2, -1, 0};
        for (int i = 0; i < statuses.length; i++) {
            GuildMenu menu = menu(1, 1);
            menu.entries = new java.util.Vector();
            for (int status : statuses[i]) {
                GuildAction action = new GuildAction();
                action.status = (byte) status;
                menu.entries.addElement(new Object[]{b(0), action});
            }
            menu.updateState();
            assertEquals(expected[i], menu.state);
            assertEquals(expected[i], menu.menuRecord.state);
        }
    }

    @Test
    public void entriesEndWith104ThenForNewAccounts57() {
        // Entry codes start at the menu type, with 28 counting down to 26, and end with 87, 92 and
        // 104, while 104 alone stays alone. Account "ab" adds 57 where "tester" does not, and the
        // account is reset for the other tests.
        ServerConfig.account = "tester";
        GuildMenu forge = menu(20, 28);
        forge.loadEntries();
        assertCodes(forge, 28, 27, 26, 87, 92, 104);
        GuildMenu lowest = menu(21, 26);
        lowest.loadEntries();
        assertCodes(lowest, 26, 87, 92, 104);
        GuildMenu notices = menu(22, 104);
        notices.loadEntries();
        assertCodes(notices, 104);
        ServerConfig.account = "ab";
        GuildMenu highest = menu(23, 32);
        highest.loadEntries();
        assertCodes(highest, 32, 31, 30, 87, 92, 104, 57);
        ServerConfig.account = "";
    }

    @Test
    public void refreshAsksForTheListItsCodeShows() throws IOException {
        // Types 20 and 47 ask for 34, type 119 asks for 121, and the rest ask for their own code;
        // every request except 50 carries the menu key. A forge menu asks nothing and keeps no
        // selection.
        int[] types = {20, 47, 50, 52, 83, 104, 119};
        int[] requests = {34, 34, 50, 52, 83, 104, 121};
        for (int i = 0; i < types.length; i++) {
            GuildMenu menu = menu(40 + i, types[i]);
            menu.loaded = true;
            menu.refresh();
            DataInputStream request = sent(requests[i]);
            if (types[i] != 50) {
                assertEquals(40 + i, request.readShort());
            }
        }
        GuildMenu forge = menu(50, 28);
        forge.loaded = true;
        forge.refresh();
        assertNull(forge.selection);
        assertFalse(wasSent(130));
    }

    @Test
    public void forgingAsksForItsLevelAndShowsTheRecipes() throws IOException {
        // Forge entry 1 sends 130 with level 25 and lists the reply's recipes on screen 221.
        answer(130, b(1), "Sword");
        GuildMenu forge = menu(60, 28);
        forge.loadEntries();
        forge.executeAction(1);
        assertEquals(25, sent(130).readByte());
        assertEquals(221, GameState.menu.title);
        assertEquals("Sword", line(0));
    }
}
