package com.ixvevio.charting.visuals;

import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;

/**
 * Defines the base interface for {@link IxveVioSurface} and subcomponent views
 */
public interface IIxveVioSurfaceBase extends IServiceProvider, IInvalidatableElement, ISuspendable {}
