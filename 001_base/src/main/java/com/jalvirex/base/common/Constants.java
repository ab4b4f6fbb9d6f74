/*
 * Holds shared string constants: the Chinese and English message file names, two locale codes and
 * a message-map key.
 */
package com.jalvirex.base.common;

public class Constants {
	/**
	 * 中文
	 */
	public static final String SHOW_MSG_FILE = "showMsg.txt";
	/**
	 * 英文
	 */
	public static final String SHOW_EN_MSG_FILE = "showEnMsg.txt";
	public static final String LOCALE_CH = "ch";
	public static final String LOCALE_EN = "en";
	public static final String SHOW_MSG_OTHER_KEY = "files";
}
