/*
 * Callback that receives the changed collection and its change arguments.
 */
package com.ixvevio.core.observable;

public interface ICollectionObserver<E> {
   void onCollectionChanged(ObservableCollection<E> sender, CollectionChangedEventArgs<E> args);
}
