/*
 * Loads every BusinessConfig.xml found under /conf/com/jalvirex/ on the classpath once, when the
 * class is initialised. Each file is flattened into "category.item" keys and filed under a package
 * name derived from its path. Where the same package appears both in a jar and in a plain
 * directory, the directory file overrides the jar file key by key. The merged maps become
 * BusinessConfig objects in a static pool, and getConfig reads from that pool.
 */
package com.jalvirex.base.config;

import com.jalvirex.base.common.PathResolver;
import com.jalvirex.base.common.TKPathMatchingResourceResolver;
import com.jalvirex.base.util.FileHelper;
import com.jalvirex.base.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 业务配置文件工厂类
 */
public class BusinessConfigFactory {

	private final static Logger logger = Logger.getLogger(BusinessConfigFactory.class);

	private static final String PROTOCOL_JAR = "jar";

	private static final String PROTOCOL_FILE = "file";

	private static final String BUSINESS_CONF_DIR = "/conf/com/jalvirex/";

	private static final String FILE_NAME = "BusinessConfig.xml";

	/**
	 * 初始化容器的容器的公共变量声明
	 */
	private static Map<String, BusinessConfig> CONFIG_POOL = new HashMap<String, BusinessConfig>();

	static{
		// Runs once, on first use of the class, so getConfig always sees a fully loaded pool.
		loadConfig();
	}

	private BusinessConfigFactory() {

	}

	/**
	 * 加载所有bean配置
	 */
	@SuppressWarnings("unchecked")
	private static void loadConfig() {

		String path = null;
		String pkage = null;
		Map<String, Map<String, String>> tempJarConfig = null;
		Map<String, Map<String, String>> tempFileConfig = null;
		try {

			//将所有jar/class路径下的业务配置文件读取出来
			PathResolver resolver = new TKPathMatchingResourceResolver();
			URL[] resources = resolver.getResources("classpath*:" + BUSINESS_CONF_DIR
					+ "**/BusinessConfig.xml");

			tempJarConfig = new HashMap<String, Map<String, String>>();
			tempFileConfig = new HashMap<String, Map<String, String>>();
			if (resources != null) {
				for (URL url : resources) {
					// The path is normalised before getPackage, because getPackage searches for
					// the normalised form of BUSINESS_CONF_DIR.
					path = null == url.getPath() ? null : FileHelper.normalize(url.getPath());
				try {
					pkage = getPackage(path);
					// Resources with a protocol other than jar or file are ignored. Two resources
					// of the same protocol that map to the same package leave only the later one.
					if (PROTOCOL_JAR.equals(url.getProtocol())) {
						tempJarConfig.put(pkage, readConfig(url));
					} else if (PROTOCOL_FILE.equals(url.getProtocol())) {
						tempFileConfig.put(pkage, readConfig(url));
					}
				} catch (Exception e) {
					// A failure on one resource, such as a path rejected by getPackage, is logged
					// and the loop moves on to the next resource.
					logger.error(e.getMessage(), e);
				}
			}
		}

		String key;
		Map<String, String> valueMap;
		BusinessConfig config;
		Iterator<String> iter = tempJarConfig.keySet().iterator();
		// 如果class目录中（即存在eclipse开发模式），将jar中的配置覆盖掉
		while(iter.hasNext()){
			key = iter.next();
			valueMap = tempJarConfig.get(key);
			// Directory entries override jar entries key by key: jar {a=1, b=2} plus directory
			// {a=3} gives {a=3, b=2}. The remove stops the second loop from handling this package
			// again.
			if (tempFileConfig.containsKey(key)){
				valueMap.putAll(tempFileConfig.remove(key));
			}
			if (valueMap != null){
				config = new BusinessConfig(key);
				config.setItems(valueMap);
				CONFIG_POOL.put(key, config);
			}
		}

		// Adds the packages that exist only in class directories.
		if (tempFileConfig != null && !tempFileConfig.isEmpty()){
			iter = tempFileConfig.keySet().iterator();
			while(iter.hasNext()){
				key = iter.next();
				valueMap = tempFileConfig.get(key);
				if (valueMap != null){
					config = new BusinessConfig(key);
					config.setItems(valueMap);
					CONFIG_POOL.put(key, config);
				}
			}
		}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			// Clearing only empties the outer temporary maps; the inner item maps remain owned by
			// the BusinessConfig objects in the pool.
			if (tempJarConfig != null) {
				tempJarConfig.clear();
				tempJarConfig = null;
			}
			if (tempFileConfig != null) {
				tempFileConfig.clear();
				tempFileConfig = null;
			}
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> readConfig(URL url) {

		Map<String, String> items = new HashMap<String, String>();
		try {
			Document document = null;
			InputStream ins = null;
			try {
				ins = url.openStream();
				if (ins != null) {
					SAXReader reader = new SAXReader();
					// 不解析外部实体
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					document = reader.read(ins);
				}
			} catch (Exception ex) {
				// On a read or parse error, document stays null and the method returns an empty
				// map.
				logger.error("读取xml文件[" + url.getPath() + "]出错，返回null", ex);
			} finally {
				if (ins != null) {
					try {
						ins.close();
						ins = null;
					} catch (IOException e) {
						logger.error("", e);
					}
				}
			}

			if (document != null) {
				Element systemElement = document.getRootElement();
				//读出系统所有category
				List<Element> catList = systemElement.elements("category");
				String catName;
				for (Element catElement : catList) {
					// Categories without a name are skipped. An item such as name "port" with
					// value "3306" under category "db" becomes key "db.port". An item with no
					// value attribute stores null, which getString turns into "".
					catName = catElement.attributeValue("name");
					if (StringHelper.isEmpty(catName)) {
						continue;
					}

					//读出当前category下的所有配置项
					List<Element> itemList = catElement.elements("item");
					String itemName;
					String value;
					for (Element itemElement : itemList) {
						itemName = itemElement.attributeValue("name");
						value = itemElement.attributeValue("value");
						if (StringHelper.isEmpty(itemName)) {
							continue;
						}
						// For a repeated category and item pair, the later item overwrites the
						// earlier one.
						items.put(catName + "." + itemName, value);
					}
				}

			}

		} catch (Exception ex) {
			logger.error("读入配置文件出错", ex);
		}

		return items;
	}

	/**
	 * 获取资源的package名字
	 * @param path 资源路径
	 * @return String
	 */
	private static String getPackage(String path) throws IllegalArgumentException {

		int idx = path.indexOf(FileHelper.normalize(BUSINESS_CONF_DIR));
		// The directory must appear after at least one character of the path; a path with no match
		// or a match at the very start throws.
		if (idx > 0){
			String pkage = path.substring(idx + BUSINESS_CONF_DIR.length());
			// The separator and file name are stripped by length; a file directly in the
			// directory gives the package "".
			pkage = pkage.substring(0, Math.max(0, pkage.length() - FILE_NAME.length() - 1));
			// When File.separator is "/", ".../conf/com/jalvirex/pay/order/BusinessConfig.xml"
			// becomes "pay/order" and then "pay.order".
			pkage = StringHelper.join(pkage.split("\\" + File.separator), ".");
			return pkage;
		}
		throw new IllegalArgumentException(path + "路径不合规.");
	}

	/**
	 * 得到一个业务配置对象
	 * @param product
	 * @return
	 */
	public static BusinessConfig getConfig(String product) {
		// A loaded product returns the same shared instance on every call.
		BusinessConfig config = CONFIG_POOL.get(product);
		if (null == config) {
			logger.warn("产品编号[" + product + "]对应的业务配置文件" + FILE_NAME + "不存在");
			// 这里如果空的话直接new一个也就是说如果没有读到这个文件也得保证其功能
			// 防止直接使用Config.getString(key)读不到值的话的措施，也可以读到key=""
			config = new BusinessConfig(product);
		}
		return config;
	}
}
