/** A row of a ranking, market or bag list: the player or item and its counts. */
public final class GuildMember {
    public PlayerInfo info;
    /**
     * Shown after "x" on the bag screen; read as one signed byte.
     */
    public byte count;
    public byte status;
    public int level;
}
