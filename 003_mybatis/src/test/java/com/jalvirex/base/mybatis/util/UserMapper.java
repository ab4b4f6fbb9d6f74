package com.jalvirex.base.mybatis.util;

import org.apache.ibatis.annotations.Select;

/**
 * A mapper named by its class in mybatis_config.xml.
 */
public interface UserMapper {

	/**
	 * Addressed as this interface's full name plus ".count".
	 */
	@Select("select count(*) from mb_user")
	int count();
}
