package com.ixvevio.core.framework;

/**
 * An object that can be reset to its initial state and reused.
 */
public interface ICleanable
{
   void clear();
}
