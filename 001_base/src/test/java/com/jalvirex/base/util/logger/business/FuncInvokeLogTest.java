/*
 * Records models through FuncInvokeLog and reads back today's business log file, keeping only the
 * lines that carry this run's request id. model and dailyLogFile are shared with the other
 * business-log tests. After the check, the queue's worker thread is interrupted.
 */
package com.jalvirex.base.util.logger.business;

import static org.junit.Assert.assertEquals;

import com.jalvirex.base.util.logger.LoggingTest;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class FuncInvokeLogTest {

	/**
	 * Builds a model with error code "0" and total time "12". The database test asserts that total
	 * time.
	 */
	static LoggerModel model(String requestId, String funcNo) {
		LoggerModel model = new LoggerModel();
		model.setRequestId(requestId);
		model.setFuncNo(funcNo);
		model.setErrorCode("0");
		model.setTotalTime("12");
		return model;
	}

	static File dailyLogFile() {
		return new File("target/busilog/business" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
	}

	@Test
	public void fileCallBackWritesOneLinePerModel() throws Exception {
		String requestId = "file-" + System.nanoTime();
		FuncInvokeLog.getInstance().record(model(requestId, "1001"));
		FuncInvokeLog.getInstance().record(model(requestId, "1002"));
		File file = dailyLogFile();
		List<String> lines = new ArrayList<String>();
		// Each pass rereads and refilters the whole file, because the file may grow between
		// passes. While the file does not exist yet, the loop iterates over the empty list itself.
		for (int i = 0; i < 50 && lines.size() < 2; i++) {
			Thread.sleep(100);
			lines.clear();
			for (String line : file.exists() ? Files.readAllLines(file.toPath()) : lines) {
				if (line.contains("RequestId=" + requestId)) {
					lines.add(line);
				}
			}
		}
		assertEquals(2, lines.size());
		// The lines stay in record order, with 1001 before 1002.
		assertEquals(true, lines.get(0).contains("FuncNo=1001"));
		assertEquals(true, lines.get(1).contains("FuncNo=1002"));
		// This comes last because the worker thread is expected to end once it is interrupted.
		LoggingTest.endsOnInterrupt("BusinessLoggerWorkQueue$LogWorkThread");
	}
}
