/**
 * The logged-in player, from the login/config push. The same object serves as ServerConfig.self
 * and ServerConfig.settings.
 */
public final class Player {
    public byte level;
    public boolean inGuild;
    public boolean teamEnabled;
    /**
     * Made once with the player and never replaced, so getFaction always returns this object; the
     * tests change its id in place.
     */
    private final Faction faction = new Faction();

    public Faction getFaction() {
        return this.faction;
    }
}
