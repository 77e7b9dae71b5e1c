package com.ixvevio.charting.model;

import com.ixvevio.charting.utility.Predicates;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Represents a collection of {@link IAxis} instances.
 * <p>
 * The collection keeps exactly one primary axis: if no axis is marked as primary, the first axis
 * in the collection becomes the primary one. When the primary axis is removed and other axes exist,
 * the first axis from the collection becomes the new primary axis.
 * </p>
 */
public class AxisCollection extends ObservableCollection<IAxis>
{
    /**
     * After any change, this keeps exactly one primary axis. A primary axis among the newly added
     * items wins over the existing one, and if there is none, the first axis is promoted.
     */
    private final ICollectionObserver<IAxis> axisCollectionObserver = new ICollectionObserver<IAxis>()
    {
        @Override
        public void onCollectionChanged(ObservableCollection<IAxis> sender, CollectionChangedEventArgs<IAxis> args)
        {
            IAxis firstPrimaryAxisInNewItems = null;

            List<IAxis> newItems = args.getNewItems();
            if (newItems != null)
                firstPrimaryAxisInNewItems = ListUtil.firstOrDefault(newItems, Predicates.PRIMARY_AXIS_PREDICATE);

            IAxis primaryAxis = firstPrimaryAxisInNewItems;

            if (primaryAxis == null)
            {
                primaryAxis = getPrimaryAxis();

                if (primaryAxis == null)
                {
                    primaryAxis = ListUtil.firstOrDefault(sender);

                    if (primaryAxis != null)
                        primaryAxis.setIsPrimaryAxis(true);
                }
            }

            // Every other axis is demoted, which also clears an old primary axis when a new one
            // was added as primary.
            for (IAxis axis : sender)
                if (axis != primaryAxis)
                    axis.setIsPrimaryAxis(false);
        }
    };

    public AxisCollection()
    {
        setUpCollection();
    }

    public AxisCollection(Collection<? extends IAxis> c)
    {
        super(c);
        setUpCollection();
    }

    private void setUpCollection()
    {
        // The observer is removed before it is added, so calling setup again never registers it
        // twice.
        this.removeObserver(axisCollectionObserver);
        this.addObserver(axisCollectionObserver);

        IAxis firstAxisInCollection = ListUtil.firstOrDefault(this);

        // Axes passed to the constructor raise no change event, so the primary axis is assigned
        // here directly.
        if (!hasPrimaryAxis() && firstAxisInCollection != null)
            firstAxisInCollection.setIsPrimaryAxis(true);
    }

    /**
     * Searches for an axis that matches the provided {@code id}; if more than 1 is found it throws.
     * @param  id the id of the returned axis.
     * @return the axis matching the given id, {@code null} if no axis is found.
     * @throws  UnsupportedOperationException if more than one axis exists in this collection with the same {@code id}
     * @see #getAxisById(String, boolean)
     */
    public IAxis getAxisById(final String id)
    {
        try
        {
            return ListUtil.singleOrDefault(this, new Predicate<IAxis>()
            {
                @Override
                public boolean select(IAxis axis)
                {
                    return Objects.equals(axis.getAxisId(), id);
                }
            });
        }
        catch (UnsupportedOperationException e)
        {
            // The id is formatted with Objects.toString, so a null id reads as "null" in the
            // message instead of failing.
            String idStr = Objects.toString(id);
            throw new UnsupportedOperationException(String.format("AxisCollection.getAxisById('%s') returned more than one axis with the ID=%s. " +
                    "Please check you have assigned correct axis Ids when you have multiple axes in IxveVio", idStr, idStr));
        }
    }

    /**
     * Searches for an axis that matches the provided {@code id}.
     * <p>
     * If the axis is not found and the {@code throwIfNotFound} flag is set, the method throws, otherwise it returns null.
     * </p>
     * @param id                the id of the returned axis.
     * @param throwIfNotFound   the flag indicating whether to throw if the axis is not found.
     * @return  the axis matching the given {@code id}; if the axis is not found and the {@code throwIfNotFound} flag is not set, the method returns null.
     * @throws UnsupportedOperationException if the axis is not found and the {@code throwIfNotFound} flag is set.
     * @see #getAxisById(String)
     */
    public IAxis getAxisById(final String id, boolean throwIfNotFound)
    {
        // A duplicate id still throws here, even when throwIfNotFound is false.
        IAxis result = getAxisById(id);

        if (throwIfNotFound && result == null)
        {
            String idStr = Objects.toString(id);
            throw new UnsupportedOperationException(String.format("AxisCollection.getAxisById('%s') returned no axis with ID=%s. " +
                    "Please check you have added an axis with this Id to the AxisCollection", idStr, idStr));
        }

        return result;
    }

    public final IAxis getDefault()
    {
        // An empty collection gives null without searching; otherwise only an axis with id
        // "DefaultAxisId" is returned.
        return size() > 0 ? getAxisById("DefaultAxisId", false) : null;
    }

    protected final IAxis getPrimaryAxis()
    {
        return ListUtil.firstOrDefault(this, Predicates.PRIMARY_AXIS_PREDICATE);
    }

    protected final boolean hasPrimaryAxis()
    {
        return ListUtil.any(this, Predicates.PRIMARY_AXIS_PREDICATE);
    }
}
