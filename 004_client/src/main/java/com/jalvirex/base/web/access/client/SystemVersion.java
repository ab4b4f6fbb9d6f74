package com.jalvirex.base.web.access.client;

/**
 * 系统版本.
 */
public class SystemVersion {
	
	/**
	 * 版本1.0.0.
	 */
	public static final SystemVersion VERSION_1_0_0 = new SystemVersion(1, 0, 0);
	
	/**
	 * 版本1.0.1.
	 */
	public static final SystemVersion VERSION_1_0_1 = new SystemVersion(1, 0, 1);
	
	/**
	 * 版本1.0.2.data参数签名前不进行urlencode.
	 */
	public static final SystemVersion VERSION_1_0_2 = new SystemVersion(1, 0, 2);
	
	/**主版本号*/
	private int major = 1;
	/**次版本号*/ 
	private int minor = 0;
	/**修订号*/
	private int micro = 0;
	
	/**
	 * Field initialisers make this 1.0.0.
	 */
	public SystemVersion(){}
	
	/**
	 * 构造函数.
	 * @param major 主版本号.
	 * @param minor 次版本号.
	 * @param micro 修订号.
	 */
	public SystemVersion(int major, int minor, int micro){
		this.major = major;
		this.minor = minor;
		this.micro = micro;
	}
	
	/**
	 * 返回最新版本号.
	 */

	public static SystemVersion lastVersion(){
		return VERSION_1_0_2;
	}
	
	/**
	 * 解析字符串版本.
	 * @param version 版本字.
	 * @return 返回SystemVersion对象.
	 */
	public static SystemVersion parseVersion(String version) {
		if(version != null && version.isEmpty() == false){
			String[] parts = version.split("\\.");
			if(parts.length >= 3){
				// A non-numeric part falls back to 1 for major and 0 for the others, e.g. "x.0.2"
				// -> 1.0.2.
				int major = toIntValue(parts[0], 1);
				int minor = toIntValue(parts[1], 0);
				int micro = toIntValue(parts[2], 0);
				return new SystemVersion(major, minor, micro);
			}	
		}
		return VERSION_1_0_0;
	}
	
	/**
	 * 获取整数值.
	 * @param str 字符串.
	 * @param defaultValue 默认值.
	 * @return 返回阿拉伯数字.
	 */
	private static int toIntValue(String str, int defaultValue){
		if(str == null) return defaultValue;
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}
	
	/**
	 * 返回int类型的值.
	 * @return 返回整型.
	 */
	public int toInt(){
		// Packs the version into one int, e.g. 1.0.2 -> 1000002. Ordering holds only while minor
		// and micro stay below 1000.
		return this.major * 1000000 + this.minor * 1000 + this.micro;
	}
	
	/**
	 * 判断当前版本是否大于目标版本.
	 * @param version 目标版本.
	 * @return 是否大于.
	 */
	public boolean gt(SystemVersion version){
		return this.toInt() > version.toInt();
	}
	
	/**
	 * 判断当前版本是否大于等于目标版本.
	 * @param version 目标版本.
	 * @return 是否大于等于.
	 */
	public boolean gte(SystemVersion version){
		return this.toInt() >= version.toInt();
	}
	
	/**
	 * 判断当前版本是否小于目标版本.
	 * @param version 目标版本.
	 * @return 是否小于.
	 */
	public boolean lt(SystemVersion version){
		return this.toInt() < version.toInt();
	}
	
	/**
	 * 判断当前版本是否小于等于目标版本.
	 * @param version 目标版本.
	 * @return 是否小于等于.
	 */
	public boolean lte(SystemVersion version){
		return this.toInt() <= version.toInt();
	}
	
	/**
	 * 进行字符串输出.
	 * @return 返回字符串形式的版本号.
	 */
	@Override
	public String toString() {
		// This text is signed as system_version, so changing its format changes every signature.
		return String.format("%s.%s.%s", major, minor, micro);
	}
	
}
