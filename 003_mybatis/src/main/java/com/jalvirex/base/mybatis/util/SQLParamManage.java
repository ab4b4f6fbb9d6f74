/*
 * Static helpers that resolve special SQL parameter strings to values. getParamInfo splits
 * "$type(value)" tokens, getAppendParamValue wraps a map value in a quoted prefix and suffix, and
 * other helpers produce sequence and current-date values. getAppendParamListValue splits a comma
 * list, and getexecSqlModeSql expands one ? placeholder into as many as that list has values. No
 * state is kept between calls.
 */
package com.jalvirex.base.mybatis.util;

import com.jalvirex.base.service.SequenceGenerator;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.MapHelper;
import com.jalvirex.base.util.StringHelper;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SQLParamManage {

	private static Logger logger =  Logger.getLogger(SQLParamManage.class);

	/**
	 * 系统参数匹配
	 */
	public static Pattern SYS_PARAM_PATTERN = java.util.regex.Pattern.compile("[$]([a-zA-Z]+)\\(([\\S]*)\\)",Pattern.CASE_INSENSITIVE);
    /**
     * 拼装参数判断类
     */
    public static Pattern APPEND_PATTERN = java.util.regex.Pattern.compile("\\'([\\S]*)\\'\\|([\\S]+)\\|\\'([\\S]*)\\'",Pattern.CASE_INSENSITIVE);
    public static Pattern APPEND_LIST_PATTERN=java.util.regex.Pattern.compile("",Pattern.CASE_INSENSITIVE);

	/**
	 * 获取系统参数
	 * @param paramStr
	 * @return
	 */
	public static String[] getParamInfo(String paramStr){
		return getSysParam(paramStr);
	}
	
	/**
	 * 获取拼装参数值
	 * @param paramMap
	 * @param value
	 * @return
	 */
	public static String getAppendParamValue(Map paramMap,String value){
		StringBuilder  builder = new StringBuilder();
		// Example: "'%'|name|'%'" with name=abc gives groups "%", "name", "%" and returns "%abc%".
		// Text that does not match is logged and "" is returned.
		Matcher matcher = APPEND_PATTERN.matcher(value);
		if( matcher != null && matcher.find() ){
			String frontStr        = matcher.group(1);//获取到参数的前缀
			String afterStr        = matcher.group(3);//获取到参数后面的后缀
			String paramKey        = matcher.group(2);//获取到参数名称
			if( StringHelper.isNotEmpty(frontStr)){
				builder.append(frontStr);
			}
			builder.append(MapHelper.getString(paramMap, paramKey));
			if( StringHelper.isNotEmpty(afterStr) ){
				builder.append(afterStr);
			}
		}else{
			logger.error("=============:"+value+"不属于标准的append参数");
		}
		return builder.toString();
	}

	/**
	 * 获取序列参数值
	 * @param sourceId 数据源Id
	 * @param seqName 序列名称
	 * @return
	 */
	public static String getSeqParamValue(String sourceId,String seqName){
		String seqValue = "";
		if (StringHelper.isNotEmpty(sourceId)){
			// With a source id the sequence comes from that data source; otherwise the generator's
			// default source is used.
			seqValue = SequenceGenerator.getInstance().getNextSequence(sourceId, seqName);
		} else {
			seqValue = SequenceGenerator.getInstance().getNextSequence(seqName);
		}
		return seqValue;
	}

	/**
	 * 获取当前时间参数值
	 * @param type 时间类型
	 * @return String
	 */
	public static String getCurrDateParamValue(String type){
		String currDate = "";
		// The type must match one of these three lower-case names exactly; any other type returns
		// "".
		if( "currdate".equals(type) ){
			currDate = DateHelper.formatDate(new Date());
		}else if( "shortcurrdate".equals(type) ){
			currDate = DateHelper.formatDate(new Date(),"yyyy-MM-dd");
		}else if( "longcurrdate".equals(type) ){
			currDate = DateHelper.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss:SSS");
		}
		return currDate;
	}

	/**
	 * 获取sqlDate参数值
	 * @return java.sql.Timestamp
	 */
	public static Timestamp getSqlDateParamValue(){
		return new Timestamp((new Date()).getTime());
	}

	/**
	 * 系统参数获取
	 * @param  paramStr 参数字符串
	 * @return String[]
	 */
	private static String[] getSysParam(String paramStr){
		String[] paramInfo = null;
		// Example: "$seq(user_id)" gives type "seq" and value "user_id"; "$currdate()" gives type
		// "currdate" and an empty value.
		Matcher matcher = SYS_PARAM_PATTERN.matcher(paramStr);
		String type = "";
		String value = "";
		if( matcher != null && matcher.find() ){
			type = matcher.group( 1 );
			value = matcher.group( 2 );
		}
		// Returns null when no token is found, so callers must check for null before indexing.
		if( StringHelper.isNotEmpty(type) ){
			paramInfo = new String[2];
			paramInfo[0] = type;
			paramInfo[1] = value;
		}
		return paramInfo;
	}
	public static List<Object> getAppendParamListValue(Map paramMap, String value) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append(MapHelper.getString(paramMap, value));
		
		String pvalue = builder.toString();
		Object[] params=null;
		try {
			// Example: "'a','b'" loses its quotes, becoming "a,b", and then splits into ["a","b"].
			// Arrays.asList makes the returned list fixed-size.
			params= pvalue.replaceAll("\\'", "").split(",");
		} catch (Exception e) {
		}
		List<Object> result =null;
		
		if(null!=params && params.length>0){
			result = Arrays.asList(params);
		}
	
		return result;
	}
	// times is the zero-based index of the ? to expand. Example: times=1, sql "a=? and b in (?)
	// and c=?", three values gives "a= ? and b in ( ? , ? , ? ) and c=?".
	public static String getexecSqlModeSql(int times, String sql, List value) {
		StringBuffer sqlappend = new StringBuffer("");
		// With an empty list nothing is appended, so the chosen placeholder disappears from the
		// SQL.
		for(int i=0;i<value.size();i++){
			if(0==i){
				sqlappend.append(" ? ");
			}else{
				sqlappend.append(", ? ");
			}
		}
		
		// The limit of times+2 leaves the text after the chosen placeholder unsplit, so any later
		// ? marks are kept as they are.
		String[] sqltemps=sql.split("[\\s]*\\?[\\s]*", times+2);
		int count=0;
		StringBuffer sqlt= new StringBuffer("");
		for(String temp:sqltemps){
			if(count==times){
				sqlt.append(temp+sqlappend);
			}else if(count==(times+1)){
				sqlt.append(temp);
			}else{
				sqlt.append(temp+" ? ");
			}
			count++;
		}
		return sqlt.toString();
	}

}
