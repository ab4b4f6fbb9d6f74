/*
 * Reads a value from a raw Map by key and returns it as a String, int, long, float, double or
 * boolean. Each getter returns a fixed default ("", 0 or false) for a null or empty key, for a key
 * the map lacks, or for a null value. The numeric getters take a value of their own wrapper type
 * directly; otherwise they parse its toString() text and turn any parse failure into 0 with a log
 * entry. Once the key is non-empty, the map must not be null, because containsKey is called on it.
 */
package com.jalvirex.base.util;

import java.util.Map;

import org.apache.log4j.Logger;

public class MapHelper {
    
    /**
     * Shared by all getters. getInt logs parse failures at debug level, and the other numeric
     * getters log them at error level.
     */
    private static Logger logger   = Logger.getLogger(MapHelper.class);
    
    /**
     * 获取对应的value
     * @param map   Map
     * @param name  key
     * @return value
     */
    public static String getString(Map map, String name){
        if(name == null || name.equals("")){
            return "";
        } else {
            String value = "";
            // An absent key and a key mapped to null both end as the empty string. Any other value
            // becomes its toString() text, so Integer 5 gives "5".
            if(! map.containsKey(name)) return "";
            Object obj = map.get(name);
            if(obj != null)
                value = obj.toString();
            return value;
        }
    }
    
    /**
     * 获取对应的value
     * @param map Map
     * @param name String
     * @return int
     */
    public static int getInt(Map map, String name){
        if(name == null || name.equals("")){
            return 0;
        } else {
            if(! map.containsKey(name))  return 0; 
            
            Object obj = map.get(name);
            if(obj == null) return 0;
            
            int value = 0;
            // Only Integer takes the direct path. A Long 5 parses from "5" to 5, but a Double 5.0
            // gives "5.0", which Integer.parseInt rejects, so the result is 0.
            if (obj instanceof Integer) {
                value = ((Integer)obj).intValue(); 
            } else {
                try {
                    // Integer.parseInt accepts no surrounding spaces and no value past the int
                    // range, so " 7" and "3000000000" both reach the catch and yield 0.
                    value = Integer.parseInt(obj.toString());
                } catch(Exception ex) {
                    logger.debug("name[" + name
                            + "]对应的值不是数字，返回0", ex);
                    value = 0;
                }
            }
           
            return value;
        }
    }
    
    /**
     * 获取对应的value
     * @param map Map
     * @param name String
     * @return long
     */
    public static long getLong(Map map, String name){
        if(name == null || name.equals("")){
            return 0;
        } else {
            if(! map.containsKey(name)) return 0;
            
            Object obj = map.get(name);
            if(obj == null) return 0;
            
            long value = 0;
            if(! (obj instanceof Long)) {
                try {
                    // A Double value 4.0 has the text "4.0", which Long.parseLong rejects, so the
                    // result is 0 and an error is logged.
                    value = Long.parseLong(obj.toString());
                } catch(Exception ex) {
                    logger.error("name[" + name
                            + "]对应的值不是数字，返回0", ex);
                    value = 0;
                }
            } else {
                value = ((Long)obj).longValue();
            }
            return value;
        }
    }

    /**
     * 获取对应的value
     * @param map 
     * @param name
     * @return float
     */
    public static float getFloat(Map map, String name){
        if(name == null || name.equals("")){
            return 0;
        } else {
            if(! map.containsKey(name))  return 0; 
            
            Object obj = map.get(name);
            if(obj == null) return 0;
            
            float value = 0;
            if (!(obj instanceof Float)){
                try {
                    // Float.parseFloat trims surrounding whitespace and accepts a Double's text,
                    // so Double 2.5 returns 2.5f, while text such as "abc" yields 0.
                    value = Float.parseFloat(obj.toString());
                } catch(Exception ex) {
                    logger.error("name[" + name
                            + "]对应的值不是数字，返回0", ex);
                    value = 0;
                }
            } else {
                value = ((Float)obj).floatValue();
            }
            return value;

            
        }
    }
    
    /**
     * 获取对应的value
     * @param map   Map
     * @param name  String
     * @return double
     */
    public static double getDouble(Map map, String name){
        if(name == null || name.equals("")){
            return 0;
        } else {
            if(! map.containsKey(name))  return 0; 
            
            Object obj = map.get(name);
            if(obj == null) return 0;
            
            double value = 0;
            if (!(obj instanceof Double)) {
                try {
                    value = Double.parseDouble(obj.toString());
                } catch(Exception ex) {
                    logger.error("name[" + name
                            + "]对应的值不是数字，返回0", ex);
                    value = 0;
                }
            } else {
                value = ((Double)obj).doubleValue();
            }
            return value;
        }
    }
    
    /**
     * 获取对应的value
     * @param map 
     * @param name
     * @return boolean
     */
    public static boolean getBoolean(Map map, String name){
        if(name == null || name.equals("")){
            return false;
        } else {
            if(! map.containsKey(name))  {
                return false;
            } else {
                Object obj = map.get(name);
                if(obj == null) return false;
                if(obj instanceof Boolean) {
                    return ((Boolean)obj).booleanValue();
                } else {
                    boolean value = true;
                    // Boolean.valueOf yields true only for the text "true" in any letter case, so
                    // "TRUE" gives true while "yes" or "1" give false. The initial true is always
                    // replaced.
                    value = Boolean.valueOf(obj.toString()).booleanValue();
                    return value;
                }
            }
            
        }
    }
    
}
