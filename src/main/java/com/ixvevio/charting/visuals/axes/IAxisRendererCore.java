/*
 * Shared base for axis renderers: attachable to an IAxis, disposable, and notified when the render
 * surface changes.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IDisposable;

public interface IAxisRendererCore extends IRenderSurfaceChangedListener, IAttachable<IAxis>, IDisposable {

}
