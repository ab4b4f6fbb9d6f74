/*
 * Switches the business log to the database callback through Configuration, recreates
 * T_BASE_BUSINESS_LOG from a classpath script, records two models and polls the table until both
 * rows are there. isBatchInsertData supplies the value of BusinessLogger.IsBatchInsertData, so a
 * subclass can run the same checks with another setting.
 */
package com.jalvirex.base.util.logger.business;

import static org.junit.Assert.assertEquals;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/**
 * Models written row by row (BusinessLogger.IsBatchInsertData 0); the subclass runs the JDBC batch.
 */
public class DBLoggerCallBackTest {

	protected String isBatchInsertData() {
		return "0";
	}

	@Test
	public void modelsBecomeRowsOfTheBusinessLogTable() throws Exception {
		// Both settings go into the shared Configuration items before the first record is made,
		// and they stay set for later tests in the same JVM.
		Configuration.getItems().put("BusinessLogger.LoggerCallBack", DBLoggerCallBack.class.getName());
		Configuration.getItems().put("BusinessLogger.IsBatchInsertData", isBatchInsertData());
		JdbcTemplate template = new JdbcTemplate();
		// The table is dropped and rebuilt from the SQL file so that rows from earlier runs cannot
		// be counted.
		template.update("drop table if exists T_BASE_BUSINESS_LOG", null);
		template.update(new String(Files.readAllBytes(Paths.get(getClass().getResource("/sql/T_BASE_BUSINESS_LOG.sql").toURI())), "UTF-8"), null);

		FuncInvokeLog.getInstance().record(FuncInvokeLogTest.model("db", "2001"));
		FuncInvokeLog.getInstance().record(FuncInvokeLogTest.model("db", "2002"));
		List<DataRow> rows = null;
		// The models are written asynchronously, so this polls every 100 ms up to 50 times.
		// Ordering by func_no puts 2001 first.
		for (int i = 0; i < 50 && (rows == null || rows.size() < 2); i++) {
			Thread.sleep(100);
			rows = template.query("select * from T_BASE_BUSINESS_LOG where request_id = ? order by func_no", new Object[] { "db" });
		}
		assertEquals(2, rows.size());
		assertEquals("2001", rows.get(0).get("func_no"));
		// total_time comes back as the string "12", the value set by FuncInvokeLogTest.model.
		assertEquals("12", rows.get(1).get("total_time"));
	}
}
