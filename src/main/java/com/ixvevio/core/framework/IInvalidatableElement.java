package com.ixvevio.core.framework;

public interface IInvalidatableElement
{
   /**
    * Requests a redraw of the element.
    */
   void invalidateElement();
}
