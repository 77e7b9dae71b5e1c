/*
 * Mirrors the changes of an ObservableCollection of views onto a ViewGroup. For each change it
 * posts one removeView per old item and then one addView per new item to the UI thread through
 * Dispatcher, so the ViewGroup is touched only inside those runnables. The view containers in this
 * package each register one instance on their own children collection.
 */
package com.ixvevio.charting.visuals.layout;

import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;

import java.util.List;

final class ViewContainerCollectionObserver implements ICollectionObserver<View>
{
    private final ViewGroup viewGroup;

    ViewContainerCollectionObserver(final ViewGroup viewGroup)
    {
        this.viewGroup = viewGroup;
    }

    @Override
    public void onCollectionChanged(final ObservableCollection<View> collection, final CollectionChangedEventArgs<View> e)
    {
        // Removals are posted before additions, so a change that both removes and adds queues the
        // removals first.
        final List<View> oldItems = e.getOldItems();

        for (int i = 0; i < oldItems.size(); i++)
        {
            final View view = oldItems.get(i);

            // Each runnable captures its own view; nothing happens to the ViewGroup until the
            // runnable runs.
            Dispatcher.postOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ViewContainerCollectionObserver.this.viewGroup.removeView(view);
                }
            });
        }

        final List<View> newItems = e.getNewItems();

        for (int i = 0; i < newItems.size(); i++)
        {
            final View view = newItems.get(i);

            // One runnable per added view, each calling addView with the view's current layout
            // params.
            Dispatcher.postOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ViewContainerCollectionObserver.this.viewGroup.addView(view);
                }
            });
        }
    }
}
