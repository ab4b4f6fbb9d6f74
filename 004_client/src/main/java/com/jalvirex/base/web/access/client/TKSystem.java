/*
 * Holds the settings of one connected system: the company and system ids, the sign key with its
 * SignMode, the EncryptMode with its key, and the SystemVersion. It is a plain bean whose setters
 * store values without checks, so null or empty values reach callers exactly as given.
 */
package com.jalvirex.base.web.access.client;

/**
 * 接入的应用系统, 由tk_access.yaml配置.
 */
public class TKSystem {

	/** 企业Id. */
	private String companyId;

	/** 系统Id. */
	private String systemId;

	/** 签名密钥. */
	private String signKey;

	/** 签名方式. */
	private SignMode signMode;

	/** 加密方式. */
	private EncryptMode encryptMode;

	/** 加密密钥. */
	private String encryptKey;

	/** 系统版本. */
	private SystemVersion systemVersion;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	/**
	 * No default is assigned, so this and the other enum getters return null until their setter is
	 * called.
	 */
	public SignMode getSignMode() {
		return signMode;
	}

	public void setSignMode(SignMode signMode) {
		this.signMode = signMode;
	}

	public EncryptMode getEncryptMode() {
		return encryptMode;
	}

	public void setEncryptMode(EncryptMode encryptMode) {
		this.encryptMode = encryptMode;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public SystemVersion getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(SystemVersion systemVersion) {
		this.systemVersion = systemVersion;
	}
}
