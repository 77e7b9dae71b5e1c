/*
 * Carries the details of one collection change: the kind of change, the items removed and added,
 * and the index where each group sat. ObservableCollection keeps a single instance, writes its
 * package-private fields directly, hands it to observers and then resets it with clear. An
 * observer therefore sees valid contents only during its callback.
 */
package com.ixvevio.core.observable;

import com.ixvevio.core.framework.ICleanable;

import java.util.ArrayList;
import java.util.List;

public final class CollectionChangedEventArgs<E> implements ICleanable
{
    /**
     * Both item lists are created once and returned live by the getters; clear empties them rather
     * than replacing them.
     */
    private final List<E> oldItems = new ArrayList<E>();
    private final List<E> newItems = new ArrayList<E>();

    Action action;
    /**
     * -1 marks an index that the current change does not use, for example newIndex during a
     * Remove.
     */
    int oldIndex = -1;
    int newIndex = -1;

    @Override
    public void clear()
    {
        this.oldItems.clear();
        this.newItems.clear();
        this.action = null;
        this.newIndex = -1;
        this.oldIndex = -1;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CollectionChangedEventArgs that = (CollectionChangedEventArgs) o;

        return oldIndex == that.oldIndex
                && newIndex == that.newIndex
                && oldItems.equals(that.oldItems)
                && newItems.equals(that.newItems)
                && action == that.action;

    }

    public final Action getAction()
    {
        return action;
    }

    public final int getNewIndex()
    {
        return newIndex;
    }

    public final List<E> getNewItems()
    {
        return newItems;
    }

    public final int getOldIndex()
    {
        return oldIndex;
    }

    public final List<E> getOldItems()
    {
        return oldItems;
    }

    @Override
    public int hashCode()
    {
        int result = oldItems.hashCode();
        result = 31 * result + newItems.hashCode();
        result = 31 * result + action.hashCode();
        result = 31 * result + oldIndex;
        result = 31 * result + newIndex;
        return result;
    }

    @Override
    public String toString() {
        return "CollectionChangedEventArgs{" +
                "oldItems=" + oldItems +
                ", newItems=" + newItems +
                ", action=" + action +
                ", oldIndex=" + oldIndex +
                ", newIndex=" + newIndex +
                '}';
    }

    /**
     * Add fills newItems and newIndex; Remove fills oldItems and oldIndex; Replace fills both
     * lists but only oldIndex; Reset puts every cleared item in oldItems and leaves both indexes
     * at -1.
     */
    public enum Action
    {
        Add,
        Remove,
        Replace,
        Reset
    }
}
