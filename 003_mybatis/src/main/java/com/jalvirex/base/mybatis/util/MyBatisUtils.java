/*
 * Builds one SqlSessionFactory when the class loads and serves its configuration and parsed SQL to
 * callers. When system.mybatisConfigList names resources separated by "|", it creates an in-memory
 * config document with an empty mappers node, copies each mapper element from every listed file
 * into it, and builds the factory from that XML. Otherwise it uses mybatis_config.xml. getSession
 * instead builds a fresh factory from mybatis_config.xml on each call and opens it on a
 * ConnManager connection. Errors are logged and leave the factory or result null.
 */
package com.jalvirex.base.mybatis.util;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.connection.ConnManager;
import com.jalvirex.base.mybatis.v2.model.SqlInfo;
import com.jalvirex.base.util.MapHelper;
import com.jalvirex.base.util.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.DocumentType;
import org.dom4j.Element;
import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MyBatisUtils {
	
	private static Logger logger = Logger.getLogger(MyBatisUtils.class);
	
	private static final String CONFIG_PATH = "mybatis_config.xml";
	
	/**
	 * Stays null if loadConfig failed; getConfiguration then returns null and getSqlInfo returns
	 * null.
	 */
	private static SqlSessionFactory sqlSessionFactory = null;
	
	static{
		// Runs once per class load, so changes to the config files need a restart to take effect.
		loadConfig();
	}
	
	/**
	 * 加载mybatis配置信息
	 */
	private static void loadConfig() {
		InputStream xml = null;
		try {
			String configName = Configuration.getString("system.mybatisConfigList");
			if( StringHelper.isNotEmpty(configName) ){
				// For example "a.xml|b.xml" reads both resources in that order, and their mapper
				// entries are appended in the same order.
				String[] configArr = StringHelper.split(configName,"|");
				Document doc = createMyBatisConfig();
				if( doc != null ){
					Element root = doc.getRootElement();
					Element elementMapper = root.element("mappers");
					InputStream stream = null;
					for( int i=0,n=configArr.length; i<n; i++ ){
						// A resource that fails to load or parse is logged and skipped; the others
						// are still merged.
						try{
							stream = Resources.getResourceAsStream(configArr[i]);
							if (stream != null) {
								readXml(stream,elementMapper);
							}
						}catch(Exception ex){
							logger.error("读取mybatis资源文件["+configArr[i]+"]报错,请检查!");
						}finally{
							closeStream(stream);
						}
					}
					xml = new ByteArrayInputStream(doc.asXML().getBytes());
				}
			}else{
				// Fallback when no list is configured: the single config file is passed to the
				// builder as it is.
				xml = Resources.getResourceAsStream(CONFIG_PATH);
			}
			sqlSessionFactory = new SqlSessionFactoryBuilder().build(xml);
		} catch (Exception e) {
			logger.error("",e);
		} finally {
			closeStream(xml);
		}
	}
	/**
	 * 关闭流信息
	 * @param stream
	 */
	private static void closeStream(InputStream stream){
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				logger.error("",e);
			}
			stream = null;
		}
	}
	
	/**
	 * 获取sql信息
	 * @param statement
	 * @param param
	 * @return
	 */
	public static SqlInfo getSqlInfo(String statement, Map param){
		SqlInfo sqlInfo = null;
		org.apache.ibatis.session.Configuration configuration = getConfiguration();
		try{
			if( configuration != null ){
				MappedStatement mappedStatement = configuration.getMappedStatement(statement);
				if( mappedStatement != null ){
					// Stays empty when the statement has no command type; otherwise it holds the
					// enum name, such as SELECT.
					String sqlType = "";
					SqlCommandType sqlCommandType = mappedStatement.getSqlCommandType();
					if( sqlCommandType != null ){
						sqlType = sqlCommandType.name();
					}
					// The parameter mappings of the bound SQL follow the order of the ?
					// placeholders, so both lists below line up with them.
					BoundSql boundSql = mappedStatement.getBoundSql(param);
					if( boundSql != null ){
						String sql = boundSql.getSql();
						List argsList = new ArrayList();
						List valueList = new ArrayList();
						List<ParameterMapping> paramList = boundSql.getParameterMappings();
						// For example mapping "id" with param {id=5} adds "id" and the MapHelper
						// string of 5; a property missing from param gets "". Any exception,
						// including a null param when there are mappings, is logged and null is
						// returned.
						for( ParameterMapping mapping:paramList ){
							final String property = mapping.getProperty();
							argsList.add(property);
							if( param.containsKey(property) ){
								valueList.add(MapHelper.getString(param,property));
							}else{
								valueList.add("");
							}
						}
						sqlInfo = new SqlInfo();
						sqlInfo.setSql(sql);
						sqlInfo.setSqlType(sqlType);
						sqlInfo.setParamNameList(argsList);
						sqlInfo.setValueList(valueList);
					}
				}
			}
		}catch(Exception ex){
			logger.error(ex.getMessage(),ex);
		}
		return sqlInfo;
	}

	/**
	 * 获取mybatis配置信息
	 * @return
	 */
	public static org.apache.ibatis.session.Configuration getConfiguration(){
		org.apache.ibatis.session.Configuration configuration = null; 
		if( sqlSessionFactory != null ){
			configuration = sqlSessionFactory.getConfiguration();
		}
		return configuration;
	}
	
	/**
	 * 获取会话信息
	 * @return
	 */
	public static SqlSession getSession() {
		// An empty source id makes the next overload take ConnManager's default connection.
		return getSession("");
	}
	
	/**
	 * 获取会话
	 * @param sourceId
	 * @return
	 */
	public static SqlSession getSession(String sourceId){
		SqlSession session = null;
		InputStream stream = null;
		try {
			// Reads mybatis_config.xml rather than the merged list, and parses it again on every
			// call.
			stream = Resources.getResourceAsStream(CONFIG_PATH);
			SqlSessionFactory factory = new SqlSessionFactoryBuilder().build(stream);
			Connection conn = null;
			if( StringHelper.isEmpty(sourceId) ){
				conn = ConnManager.getConnection();
			}else{
				conn = ConnManager.getConnection(sourceId);
			}
			// Without a connection no session is opened and null is returned; callers should
			// release a session through closeSession.
			if( conn != null ){
				session = factory.openSession(conn);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally{
			if( stream != null ){
				try {
					stream.close();
				} catch (IOException e) {
					logger.error(e.getMessage(),e);
				}
				stream = null;
			}
		}
		return session;
	}
	
	/**
	 * 关闭会话
	 * @param session
	 */
	public static void closeSession(SqlSession session){
		// Accepts null, so it can be called on a failed getSession result.
		if( session != null ){
			session.close();
			session = null;
		}
	}
	
	/**
	 * 创建一个MyBatis配置文件
	 * @return
	 */
	private static Document createMyBatisConfig(){
		Document doc = DocumentHelper.createDocument();
		doc.setXMLEncoding("UTF-8");
		//创建文档类型
		DocumentFactory documentFactory = new DocumentFactory();
		// The DOCTYPE lets SqlSessionFactoryBuilder validate the generated XML against the MyBatis
		// config DTD.
		DocumentType docType = documentFactory.createDocType("configuration", "-//mybatis.org//DTD Config 3.0//EN", "http://mybatis.org/dtd/mybatis-3-config.dtd");
		doc.setDocType(docType);
		Element rootElement = doc.addElement("configuration");
		rootElement.addElement("mappers");
		return doc;
	}
	
	/**
	 * read xml handler info
	 * @param xml
	 * @param elementMapper
	 */
	private static void readXml(InputStream xml,final Element elementMapper) {
		SAXReader saxReader = new SAXReader();
		// Every entity, whatever its id, resolves to the DTD bundled inside the MyBatis jar, so
		// parsing needs no network fetch of the DTD address.
		saxReader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId)
					throws SAXException, IOException {
				InputStream jarIn = SqlSessionFactory.class.getClassLoader()
						.getResourceAsStream("org/apache/ibatis/builder/xml/mybatis-3-config.dtd");
				return new InputSource(jarIn);
			}
		});
		// Copies each mapper element into the merged mappers node, keeping its mapper, resource,
		// url and class attributes. The detach lets the parsed element be dropped instead of the whole
		// file being held in memory.
		saxReader.addHandler("/configuration/mappers/mapper",
				new ElementHandler() {
					public void onStart(ElementPath path) {
					}

					public void onEnd(ElementPath path) {
						Element row = path.getCurrent();
						Element els = elementMapper.addElement("mapper");
						String mapper = row.attributeValue("mapper");
						String resource = row.attributeValue("resource");
						els.addAttribute("mapper", mapper);
						els.addAttribute("resource", resource);
						els.addAttribute("url", row.attributeValue("url"));
						els.addAttribute("class", row.attributeValue("class"));
						row.detach();
					}
				});
		try {
			// A parse error is logged; mapper entries copied before the error stay in the merged
			// document.
			saxReader.read(xml);
		} catch (DocumentException e) {
			logger.error("",e);
		} catch (Exception e) {
			logger.error("",e);
		}
	}
	
	public static void main(String[] args) {
	}
}
