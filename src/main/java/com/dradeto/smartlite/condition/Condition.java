/*
 * A yes-or-no check that implementers answer through isSatisfied.
 */
package com.dradeto.smartlite.condition;

public interface Condition {
  boolean isSatisfied();
}
