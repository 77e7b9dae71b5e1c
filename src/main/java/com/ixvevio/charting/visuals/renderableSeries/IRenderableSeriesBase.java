/*
 * Adds selection and visibility flags to a series that can already be invalidated, suspended and
 * queried for services.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;

public interface IRenderableSeriesBase extends IServiceProvider, IInvalidatableElement, ISuspendable
{
    boolean getIsSelected();

    void setIsSelected(boolean isSelected);

    boolean getIsVisible();

    void setIsVisible(boolean isVisible);
}
