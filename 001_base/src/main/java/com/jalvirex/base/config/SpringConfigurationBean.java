/*
 * Exposes the items from Configuration to Spring as a Properties object. In singleton mode the
 * Properties is built once in afterPropertiesSet and then reused; otherwise each getObject call
 * builds a new one.
 */
package com.jalvirex.base.config;

import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * 替换spring bean通过Configuration类读取配置信息
 */
public class SpringConfigurationBean implements FactoryBean<Properties>, InitializingBean {

	private boolean singleton = true;

	private Properties properties;

	@Override
	public Properties getObject() {
		// If getObject runs before afterPropertiesSet, or in non-singleton mode, the result is
		// freshly built and not cached.
		return this.properties == null ? createProperties() : this.properties;
	}

	public Class<?> getObjectType() {
		return Properties.class;
	}

	public boolean isSingleton() {
		return this.singleton;
	}

	public void afterPropertiesSet() {
		if (this.singleton) {
			this.properties = createProperties();
		}
	}

	protected Properties createProperties() {
		Properties properties = new Properties();
		Map configMap = Configuration.getItems();
		// Copies the entries as they are at this moment, so later changes to Configuration are not
		// reflected. Properties rejects null keys or values by throwing.
		properties.putAll(configMap);
		return properties;
	}

}
