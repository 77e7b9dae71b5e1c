package com.ixvevio.core;

/**
 * An object that exposes its service container.
 */
public interface IServiceProvider
{
   IServiceContainer getServices();
}
