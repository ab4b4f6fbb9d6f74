/*
 * Creates a sequence starting at 7 and expects two calls, one per data source, to return 7 and
 * then 8 as strings, which needs both data sources to reach the same database.
 */
package com.jalvirex.base.service;

import static org.junit.Assert.assertEquals;

import com.jalvirex.base.jdbc.JdbcTemplate;

import org.junit.Test;

public class SequenceGeneratorTest {

	@Test
	public void returnsConsecutiveValuesOfTheSequence() {
		JdbcTemplate template = new JdbcTemplate();
		template.update("drop sequence if exists seq_gen_test", null);
		template.update("create sequence seq_gen_test start with 7", null);
		assertEquals("7", SequenceGenerator.getInstance().getNextSequence("seq_gen_test"));
		assertEquals("8", SequenceGenerator.getInstance().getNextSequence("pg", "seq_gen_test"));
	}
}
