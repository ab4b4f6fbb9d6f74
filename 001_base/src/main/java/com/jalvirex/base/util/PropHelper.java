package com.jalvirex.base.util;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * properties 工具类 
 */
public class PropHelper {
    
    /**
     * Only delegates to FileHelper, so lookup rules live there.
     */
    private static Logger logger   = Logger.getLogger(PropHelper.class);
    
    /**
     * 根据配置文件名，找到完整的classpath完整路径，再根据classloader找到配置文件真正存放的地方 
     * @param clazz Class
     * @param filePath String
     * @return File
     */
    public static File guessPropFile(Class<?> clazz, String filePath) {
        return FileHelper.guessPropFile(clazz, filePath);
    }
}
