/*
 * A view onto which adorner providers are added and removed.
 */
package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.core.framework.IView;

public interface IAdornerLayer extends IView {
    void safeRemoveAdorner(final IAdornerProvider adornerProvider);

    void safeAddAdorner(final IAdornerProvider adornerProvider);
}
