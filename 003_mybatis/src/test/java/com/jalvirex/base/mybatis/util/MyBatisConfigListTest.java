/*
 * Sets system.mybatisConfigList to two names separated by |, one of which does not exist, and
 * checks that MyBatisUtils still resolves statements from the other file. That includes a mapper
 * given by its interface. The missing file does not stop the lookup, and an unknown id gives null.
 */
package com.jalvirex.base.mybatis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.mybatis.v2.model.SqlInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MyBatisConfigListTest {

	@Test
	public void mappersOfTheListedFilesAreMerged() {
		Configuration.getItems().put("system.mybatisConfigList", "missing.xml|mybatis_config.xml");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", "5");
		// #{id} becomes a single ?, with the name id and the value "5" at the same index.
		SqlInfo sqlInfo = MyBatisUtils.getSqlInfo("v1.remove", param);
		assertEquals("DELETE", sqlInfo.getSqlType());
		assertEquals("delete from mb_user where id = ?", sqlInfo.getSql());
		assertEquals(Arrays.asList("id"), sqlInfo.getParamNameList());
		assertEquals(Arrays.asList("5"), sqlInfo.getValueList());
		assertNull(MyBatisUtils.getSqlInfo("v1.none", param));
		// A statement from an annotated mapper is addressed by the interface's full name followed
		// by the method name.
		assertEquals("select count(*) from mb_user", MyBatisUtils.getSqlInfo(UserMapper.class.getName() + ".count", param).getSql());
	}
}
