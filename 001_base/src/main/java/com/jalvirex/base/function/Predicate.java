/*
 * Tests one element and returns true when it is accepted.
 */
package com.jalvirex.base.function;

public interface Predicate<E> {

	boolean accept(E element);
}
