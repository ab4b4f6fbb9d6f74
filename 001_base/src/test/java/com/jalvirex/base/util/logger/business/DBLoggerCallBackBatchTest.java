package com.jalvirex.base.util.logger.business;

/**
 * The same models written as one JDBC batch (BusinessLogger.IsBatchInsertData 1).
 */
public class DBLoggerCallBackBatchTest extends DBLoggerCallBackTest {

	/**
	 * "1" selects the batch insert; the inherited test runs unchanged.
	 */
	@Override
	protected String isBatchInsertData() {
		return "1";
	}
}
