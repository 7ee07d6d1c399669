/** How a screen was opened: kind is the id of the screen it was opened from (0: the scene). */
public final class ScreenFlags {
    public int kind;
}
