/*
 * Declares an empty Throwable subclass that adds no fields or methods.
 */
package com.jalvirex.base.util.logger;

public class Sign extends Throwable
{
}
