/*
 * Observable list of annotations that holds at most one selection made through
 * trySelectAnnotation, because that method clears every other selection before it selects.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.Collection;

/**
 * A collection of {@link IAnnotation} instances, which supports selecting a single annotation at a time.
 */
public class AnnotationCollection extends ObservableCollection<IAnnotation>
{
    public AnnotationCollection()
    {
    }

    public AnnotationCollection(Collection<? extends IAnnotation> c)
    {
        super(c);
    }

    public final void deselectAll()
    {
        for (int i = 0; i < this.size(); i++)
            this.get(i).setSelected(false);
    }

    public final boolean trySelectAnnotation(IAnnotation annotation)
    {
        // Selection succeeds only for an attached, editable annotation that is not already
        // selected, so selecting the current one again returns false and changes nothing.
        if (annotation.isEditable() && !annotation.isSelected() && annotation.isAttached())
        {
            deselectAll();
            annotation.setSelected(true);
            return true;
        }

        return false;
    }
}
