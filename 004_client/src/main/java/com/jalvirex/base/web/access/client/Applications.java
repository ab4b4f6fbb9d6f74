/*
 * Loads the system table from the tk_access.yaml resource once, during class initialization, and
 * keys each entry by "companyId@systemId". TKRequestModel calls system() to find the entry for a
 * request, and requestId() produces request ids. When the file is missing or cannot be read, the
 * table is empty and every lookup returns null. The main method sends one sample request through
 * the builder and prints the parsed reply.
 */
package com.jalvirex.base.web.access.client;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

/**
 * <p>
 * 应用管理类.
 * </p>
 * <p>
 * 负责加载配置文件tk_access.yaml文件.
 * </p> 
 */
public class Applications{

	
	/** 配置文件名。 */
	private static final String CONFIG_FILE_NAME = "tk_access.yaml";
	
	/** 日志记录器。 */
	private static final Logger log = Logger.getLogger(Applications.class.getName());
	
	/** 应用系统映射表。 */
	private static final Map<String, TKSystem> APPLICATION_SYSTEM_MAP = loadSystemMap();

	/**
	 * 加载配置文件.
	 * @return 返回配置对象.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> loadConfig(){
		// The resource is looked up at the classpath root, and getResource returns null when it is
		// absent.
		URL url = Applications.class.getClassLoader().getResource(CONFIG_FILE_NAME);
		if(url != null){
			Yaml yaml = new Yaml();
			try (InputStream in = url.openStream()) {
				// The unchecked cast assumes that the document's top level is a YAML mapping.
				return (Map<String, Object>) yaml.load(in);
			} catch (IOException e) {
				log.log(Level.SEVERE, "加载配置文件[" + url.getPath() + "]出现异常.", e);
			}
		}else{
			if(log.isLoggable(Level.WARNING)){
				log.warning("配置文件[" + CONFIG_FILE_NAME + "]不存在,请检查.");
			}
		}
		// A missing file and a read error both end here, so loadSystemMap finds no "system" key
		// and logs its own warning.
		return Collections.emptyMap();
	}
	
	/**
	 * 加载系统映射表.
	 * @return 返回系统映射表Map.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, TKSystem> loadSystemMap(){
		// This runs inside the static initializer of APPLICATION_SYSTEM_MAP. It depends on log
		// already being set, which holds because log is declared above that field.
		Map<String, Object> config = loadConfig();
		
		// The "system" key is expected to hold a list of mappings such as company_id, system_id,
		// sign_key, sign_mode, encrypt_mode, encrypt_key and system_version.
		List<Map<String, String>> systems = (List<Map<String, String>>)config.get("system");
		if(systems != null && systems.size() > 0){
			Map<String, TKSystem> map = new HashMap<String, TKSystem>(systems.size());
			for(Map<String, String> systemMap : systems){
				TKSystem system = new TKSystem();
				system.setCompanyId(systemMap.get("company_id"));
				system.setSystemId(systemMap.get("system_id"));
				system.setSignKey(systemMap.get("sign_key"));
				// stringValue supplies the default for a missing or empty value. valueOf throws
				// IllegalArgumentException for a name that is not an enum constant, and that would
				// abort class initialization.
				system.setSignMode(SignMode.valueOf(stringValue(systemMap, "sign_mode", "MD5")));
				system.setEncryptMode(EncryptMode.valueOf(stringValue(systemMap, "encrypt_mode", "AES")));
				system.setEncryptKey(systemMap.get("encrypt_key"));
				// parseVersion returns 1.0.0 when the string has fewer than three dot-separated
				// parts.
				system.setSystemVersion(SystemVersion.parseVersion(stringValue(systemMap, "system_version", "1.0.0")));
				// For example, company_id JALVIREX and system_id MALL give the key
				// "JALVIREX@MALL", and a later entry with the same pair replaces the earlier one.
				map.put(system.getCompanyId() + "@" + system.getSystemId(), system);
			}
			return map;
		}else{
			log.log(Level.WARNING, "未配置相关的系统信息,请检查配置.");
		}
		return Collections.emptyMap();
	}
	
	/**
	 * 获取字符串.
	 * @param map 一个Map<String, String>对象.
	 * @param key 键值.
	 * @param defaultValue 默认值.
	 * @return 返回键值对应的字符串,如果不存在,则返回默认值.
	 */
	private static String stringValue(Map<String, String> map, String key, String defaultValue){
		String value = map.get(key);
		// An empty string is treated the same as an absent key.
		if(value == null || value.length() == 0){
			value = defaultValue;
		}
		return value;
	}
	
	/**
	 * 获取应用系统信息.
	 * @param companyId 企业Id.
	 * @param systemId 系统Id.
	 * @return 返回TKSystem.
	 */
	public static TKSystem system(String companyId, String systemId){
		// This returns null when the pair is unknown, which includes every pair when the
		// configuration failed to load.
		return APPLICATION_SYSTEM_MAP.get(companyId + "@" +systemId);
	}
	
	/**
	 * 生成请求ID.
	 * @return 请求Id.
	 */
	public static String requestId(){
		// A random UUID, 36 characters with hyphens, gives a different id on each call.
		return UUID.randomUUID().toString();
	}
	

	public static void main(String[] args) {
		// invoke returns null on any failure, so this prints "null" when the local endpoint is
		// unreachable.
		JSONObject result = TKRequestModel.builder()
				.companyId("JALVIREX")
				.systemId("MALL")
				.funcNo(3005)
				.parameter("a", "1")
				.parameter("b", "2")
				.connectTimeout(6000)
				.socketTimeout(6000)
				.url("http://127.0.0.1:8186/simple/servlet/access")
				.build()
				.invoke();
		System.out.println(result);
	}
	
	
}
