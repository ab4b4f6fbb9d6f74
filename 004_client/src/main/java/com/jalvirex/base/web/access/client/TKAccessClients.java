/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalvirex.base.web.access.client;

public class TKAccessClients {
	
}
