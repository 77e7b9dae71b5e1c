/*
 * An ArrayList that reports each structural change to registered observers after applying it. Each
 * mutating override calls the ArrayList version, then fills the one shared event object with the
 * action, index and affected items, and passes it to every observer. A finally block then clears
 * the event so the next change starts empty. The collection's own monitor guards observer
 * registration and the snapshot taken for delivery, but not the list contents.
 */
package com.ixvevio.core.observable;

import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ObservableCollection<E> extends ArrayList<E> {
    private final ArrayList<ICollectionObserver<E>> observers = new ArrayList<ICollectionObserver<E>>();
    /**
     * Reused for every notification, so observers must copy anything they need before returning;
     * the finally blocks clear it.
     */
    private final CollectionChangedEventArgs<E> args = new CollectionChangedEventArgs<E>();

    public ObservableCollection() {
        super();
    }

    public ObservableCollection(int capacity) {
        super(capacity);
    }

    public ObservableCollection(Collection<? extends E> collection) {
        super(collection);
    }

    private void notifyAdd(E item, int newIndex) {
        try {
            this.args.action = CollectionChangedEventArgs.Action.Add;
            this.args.newIndex = newIndex;
            this.args.getNewItems().add(item);

            notifyObservers(this.args);
        } finally {
            this.args.clear();
        }
    }

    /**
     * The whole collection is reported as one Add event starting at newIndex, so a receiver can
     * insert the items as one contiguous block.
     */
    private void notifyAdd(Collection<? extends E> collection, int newIndex) {
        try {
            this.args.action = CollectionChangedEventArgs.Action.Add;
            this.args.newIndex = newIndex;
            this.args.getNewItems().addAll(collection);

            notifyObservers(this.args);
        } finally {
            this.args.clear();
        }
    }

    /**
     * Observers are copied to an array under the lock, so delivery runs without holding it and an
     * observer can add or remove observers during its callback.
     */
    private void notifyObservers(CollectionChangedEventArgs<E> args) {
        ICollectionObserver[] tmp;
        int observersCount;
        synchronized (this) {
            observersCount = this.observers.size();
            tmp = new ICollectionObserver[observersCount];
            this.observers.toArray(tmp);
        }

        for (int i = 0; i < observersCount; i++) {
            try {
                tmp[i].onCollectionChanged(this, args);
            } catch (Exception ex) {
                IxveVioDebugLogger.instance().handleException(ex);
                break;
            }
        }
    }

    private void notifyRemove(E item, int oldIndex) {
        try {
            this.args.action = CollectionChangedEventArgs.Action.Remove;
            this.args.oldIndex = oldIndex;
            this.args.getOldItems().add(item);

            notifyObservers(this.args);
        } finally {
            this.args.clear();
        }
    }

    @Override
    public void add(int index, E element) {
        super.add(index, element);
        notifyAdd(element, index);
    }

    @Override
    public boolean add(E item) {
        // The index is read before the append, so it is the position where the new item lands:
        // with three items it is 3.
        int index = size();
        super.add(item);
        notifyAdd(item, index);

        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        boolean result = super.addAll(index, collection);

        // ArrayList.addAll returns false for an empty collection, and then no event is raised.
        if (result) {
            notifyAdd(collection, index);
        }

        return result;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        int index = size();
        boolean result = super.addAll(collection);

        if (result) {
            notifyAdd(collection, index);
        }

        return result;
    }

    public final void addObserver(ICollectionObserver<E> observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }

        synchronized (this) {
            // An observer registered twice is stored once, so it is called once per change.
            if (!this.observers.contains(observer)) {
                this.observers.add(observer);
            }
        }
    }

    @Override
    public void clear() {
        try {
            this.args.action = CollectionChangedEventArgs.Action.Reset;
            // The items are copied into the event before super.clear() empties the list, so
            // observers learn what was removed; an empty list still raises a Reset with no old
            // items.
            this.args.getOldItems().addAll(this);

            super.clear();

            notifyObservers(this.args);
        } finally {
            this.args.clear();
        }
    }

    @Override
    public E remove(int index) {
        E item = super.remove(index);
        notifyRemove(item, index);

        return item;
    }

    @Override
    public boolean remove(Object object) {
        // Only the first equal element is removed, through remove(int), so its single Remove event
        // carries its index.
        int indexToRemove = indexOf(object);

        if (indexToRemove >= 0) {
            remove(indexToRemove);
            return true;
        }

        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // Each match is removed one at a time, raising one Remove event per item; true is returned
        // only if something was removed.
        ArrayList<E> itemsToRemove = new ArrayList<E>();

        HashSet<Object> set = new HashSet<Object>(collection);
        int size = size();

        // Matches are collected first and removed afterwards, so this loop never indexes a list
        // that is shrinking.
        for (int i = 0; i < size; i++) {
            E item = get(i);
            if (set.contains(item)) {
                itemsToRemove.add(item);
            }
        }

        // Each occurrence is listed separately: for [a, b, a] and {a}, two a's are listed, and the
        // removals hit index 0 and then index 1 of [b, a].
        for (E e : itemsToRemove) {
            remove(e);
        }

        return !itemsToRemove.isEmpty();
    }

    public final synchronized void removeObserver(ICollectionObserver<E> observer) {
        this.observers.remove(observer);
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        try {
            this.args.action = CollectionChangedEventArgs.Action.Remove;
            this.args.oldIndex = fromIndex;

            List<E> args = this.args.getOldItems();
            // Items are read before super.removeRange drops them: fromIndex 2 and toIndex 5 put
            // the items at 2, 3 and 4 into oldItems, reported as one Remove at oldIndex 2.
            for (int index = fromIndex; index < toIndex; index++) {
                args.add(get(index));
            }

            super.removeRange(fromIndex, toIndex);

            notifyObservers(this.args);
        } finally {
            this.args.clear();
        }
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        // Like removeAll, this removes each unmatched item separately, raising one event each, and
        // returns true only if something was removed.
        ArrayList<E> itemsToRemove = new ArrayList<E>();

        HashSet<Object> set = new HashSet<Object>(collection);
        final int size = size();

        for (int i = 0; i < size; i++) {
            E item = get(i);

            if (!set.contains(item)) {
                itemsToRemove.add(item);
            }
        }

        for (E item : itemsToRemove) {
            remove(item);
        }

        return !itemsToRemove.isEmpty();
    }

    @Override
    public E set(int index, E element) {
        // The event gives the position only in oldIndex, with the replaced value in oldItems and
        // the new one in newItems.
        E oldValue = super.set(index, element);

        try {
            this.args.action = CollectionChangedEventArgs.Action.Replace;
            this.args.oldIndex = index;
            this.args.getOldItems().add(oldValue);
            this.args.getNewItems().add(element);

            notifyObservers(this.args);
        } finally {
            this.args.clear();
        }

        return oldValue;
    }
}
