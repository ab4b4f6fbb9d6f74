/*
 * Maps one element of type E to a result of type R.
 */
package com.jalvirex.base.function;

public interface Function<E, R> {

	R apply(E element);
}
