/** Fills a MenuRecord and registers it in the scene. */
public final class RecordWriter {
    public static void init(MenuRecord record, int kind, short key, byte group) {
        record.kind = kind;
        record.key = key;
        record.group = group;
    }

    /**
     * Adding the record to context.records is what makes it appear in the scene; a second call
     * adds it a second time.
     */
    public static void setup(MenuRecord record, byte rank, byte priority, int appearance, RenderContext context) {
        record.rank = rank;
        record.priority = priority;
        record.appearance = appearance;
        context.records.addElement(record);
    }
}
