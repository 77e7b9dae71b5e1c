/*
 * Contract for a registry that maps a class object to one service instance and supports lookup,
 * presence checks and removal.
 */
package com.ixvevio.core;

public interface IServiceContainer
{
   <T> void deregisterService(Class<T> clazz);

   <T> T getService(Class<T> clazz);

   <T> boolean hasService(Class<T> clazz);

   <T> void registerService(Class<T> clazz, T serviceInstance);
}
