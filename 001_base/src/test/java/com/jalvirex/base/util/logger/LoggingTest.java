/*
 * Tests the logging helpers by adding a log4j appender that writes each event as
 * "logger|level|message" into a StringWriter, then searching that text. The appender is added to
 * the root logger before every test and is never removed, so output from earlier tests keeps
 * flowing to old appenders and the checks use contains rather than equality. The file test waits
 * for a background writer thread and then uses endsOnInterrupt to stop it, and the business-log
 * tests call the same helper.
 */
package com.jalvirex.base.util.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

	/**
	 * JUnit creates a new instance for each test, so each test gets a fresh writer and its own
	 * appender.
	 */
	private final StringWriter out = new StringWriter();

	@Before
	public void captureLog4j() {
		org.apache.log4j.Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%c|%p|%m%n"), out));
	}

	@Test
	public void callerLogLogsUnderTheCallingClass() {
		// The logger name must be this test class and not CallerLog, so CallerLog has to work out
		// which class called it.
		CallerLog.warn("count {}", 3);
		assertTrue(out.toString().contains(LoggingTest.class.getName() + "|WARN|count 3"));
	}

	@Test
	public void sysLogUtilsPrefixesTheRequestId() {
		// Passing null still yields an id, and that id prefixes each message logged while it is
		// set. After clearRequestId the same call logs with no prefix.
		String requestId = RequestIdContext.initRequestId(null);
		SysLogUtils.error(LoggerFactory.getLogger("sys"), "failed");
		RequestIdContext.clearRequestId();
		SysLogUtils.error(LoggerFactory.getLogger("sys"), "plain");
		assertTrue(out.toString().contains("sys|ERROR|[RequestId:" + requestId + "] failed"));
		assertTrue(out.toString().contains("sys|ERROR|plain"));
		SysLogUtils.warn(LoggerFactory.getLogger("sys"), "note {}", 1);
		SysLogUtils.error(LoggerFactory.getLogger("sys"), "code {}", 7);
		assertTrue(out.toString().contains("sys|WARN|note 1"));
		assertTrue(out.toString().contains("sys|ERROR|code 7"));
	}

	@Test
	public void tkLoggerLogsThroughSimpleLogger() {
		// Only the level and the message are checked, because the logger name is chosen inside
		// TKLogger.
		TKLogger.fatal("down");
		assertTrue(out.toString().contains("|FATAL|down"));
	}

	@Test
	public void localQueueLoggerAppendsToTheDailyFile() throws Exception {
		// The file is deleted first so that lines from earlier runs cannot come before the two
		// written here.
		File file = new File("target/busilog/business" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		file.delete();
		LocalQueueLogger.getInstance().record("line one");
		LocalQueueLogger.getInstance().record("line two");
		// A background thread writes the records, so this polls up to 50 times at 100 ms, about
		// five seconds, until the file has two lines.
		for (int i = 0; i < 50 && (!file.exists() || Files.readAllLines(file.toPath()).size() < 2); i++) {
			Thread.sleep(100);
		}
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertEquals("line one", lines.get(0));
		assertEquals("line two", lines.get(1));
		endsOnInterrupt("LocalQueueLogger$LoggerThread");
	}

	/**
	 * The named background thread is a daemon and ends when interrupted.
	 */
	public static void endsOnInterrupt(String threadClass) throws InterruptedException {
		// The thread is found by the end of its class name. The method asserts that the thread is
		// a daemon and that an interrupt ends it within two seconds, and fails with the name when
		// no such thread is running.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith(threadClass)) {
				assertTrue(thread.isDaemon());
				thread.interrupt();
				thread.join(2000);
				assertFalse(thread.isAlive());
				return;
			}
		}
		fail(threadClass);
	}
}
