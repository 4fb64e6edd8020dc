package com.android.internal.util;

/**
 * Stand-in for the Android framework interface that Fresco 0.8.1 uses and that Android removed after API 29:
 * without it, Fresco cannot start under SDK 35.
 */
public interface Predicate<T> {

    boolean apply(T t);
}
