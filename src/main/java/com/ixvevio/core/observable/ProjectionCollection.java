/*
 * A read-only list that holds one projected value per item of a source ObservableCollection and
 * keeps in step by observing the source. Every public mutator throws
 * UnsupportedOperationException. onCollectionChanged and setSourceCollection instead call the
 * ObservableCollection versions through super, which change the list and raise the matching event
 * to this collection's own observers. The current items are projected before the source is
 * observed, so the list starts as a copy and then follows each Add, Remove, Replace and Reset.
 */
package com.ixvevio.core.observable;

import com.ixvevio.core.common.Func1;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ListUtil;

import java.util.Collection;
import java.util.List;

public final class ProjectionCollection<T, TSource> extends ObservableCollection<T> implements ICollectionObserver<TSource> {
    private static final String OPERATION_NOT_SUPPORTED_MESSAGE = "This collection is read only";

    private final Func1<TSource, T> projectionFunc;
    private ObservableCollection<TSource> sourceCollection;

    /**
     * A projection built this way has no source and stays empty until setSourceCollection is
     * called.
     */
    public ProjectionCollection(Func1<TSource, T> projectionFunc) {
        Guard.notNull(projectionFunc, "projectionFunc");
        this.projectionFunc = projectionFunc;
    }

    public ProjectionCollection(ObservableCollection<TSource> sourceCollection, Func1<TSource, T> projectionFunc) {
        this(projectionFunc);
        setSourceCollection(sourceCollection);
    }

    @Override
    public void add(int index, T element) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    @Override
    public boolean add(T object) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    public final ObservableCollection<TSource> getSourceCollection() {
        return sourceCollection;
    }

    @Override
    public void onCollectionChanged(ObservableCollection<TSource> senderType, CollectionChangedEventArgs<TSource> args) {
        switch (args.action) {
            case Add: {
                // Projected items go in as one block at the source's index, keeping positions
                // aligned with the source.
                List<T> projectedItems = ListUtil.select(args.getNewItems(), this.projectionFunc);
                super.addAll(args.getNewIndex(), projectedItems);
                break;
            }
            case Remove: {
                int oldIndex = args.getOldIndex();
                // The removed range starts at oldIndex and spans as many items as the event lists:
                // oldIndex 2 with three items removes positions 2 to 4.
                int toIndex = args.getOldItems().size() + oldIndex;

                super.removeRange(oldIndex, toIndex);

                break;
            }
            case Replace: {
                int oldIndex = args.getOldIndex();
                // Only the first new item is projected, which matches the one-item Replace events
                // raised by ObservableCollection.set.
                T projectedNewItem = this.projectionFunc.func(args.getNewItems().get(0));

                super.set(oldIndex, projectedNewItem);
                break;
            }
            case Reset: {
                super.clear();
                break;
            }
        }
    }

    @Override
    public T remove(int index) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    @Override
    public boolean remove(Object object) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    @Override
    public T set(int index, T element) {
       throw new UnsupportedOperationException(OPERATION_NOT_SUPPORTED_MESSAGE);
    }

    public final void setSourceCollection(ObservableCollection<TSource> sourceCollection) {
        // Passing the current source again does nothing, so the projection is not cleared and
        // rebuilt.
        if (this.sourceCollection == sourceCollection)
            return;

        if (this.sourceCollection != null) {
            this.sourceCollection.removeObserver((ICollectionObserver<TSource>) this);
            // The observer is detached before the list is cleared, so later changes to the old
            // source no longer reach this list; the clear raises a Reset to this list's observers.
            super.clear();
        }

        this.sourceCollection = sourceCollection;

        if (this.sourceCollection != null) {
            // The list is empty here, so the projected items go in at index 0 as one Add event,
            // and the observer is registered only after that copy.
            super.addAll(ListUtil.select(sourceCollection, this.projectionFunc));
            this.sourceCollection.addObserver((ICollectionObserver<TSource>) this);
        }
    }
}
