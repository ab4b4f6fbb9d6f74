package com.jalvirex.base.web.access.client;

/**
 * 加密方式.
 */
public enum EncryptMode{

	//AES加密
	AES, 
	
	//DES加密
	DES;
}
