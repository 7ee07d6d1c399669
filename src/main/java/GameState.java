/*
 * Shared state between ActionDispatcher and Connection. ActionDispatcher fills entries in show()
 * and reads the typed values in executeAction. Connection's push sets pending and extraItem when
 * the server opens a screen. The string fields start empty and clearInput resets them; names and
 * pending are left alone.
 */
import java.util.Vector;

import javax.microedition.lcdui.Item;

/** The current screen and the values typed into its input fields. */
public final class GameState {
    /** The current screen: ActionDispatcher.scene while no other is open. */
    public static Screen menu = ActionDispatcher.scene;
    /** One Object[]{Integer id, Integer line} an input field of the current screen. */
    public static Vector entries = new Vector();
    public static String text = "";
    public static String note = "";
    public static String title = "";
    public static String broadcast = "";
    public static String account = "";
    public static String password = "";
    public static String phone = "";
    public static String alias = "";
    public static String captcha = "";
    public static String serial = "";
    public static String cardPass = "";
    public static String oldPassword = "";
    public static String newPassword = "";
    public static String confirmPassword = "";
    public static String messageBody = "";
    public static String giftNote = "";
    /**
     * Holds one value, which is sent alone on command 243.
     */
    public static String[] slots = {""};
    /** The combo-skill names that screen 205 edits. */
    public static String[] names = {"", "", "", "", "", "", "", "", "", ""};
    /** The form waiting for a bag slot, or on screen 205 the Integer index into names. */
    public static Object pending;
    /** The item an open-screen push may give, shown under the code field. */
    public static Item extraItem;
    /** The current private channel: the sender of the last chat line. */
    public static ChatMessage channel;
    /**
     * Indexes into GameUI.refreshed, one for each chat state.
     */
    public static final int channelState = 0;
    public static final int regionState = 1;
    public static final int guildState = 2;
    public static final int teamState = 3;
    public static int chatTarget;
}
