/*
 * Builds one Spring ApplicationContext when the class is first loaded and serves beans from it
 * through static methods. Loading gathers configuration locations into a map keyed by a business
 * key. Entries from the system.service_conf_path setting come first: they are split on "|" and
 * each is keyed by its own text. Then every spring_bean_*.xml found on the classpath under
 * /conf/com/jalvirex/ is stored under the key that getBusinessKey derives from its path. The map's
 * values become the context's locations, so a resource whose key matches a setting entry replaces
 * that entry.
 */
package com.jalvirex.base.util;

import com.jalvirex.base.config.Configuration;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

public class SpringHelper {
    /**
     * 日志类
     */
    private final static Logger logger = Logger.getLogger(SpringHelper.class);

    private final static String SPRING_BEAN_FILE_NAME = "spring_bean_*.xml";

    private final static String PROTOCOL_FILE = "file";

    private final static String BUSINESS_CONF_DIR = "/conf/com/jalvirex/";

    /**
     * Set once by initialize. If any step before it throws, the error is logged and ctx stays
     * null, so getContext returns null and both getBean methods throw NullPointerException.
     */
    private static ApplicationContext ctx;

    /** 初始化方法 */
    static {
        initialize();
    }

    /**
     * 初始化，加载所有spring_bean_*.xml配置文件
     */
    private static void initialize() {
        Map<String, String> beanConfigs = new HashMap<String, String>();
        
        try {
            String serviceFile = Configuration.getString("system.service_conf_path", "");
            if (StringHelper.isNotEmpty(serviceFile)) {
                String[] serviceConfig = StringHelper.split2(serviceFile, "|");
                if (serviceConfig != null) {
                    for (int i = 0; i < serviceConfig.length; i++) {
                        // Keying a setting entry by its own text lets it stay as a location when
                        // no scanned resource yields the same key.
                        beanConfigs.put(serviceConfig[i], serviceConfig[i]);
                    }
                }
            }
            //设置资源加载器  
            ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            Resource[] resources = resolver.getResources("classpath*:" + BUSINESS_CONF_DIR + "**/" + SPRING_BEAN_FILE_NAME);
            
            URL url = null;
            String path;
            String key;
            for (Resource resource : resources) {
                // A failure on one resource is logged, and the scan moves on to the next resource.
                try {
                    url = resource.getURL();
                    if (url != null) {
                        path = getRelativePath(FileHelper.normalize(url.getPath()));
                        if (StringHelper.isEmpty(path)) {
                            logger.warn("SpringBean配置文件[" + url.getPath() + "]路径不符合要求");
                        } else {
                            key = getBusinessKey(path);
                            // Both branches store the path under the key, so the last resource
                            // scanned for a key replaces any earlier value.
                            if (beanConfigs.containsKey(key) && url.getProtocol().equals(PROTOCOL_FILE)) {
                                beanConfigs.put(key, path);
                            } else {
                                beanConfigs.put(key, path);
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }

            ctx = new ClassPathXmlApplicationContext(beanConfigs.values().toArray(
                            new String[0]));
        } catch (Exception e) {
            logger.error("加载spring配置文件失败", e);
        }
    }

    /**
     * 获取相对路径
     * @param path
     * @return String
     */
    private static String getRelativePath(String path) {
        int idx = path.indexOf(FileHelper.normalize(BUSINESS_CONF_DIR));
        // idx must be above 0, so a path that starts with the directory itself returns "". If
        // normalize leaves the text as is,
        // "/app/classes/conf/com/jalvirex/order/spring_bean_dao.xml" gives idx 12 and returns
        // "/conf/com/jalvirex/order/spring_bean_dao.xml".
        if (idx > 0) {
            String product = path.substring(idx + BUSINESS_CONF_DIR.length());
            return FileHelper.normalize(BUSINESS_CONF_DIR) + product;
        }
        return "";
    }

    /**
     * 获取业务key
     * @param url
     * @return String
     */
    public static String getBusinessKey(String url) {
        url = FileHelper.normalize(url);
        String regStr = FileHelper.normalize(BUSINESS_CONF_DIR);
        // 转义路径中的反斜杠，以便用于正则表达式
        String[] tempStr = regStr.split("\\\\");
        regStr = StringHelper.join(tempStr, "\\\\");
        // 配置文件所在的路径，即spring_bean_*.xml的父路径
        Pattern pattern = Pattern.compile("(?<=" + regStr + ")(.+?)(?=spring_bean_)");

        Matcher match = pattern.matcher(url);
        String businessKey = null;
        if (match.find()) {
            // For ".../conf/com/jalvirex/order/spring_bean_dao.xml" the lazy group is "order/",
            // which becomes "order.". The group needs at least one character, so a file sitting
            // directly in the directory has no match here.
            String relative = match.group();
            businessKey = relative.replaceAll("/", ".");
            businessKey = businessKey.replaceAll("\\\\", ".");
        }

        // 配置文件的key，即spring_bean_与.xml之间的字符串,但最后获取的数据并不包括它们。
        Pattern pattern2 = Pattern.compile("(?<=spring_bean_)(.+?)(?=\\.xml)");
        Matcher match2 = pattern2.matcher(url);
        if (match2.find()) {
            // The name part is appended, so the example key is "order.dao". If only this second
            // pattern matched, businessKey is still null and the concatenation yields "nulldao".
            businessKey += match2.group();
        }
        return businessKey;

    }

    public static ApplicationContext getContext() {
        return ctx;
    }

    public static Object getBean(String beanId) {
        // Spring's getBean throws when no bean has this id, and the typed overload also throws
        // when the bean is not of type clazz.
        return getContext().getBean(beanId);
    }

    public static <T> T getBean(String beanId, Class<T> clazz) {
        return getContext().getBean(beanId, clazz);
    }
}
