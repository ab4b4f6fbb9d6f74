package com.jalvirex.base.util;

import java.util.Arrays;

/**
 * 本类封装一些Object的常用方法
 * 
 * <p>
 * 更多方法可查看Object类
 */
public final class ObjectHelper {

	 private ObjectHelper() {
	 }
	  
	 /**
	  * 判断对象是否空
	  * 
	  * @param element 源对象
	  * @return true=空false=!空
	  */
	 public static <E>boolean isNull(E element) {
		 return element == null;
	 }
	 
	 /**
	  * 判断对象是否不为空
	  * 
	  * @param element 源对象
	  * @return true=!空false=空
	  */
	 public static <E>boolean isNotNull(E element) {
		 return element != null;
	 }
	 
	 /**
	  * 判断对象是否相等
	  * 
	  * @param m 源对象M
	  * @param n 源对象N
	  * @return true=相等false=!相等
	  */
	 public static <M, N> boolean equals(M m, N n) { 
		 // Returns false whenever m is null, even when n is also null, unlike Objects.equals.
		 return m != null && m.equals(n);
	 }
	   
	 /**
	  * 取得对象HashCode
	  * 
	  * @param args 源对象
	  * @return HashCode
	  */
	 public static int hashCode(Object... args) {
		 // deepHashCode descends into nested arrays, so equal array contents give equal hashes.
		 Preconditions.notNull(args);
		 return Arrays.deepHashCode(args);
	 }
	  
	 /**
	  * 取得对象类型
	  * 
	  * @param object 源对象
	  * @return 对象类型
	  */
	 public static Class getClass(Object object) {
		 Preconditions.notNull(object);
		 return object.getClass();
	 }
	 
	 /**
	  * 新建对象
	  * 
	  * @return New Object
	  */
	 public static Object newInstance() {
		 return new Object();
     }
	
}
