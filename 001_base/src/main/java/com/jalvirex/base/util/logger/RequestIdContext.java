/*
 * Keeps a request id per thread so that log lines from one request can be tagged: initRequestId
 * stores it, the getRequestId forms read it, and clearRequestId resets it to the empty initial
 * value.
 */
package com.jalvirex.base.util.logger;

import com.jalvirex.base.util.StringHelper;

import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求上下文环境
 *
 */
public class RequestIdContext {

    private static final Logger logger = LoggerFactory.getLogger(RequestIdContext.class);

    /**远程调用时本地线程切入*/
    private static ThreadLocal<Object> LOCAL_REQUEST_ID = new ThreadLocal<Object>(){
        @Override
        protected Object initialValue() {
            return "";
        }
    };


    /**
     * 获取请求Id，若获取不到则返回""
    */
    public static String getRequestId(){
        String requestId = "";

        String localrequestId = (String)LOCAL_REQUEST_ID.get();
        if (StringHelper.isNotEmpty(localrequestId)){
            requestId = localrequestId;
        }

        return requestId;
    }

    /**
     * 获取请求Id，若获取不到则返回默认值
     */
    public static String getRequestId(String requestId){
        // Returns the passed default unless this thread holds a non-empty id.
        String localrequestId = (String)LOCAL_REQUEST_ID.get();
        if (StringHelper.isNotEmpty(localrequestId)){
            requestId = localrequestId;
        }

        return requestId;
    }

    /**
     * 初始化
     */
    public static String initRequestId(String requestId){
        // An empty id is replaced by the current time in hex plus three random hex digits, e.g.
        // millis 255 with draws 10, 3 and 0 gives ffa30.
        if (StringHelper.isEmpty(requestId)){
            long timestamp = System.currentTimeMillis();
            Random rd = new Random();

            StringBuilder tempId = new StringBuilder();
            tempId.append(Long.toHexString(timestamp));
            tempId.append(Integer.toHexString(rd.nextInt(16)));
            tempId.append(Integer.toHexString(rd.nextInt(16)));
            tempId.append(Integer.toHexString(rd.nextInt(16)));

            requestId = tempId.toString();
        }

        LOCAL_REQUEST_ID.set(requestId);

        return requestId;
    }

    /**
     * 清理
     */
    public static void clearRequestId(){
        // Pooled threads keep their value across tasks, so this reset stops one request's id from
        // carrying into the next.
        LOCAL_REQUEST_ID.set("");
    }
}
