/** The values the server sends at login (push 4). */
public final class ServerConfig {
    /** The logged-in account; "" before login. */
    public static String account = "";
    /**
     * Both take Game.player when this class loads, so both name the same object.
     */
    public static Player self = Game.player;
    public static Player settings = Game.player;
}
