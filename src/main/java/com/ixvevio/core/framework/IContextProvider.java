/*
 * Supplies an Android Context to the code that holds this object.
 */
package com.ixvevio.core.framework;

import android.content.Context;

public interface IContextProvider
{
   Context getContext();
}
