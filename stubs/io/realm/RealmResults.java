// Stands in for Realm Java 0.87's io.realm.RealmResults (the real library needs Android native
// code). A live list: its query runs again whenever the table has changed, so deleted rows drop
// out and new matches appear. clear() and remove(int) delete rows from the Realm.
package io.realm;

import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmQuery<E> query;
    private List<UncheckedRow> rows;
    private long version = -1;

    RealmResults(Realm realm, Class<E> clazz, RealmQuery<E> query) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
    }

    private List<UncheckedRow> rows() {
        realm.checkIfValid();
        Table table = query.getTable();
        long tableVersion = table.getVersion();
        if (rows == null || version != tableVersion) {
            rows = query.find();
            version = tableVersion;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return realm.get(clazz, rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        if (size() > 0) {
            return get(0);
        }
        throw new ArrayIndexOutOfBoundsException("These results are empty, so they have no first object");
    }

    public E last() {
        int size = size();
        if (size > 0) {
            return get(size - 1);
        }
        throw new ArrayIndexOutOfBoundsException("These results are empty, so they have no last object");
    }

    /**
     * Deletes the object at location from the Realm. Returns null.
     */
    @Override
    public E remove(int location) {
        UncheckedRow row = rows().get(location);
        row.getTable().moveLastOver(row.getIndex());
        return null;
    }

    /**
     * Deletes every object in the results from the Realm.
     */
    @Override
    public void clear() {
        for (UncheckedRow row : new ArrayList<UncheckedRow>(rows())) {
            row.getTable().moveLastOver(row.getIndex());
        }
    }

    /**
     * Walks the results as they were when the iterator was made, skipping rows deleted since.
     */
    @Override
    public Iterator<E> iterator() {
        final List<UncheckedRow> snapshot = new ArrayList<UncheckedRow>(rows());
        return new Iterator<E>() {
            private int position;

            @Override
            public boolean hasNext() {
                while (position < snapshot.size() && !snapshot.get(position).isAttached()) {
                    position++;
                }
                return position < snapshot.size();
            }

            @Override
            public E next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return realm.get(clazz, snapshot.get(position++));
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("This iterator cannot delete; call remove(int) or clear() on the results instead");
            }
        };
    }
}
