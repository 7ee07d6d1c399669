/** A numbered text line from the server; also the private channel of a chat sender. */
public final class ChatMessage {
    public int id;
    public String label;
    /**
     * May stay null. lineOf then shows the label alone; otherwise it shows label, a space, then
     * detail.
     */
    public String detail;

    public ChatMessage(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
