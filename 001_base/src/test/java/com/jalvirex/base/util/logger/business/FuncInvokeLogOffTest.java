/*
 * Checks that a recorded model never reaches today's business log file when BusinessLogger.isUse
 * is set to "1".
 */
package com.jalvirex.base.util.logger.business;

import static org.junit.Assert.assertFalse;

import com.jalvirex.base.config.Configuration;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * BusinessLogger.isUse 1 switches the business log off.
 */
public class FuncInvokeLogOffTest {

	@Test
	public void nothingIsRecordedWhenSwitchedOff() throws Exception {
		Configuration.getItems().put("BusinessLogger.isUse", "1");
		// The nanoTime suffix makes the id unique, so lines from other runs in the same file
		// cannot match.
		String requestId = "off-" + System.nanoTime();
		FuncInvokeLog.getInstance().record(FuncInvokeLogTest.model(requestId, "1001"));
		// There is no line to poll for, so the test waits a fixed half second instead.
		Thread.sleep(500);
		File file = FuncInvokeLogTest.dailyLogFile();
		assertFalse(file.exists() && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(requestId));
	}
}
