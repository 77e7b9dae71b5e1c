package com.ixvevio.core.utility.objectPooling;

import com.ixvevio.core.common.Factory;
import com.ixvevio.core.framework.ICleanable;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A pool of reusable objects which are cleared when they are put back.
 *
 * @param <T> the type of pooled objects
 */
public final class ObjectPool<T extends ICleanable> {

    private final Object syncRoot = new Object();
    private final Factory<T> factory;
    private final Queue<T> queue;
    /**
     * Counts objects created, not objects available; it is never decremented.
     */
    private int size;

    /**
     * Instantiates an empty object pool.
     *
     * @param factory the factory used to create new objects
     */
    public ObjectPool(final Factory<T> factory) {
        this.factory = factory;
        this.queue = new LinkedList<T>();
    }

    /**
     * Returns the first available object from this pool or creates a new one if
     * pool is empty.
     */
    public final T get() {
        return get(factory);
    }

    /**
     * Returns the first available object from this pool or creates a new one
     * with the specified factory if this pool is empty.
     *
     * @param factory the factory used to create a new object
     */
    public final T get(final Factory<T> factory) {
        synchronized (syncRoot) {
            // Reused objects come out first-in first-out and were already cleared by put.
            if (queue.size() > 0) {
                return queue.remove();
            } else {
                // Counts creations even when a caller-supplied factory is used.
                size++;
                return factory.create();
            }
        }
    }

    /**
     * Checks whether pool is empty or not.
     */
    public final boolean isEmpty() {
        // Read outside the lock, so the result can be stale under concurrent use.
        return queue.isEmpty();
    }

    /**
     * Clears the specified object and puts it to this pool.
     *
     * @param cleanable the object to return to this pool
     */
    public final void put(final T cleanable) {
        // Cleared before the lock is taken, so the caller must not use the object after putting it
        // back. Putting the same object twice lets two callers get it later.
        cleanable.clear();
        synchronized (syncRoot) {
            queue.add(cleanable);
        }
    }

    /**
     * Returns the number of objects created by this pool. Note, the returned size does
     * not mean at all the number of available objects in this pool, since a
     * client may request an object and not return it back.
     */
    public final int size() {
        return size;
    }
}
