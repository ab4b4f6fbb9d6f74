package com.jalvirex.base.util.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.LoggerFactory;

public class LoggingTest {

	private final StringWriter out = new StringWriter();

	@Before
	public void captureLog4j() {
		org.apache.log4j.Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%c|%p|%m%n"), out));
	}

	@Test
	public void callerLogLogsUnderTheCallingClass() {
		CallerLog.warn("count {}", 3);
		assertTrue(out.toString().contains(LoggingTest.class.getName() + "|WARN|count 3"));
	}

	@Test
	public void sysLogUtilsPrefixesTheRequestId() {
		String requestId = RequestIdContext.initRequestId(null);
		SysLogUtils.error(LoggerFactory.getLogger("sys"), "failed");
		RequestIdContext.clearRequestId();
		SysLogUtils.error(LoggerFactory.getLogger("sys"), "plain");
		assertTrue(out.toString().contains("sys|ERROR|[RequestId:" + requestId + "] failed"));
		assertTrue(out.toString().contains("sys|ERROR|plain"));
	}

	@Test
	public void tkLoggerLogsThroughSimpleLogger() {
		TKLogger.fatal("down");
		assertTrue(out.toString().contains("|FATAL|down"));
	}

	@Test
	public void localQueueLoggerAppendsToTheDailyFile() throws Exception {
		File file = new File("target/busilog/business" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		file.delete();
		LocalQueueLogger.getInstance().record("line one");
		LocalQueueLogger.getInstance().record("line two");
		for (int i = 0; i < 50 && (!file.exists() || Files.readAllLines(file.toPath()).size() < 2); i++) {
			Thread.sleep(100);
		}
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertEquals("line one", lines.get(0));
		assertEquals("line two", lines.get(1));
	}
}
