/*
 * Builds a signed form request and posts it. The builder collects ids, a function number,
 * parameters and timeouts, and build() checks them and calls the private constructor. The
 * constructor signs at once: it looks up the TKSystem through Applications, builds a
 * case-insensitively sorted key=value string that includes the sign key, and hashes it. The sign
 * then replaces the sign key in the parameter map. invoke() sends that fixed map as a UTF-8 form
 * POST and parses a 200 reply as JSON, returning null for every other outcome.
 */
package com.jalvirex.base.web.access.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * <p>
 * 请求模型.
 * </p>
 * <p>
 * 一个请求模型，包含了请求的地址、参数，参数中包含签名，另外还有超时时间、连接超时等.
 * </p>
 * <p>
 * 一般通过TKRequestModelBuilder进行构建，最简单的例子如下:
 * <code>
 * JSONObject result = TKRequestModel.builder()
				.companyId("COMPANY")
				.systemId("MALL")
				.funcNo(3005)
				.parameter("a", "1")
				.parameter("b", "2")
				.url("...")
				.build()
				.invoke();
 * </code>
 * </p>
 */
public class TKRequestModel {

	/** 日志记录器. */
	private static final Logger log = Logger.getLogger(TKRequestModel.class.getName());
	
	/** 请求Build对象。 */
	private final TKRequestModelBuilder builder;
	
	/** 最终请求URL。 */  
	private final String url;
	
	/** 包含签名的参数列表.*/
	private final Map<String,String> parameters;
	
	/**
	 * 私有构造函数.
	 * @param builder 建造者
	 */
	private TKRequestModel(TKRequestModelBuilder builder){
		// builder must be assigned first because createSignParameters reads its fields.
		this.builder = builder;
		// Signing happens here, so the timestamp and request id are fixed when build() runs. An
		// unknown company and system pair makes build() throw IllegalArgumentException.
		this.parameters = createSignParameters();
		this.url = builder.url;
	}
	
	/**
	 * 创建签名后的参数列表.
	 * @return 返回签名后的Map.
	 */
	private Map<String, String> createSignParameters(){
		TKSystem tkSystem = Applications.system(builder.companyId, builder.systemId);
		
		if(tkSystem == null){
			throw new IllegalArgumentException("公司编号[" + builder.companyId + "]|系统编号[" + builder.systemId + "]不存在.");
		}
		
		Map<String, String> signMap = new HashMap<>();
		//签名
		signMap.put("funcNo",String.valueOf(builder.funcNo));
		// requestId is null unless set on the builder. concat leaves null values out of the signed
		// string, and invoke leaves them out of the request body.
		signMap.put("@sys_request_id", builder.requestId);
		signMap.put("company_id", builder.companyId);
		signMap.put("system_id", builder.systemId);
		signMap.put("timestamp", String.valueOf(builder.timestamp));
		// The sign key is used only for hashing and is removed again before the map is returned.
		signMap.put("signKey", tkSystem.getSignKey());
		signMap.put("system_version",tkSystem.getSystemVersion().toString());
		signMap.put("client_key",builder.clientKey);
		// All business parameters travel as one JSON string under "data"; an empty map gives "{}".
		String data = JSON.toJSONString(builder.parameters);
		//低于1.0.2版本时签名前对data进行urlencode
		if (tkSystem.getSystemVersion().lt(SystemVersion.VERSION_1_0_2)) {
            try {
                // For versions below 1.0.2, such as 1.0.0 or 1.0.1, the URL-encoded text is both
                // signed and sent. The form entity in invoke then encodes it again.
                data = URLEncoder.encode(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
		signMap.put("data", data);
		// With client_key unset, the hashed string looks like
		// "@sys_request_id=R&company_id=JALVIREX&data=D&funcNo=3005&signKey=K&system_id=MALL&system_version=1.0.0&timestamp=T".
		// '@' sorts before letters.
		String sign = tkSystem.getSignMode().sign(concat(signMap));
		// Removing signKey after hashing keeps the key out of the sent parameters, while "sign"
		// carries the digest.
		signMap.remove("signKey");
		signMap.put("sign", sign);
		return signMap;
	}
	
	/**
	 * 拼接字符串.
	 * @param signMap 要拼接的Map.
	 * @return 返回字符串. 
	 */
	private String concat(Map<String, String> signMap){
		// A separate map is built so that dropping empty values does not alter signMap, which is
		// still used after hashing.
		Map<String,String> cloneMap = new HashMap<>();
		//剔除所有为空的值
		Set<Map.Entry<String, String>> entrySet = signMap.entrySet();
		for(Map.Entry<String, String> entry: entrySet){
			// A value is left out of the signed string when it is null, empty or the text "null"
			// in any case.
			if(entry.getValue() != null
					&& entry.getValue().isEmpty() == false
					&& !"null".equalsIgnoreCase(entry.getValue())){
				cloneMap.put(entry.getKey(), entry.getValue());
			}
		}
		//根据键值进行排序(忽略大小写)
		TreeSet<String> orderSet =new TreeSet<>(new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				// The ordering ignores case, so the TreeSet would keep only one of two keys that
				// differ only by case.
				return s1.compareToIgnoreCase(s2);
			}
		});
		orderSet.addAll(cloneMap.keySet());
		Iterator<String> iterator = orderSet.iterator();
		// With no non-empty values the result is the empty string.
		if (!iterator.hasNext()) {
            return "";
        } else {
        	StringBuilder result = new StringBuilder();
            String key;
            String value;
            while(true) {
                key = iterator.next();
                value = cloneMap.get(key);
                result.append(key);
                result.append("=");
                result.append(value);
                // '&' goes only between pairs, so the string has no leading or trailing separator.
                if (!iterator.hasNext()) {
                    break;
                }else {
                    result.append("&");
                }
            }
            return result.toString();
        }
	}
	
	/**
	 * 请求模型.
	 * @return 返回构建器.
	 */
	public static TKRequestModelBuilder builder(){
		// Each call returns a new builder, and its default timestamp is the time of this call, not
		// of build().
		return new TKRequestModelBuilder();
	}
	
	/**
	 * 进行Http请求，请求使用Post,返回结果解析为JSON对象.
	 * @return 返回Json结果集,请求失败时返回null.
	 */
	public JSONObject invoke(){
		// result stays null unless a 200 reply is parsed successfully.
		JSONObject result = null;
		String responseBody = null;
		CloseableHttpClient httpClient = null;
		CloseableHttpResponse httpResponse = null;
		
		try {
			// A new client is created for each call and closed in the finally block.
			httpClient  = HttpClients.createDefault();
			
			HttpPost httpPost = new HttpPost(this.builder.url);
			
			// Both timeouts are in milliseconds and default to 30000 from the builder.
			httpPost.setConfig(RequestConfig.custom()
						.setConnectTimeout(builder.connectTimeout)
						.setSocketTimeout(builder.socketTimeout)
						.build());
			
			List<NameValuePair> nvps = new LinkedList<NameValuePair>();
			Set<Map.Entry<String, String>> entrySet = parameters.entrySet();
			for(Map.Entry<String, String> entry: entrySet){
				// Null values, such as an unset request id or client key, are omitted from the
				// form body.
				if(entry.getValue() != null){
					nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			// The form entity URL-encodes each name and value as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, Charset.forName("UTF-8")));
			httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only status 200 is parsed, and any other status is logged with the parameters.
			if(statusCode == 200){
				// Without a charset in the reply's Content-Type, EntityUtils.toString decodes as
				// ISO-8859-1.
				responseBody = EntityUtils.toString(httpResponse.getEntity());
				// A body that is not a JSON object throws here; the catch below logs it, and
				// result stays null.
				result = JSON.parseObject(responseBody);
			}else{
				log.log(Level.SEVERE, "请求地址[" + this.builder.url + "],参数["+JSON.toJSONString(parameters)+"]失败,Http状态码:["+statusCode+"]");
			}
		} catch (Exception e) {
			// This catch covers connection errors, timeouts and parse errors alike, and each is
			// logged with the URL and parameters.
			log.log(Level.SEVERE, "请求地址[" + this.builder.url + "],参数["+JSON.toJSONString(parameters)+"]失败.", e);
		}finally{
			if(httpClient != null){
				try {
					// Close errors are ignored so that the outcome of the request still decides
					// the return value.
					httpClient.close();
				} catch (IOException e) {
				}
			}
			if(httpResponse != null){
				try {
					httpResponse.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取Url.
	 * @return 返回url.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 返回参数Map.
	 * @return 返回参数Map.
	 */
	public Map<String, String> getParameters() {
		// This returns the model's own map, so changing it changes what invoke sends.
		return parameters;
	}


	/**
	 * 构建器.
	 * <pre>
	 * TKRequestModel model = TKRequestModel.builder()
				.companyId("COMPANY")
				.systemId("MALL")
				.funcNo(3005)
				.parameter("a", "1")
				.parameter("b", "2")
				.url("...")
				.build();
	 * </pre>
	 */
	public static class TKRequestModelBuilder{
		
		/** 企业Id. */
		private String companyId;
		
		/** 系统Id。 */
		private String systemId;
		
		/** 功能号。 */
		private int funcNo;
		
		/** 客户端自定义的密钥，可为空 */
		private String clientKey;
		
		/** 请求Id。 */
		private String requestId;

		/** 参数映射表。 */
		private Map<String, String> parameters = new HashMap<>();

		/** 请求地址。 */
		private String url;
		
		/** 请求时间戳. */
		private long timestamp = System.currentTimeMillis();
		/** 连接超时30秒 -默认。 */
		private int connectTimeout = 30000;
		
		/** 请求超时 30秒 -默认。 */
		private int socketTimeout = 30000;
		
		/**
		 * 返回不可变请求参数。
		 * @return TKRequestModel对象.
		 */
		public TKRequestModel build(){
			if(companyId == null || companyId.isEmpty()){
				throw new IllegalArgumentException("功能编号不能为空.");
			}
			if(systemId == null || systemId.isEmpty()){
				throw new IllegalArgumentException("系统编号不能为空.");
			}
			// funcNo is an int whose default is 0, so 0 is treated as not set.
			if(funcNo == 0){
				throw new IllegalArgumentException("功能号不能为空.");
			}
			// Only null is rejected, and the URL format is not checked here.
			if(url == null){
				throw new IllegalArgumentException("请求地址不能为空.");
			}
			if(parameters == null){
				// parameters(null) would leave no map, so an empty one is used, and "data" becomes
				// "{}".
				parameters = Collections.emptyMap();
			}
			// The constructor signs immediately and throws IllegalArgumentException for an
			// unconfigured company and system pair.
			return new TKRequestModel(this);
		}
		
		/**
		 * 设置请求URL.
		 * @param url 设置URL.
		 * @return 返回构造器本身.
		 */
		public TKRequestModelBuilder url(String url){
			this.url = url;
			return this;
		}

		/**
		 * 设置企业编号.
		 * @param companyId 企业编号.
		 * @return 返回构造器本身.
		 */
		public TKRequestModelBuilder companyId(String companyId){
			this.companyId = companyId;
			return this;
		}
		
		/**
		 * 设置系统Id.
		 * @param systemId 系统Id.
		 * @return 返回构造器.
		 */
		public TKRequestModelBuilder systemId(String systemId){
			this.systemId = systemId;
			return this;
		}

		/**
		 * 设置功能号.
		 * @param funcNo 功能号.
		 * @return 返回构造器.
		 */
		public TKRequestModelBuilder funcNo(int funcNo){
			this.funcNo = funcNo;
			return this;
		}
		
		/**
		 * 设置客户端key.
		 * @param clientKey 客户端密钥.
		 * @return 返回构造器.
		 */
		public TKRequestModelBuilder clientKey(String clientKey) {
			this.clientKey = clientKey;
			return this;
		}
		
		/**
		 * 设置请求Id.
		 * @param requestId 请求Id.
		 * @return 返回构造器.
		 */
		public TKRequestModelBuilder requestId(String requestId){
			this.requestId = requestId;
			return this;
		}

		/**
		 * 设置时间戳.
		 * @param timestamp 时间戳.
		 * @return 返回构建器.
		 */
		public TKRequestModelBuilder timestamp(long timestamp){
			// Without this call the timestamp is the time the builder was created.
			this.timestamp = timestamp;
			return this;
		}
		
		/**
		 * 设置参数.
		 * @param parameters 参数列表.
		 * @return 返回构造器.
		 */
		public TKRequestModelBuilder parameters(Map<String, String> parameters){
			// The caller's map itself is stored, so later parameter() calls put entries into that
			// map.
			this.parameters = parameters;
			return this;
		}
		
		/**
		 * 设置参数.
		 * @param name 参数名称.
		 * @param value 参数值.
		 * @return 返回构造器.
		 */
		public  TKRequestModelBuilder parameter(String name, String value){
			// A repeated name replaces the earlier value.
			parameters.put(name, value);
			return this;
		}
		
		/**
		 * 连接超时.
		 * @param connectTimeout 超时时间(单位为毫秒).
		 * @return 返回构造器.
		 */
		public TKRequestModelBuilder connectTimeout(int connectTimeout){
			this.connectTimeout = connectTimeout;
			return this;
		}
		
		/**
		 * 请求超时.
		 * @param socketTimeout 超时时间(单位为毫秒).
		 * @return 返回构造器.
		 */
		public TKRequestModelBuilder socketTimeout(int socketTimeout){
			this.socketTimeout = socketTimeout;
			return this;
		}
	}
	
}
