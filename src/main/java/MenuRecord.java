/** What the scene shows of one NPC: its name, its place in the scene and its quest state. */
public final class MenuRecord {
    public int kind;
    public short key;
    public byte group;
    public String name;
    public int appearance;
    public int value;
    public int maxValue;
    public byte rank;
    public byte priority;
    /**
     * -1 until it is set; GuildMenu.updateState also writes its state here, -1 when no entry
     * status qualifies.
     */
    public byte state = -1;
}
