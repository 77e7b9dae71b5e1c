package com.dradeto.smartlite.common;

/**
 * Empty class with no fields, methods or behavior.
 */
public class Ray {
}
