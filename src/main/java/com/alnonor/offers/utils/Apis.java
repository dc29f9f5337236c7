/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.alnonor.offers.utils;

public class Apis {
}
