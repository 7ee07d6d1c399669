/** The view of the current screen and small helpers the screens share. */
public final class GameUI {
    /** The main screen's line view: Tribe.mainScreen is this object. */
    public static LineView chatView;
    /** The offer being composed on the trade screens. */
    public static GuildMember member = new GuildMember();
    /** One flag a chat state (GameState.channelState ...); sending on a chat clears its flag. */
    public static boolean[] refreshed = new boolean[4];

    static {
        // Gives the offer a PlayerInfo up front, so its info fields can be set without a null
        // check.
        member.info = new PlayerInfo();
    }

    /**
     * True only for a non-empty string of ASCII digits 0 to 9. A sign or a space makes it false.
     */
    public static boolean isDigits(String s) {
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Integer.MIN_VALUE comes back unchanged, since its negation overflows.
     */
    public static int abs(int value) {
        return value < 0 ? -value : value;
    }
}
