package com.ixvevio.core.framework;

/**
 * Releases resources; close() is redeclared without a checked exception so try-with-resources
 * needs no catch.
 */
public interface IDisposable extends AutoCloseable
{
   void dispose();

   @Override
   void close();
}
