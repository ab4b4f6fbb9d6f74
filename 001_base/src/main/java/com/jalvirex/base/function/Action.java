/*
 * Callback that acts on one element and returns nothing.
 */
package com.jalvirex.base.function;

public interface Action<E> {

	void execute(E element);
}
