/*
 * Registers a MyBatis plugin on StatementHandler.prepare(Connection), so every statement
 * preparation passes through intercept once plugin has wrapped the handler. setProperties copies
 * the pageSqlId plugin property into a static field that all instances share.
 */
package com.jalvirex.base.mybatis.interceptor;

import com.jalvirex.base.jdbc.DBPage;

import java.sql.Connection;
import java.util.Properties;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.log4j.Logger;

/**
 * Only StatementHandler.prepare with a single Connection argument is intercepted; other handler
 * methods run unwrapped.
 */
@Intercepts({
	@Signature(type=StatementHandler.class,method="prepare",args=Connection.class)
})
public class PagePlugin implements Interceptor{
	
	private static Logger logger = Logger.getLogger(PagePlugin.class);
	private static String pageSqlId = "";

	public Object intercept(Invocation invocation) throws Throwable {
		logger.info("================:进入拦截器");
		DBPage p = new DBPage(1,2);
		
		p.setTotalRows(4);
		return p;
	}

	public Object plugin(Object target) {
		return Plugin.wrap(target, this);
	}

	public void setProperties(Properties properties) {
		// Each configured instance overwrites the shared static value, and it becomes null when
		// the property is absent.
		pageSqlId = properties.getProperty("pageSqlId");
		System.out.println(pageSqlId);
	}
}
