/*
 * Registers the scene answer, starts the client, and checks the listed NPCs and the message shown
 * when no server is listening.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/** The MIDlet starts, connects, and the main screen lists the scene's NPCs. */
public class StartTest extends Harness {
    @BeforeClass
    public static void startClient() throws Exception {
        // Set before start because the scene request can arrive right after the client connects:
        // scene 12, count 2, then two NPC rows.
        answer(Connection.SCENE, s(12), b(2), npc(1, "Bang ch\u1ee7", 20), npc(2, "Nguy\u1ec7t l\u00e3o", -40));
        start("false");
    }

    @Test
    public void theMainScreenListsTheSceneNpcs() {
        // The list fills on the client's threads, hence the wait.
        await(() -> Tribe.mainScreen.items.size() == 2);
        assertEquals("Bang ch\u1ee7", line(0));
        assertEquals("Nguy\u1ec7t l\u00e3o", line(1));
        assertEquals(12, Game.sceneId);
        assertEquals(Game.display.getCurrent(), Tribe.mainScreen);
    }

    @Test
    public void withNoServerListeningTheClientSaysItCannotConnect() throws Exception {
        // Binding port 0 and closing it gives a port with no listener.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        // run is called on the test thread, so the status is set by the time it returns.
        new Connection("127.0.0.1:" + port).run();
        assertTrue(Game.status, Game.status.startsWith("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i"));
    }
}
