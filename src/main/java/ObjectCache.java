/*
 * Keeps at most capacity entries and drops the earliest-inserted key first: put appends a new key
 * to keys and, at the limit, removes keys[0]. Putting an existing key again only replaces its
 * value and keeps its place, and get never changes the order. With capacity 2, putting a, b and
 * then c drops a.
 */
import java.util.Hashtable;
import java.util.Vector;

/** A bounded map keyed by value (Short, Integer...): when it is full the oldest key goes. */
public final class ObjectCache {
    private final int capacity;
    private final Hashtable values = new Hashtable();
    // Keys oldest first.
    private final Vector keys = new Vector();

    public ObjectCache(int capacity) {
        this.capacity = capacity;
    }

    public Object get(Object key) {
        return this.values.get(key);
    }

    public void put(Object key, Object value) {
        if (!this.keys.contains(key)) {
            if (this.keys.size() >= this.capacity) {
                this.values.remove(this.keys.elementAt(0));
                this.keys.removeElementAt(0);
            }
            this.keys.addElement(key);
        }
        this.values.put(key, value);
    }

    public void remove(Object key) {
        this.keys.removeElement(key);
        this.values.remove(key);
    }
}
