package TorviNix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An ordered list of syntax items. */
public class ItemList<T> implements Iterable<T> {
    protected final List<T> items = new ArrayList<T>();
    private final int id;

    public ItemList() {
        this(0);
    }

    public ItemList(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int size() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public void add(T item) {
        items.add(item);
    }

    public void add(int index, T item) {
        items.add(index, item);
    }

    public boolean remove(Object item) {
        return items.remove(item);
    }

    public T[] toArray(T[] array) {
        return items.toArray(array);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
