/*
 * Makes the v2 MyBatisSQLHelper available under this package, adding no members.
 */
package com.jalvirex.base.mybatis.sql;

public class MyBatisSQLHelper extends com.jalvirex.base.mybatis.v2.sql.MyBatisSQLHelper{
	
}
