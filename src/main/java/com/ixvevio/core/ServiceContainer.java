/*
 * Stores services in a HashMap keyed by class object, so each class holds at most one instance and
 * registering it again replaces the previous one.
 */
package com.ixvevio.core;

import java.util.HashMap;

public final class ServiceContainer implements IServiceContainer
{
   private final HashMap<Class<?>, Object> serviceInstances = new HashMap<Class<?>, Object>();

   @Override
   public <T> void deregisterService(Class<T> clazz)
   {
      serviceInstances.remove(clazz);
   }

   @SuppressWarnings("unchecked")
   @Override
   public <T> T getService(Class<T> clazz)
   {
      // Returns null for an unregistered class. The unchecked cast holds because registerService
      // pairs each key with an instance of that type.
      return (T) serviceInstances.get(clazz);
   }

   @Override
   public <T> boolean hasService(Class<T> clazz)
   {
      // Uses containsKey, so a class registered with a null instance still reports true.
      return serviceInstances.containsKey(clazz);
   }

   @Override
   public <T> void registerService(Class<T> clazz, T serviceInstance)
   {
      serviceInstances.put(clazz, serviceInstance);
   }
}
