/*
 * Declares the single call that components use to drop the resources they hold.
 */
package com.dradeto.smartlite.j_gauge;

public interface Releasable
{
    void release();
}
