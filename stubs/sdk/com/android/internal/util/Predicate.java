/*
 * Stand-in for Android's internal interface com.android.internal.util.Predicate, which Fresco 0.9.0
 * uses and SDK 35 no longer ships.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
