/** The player's school: id 0 or 1 while none is learnt, 2..9 for the schools. */
public final class Faction {
    public byte id;
}
