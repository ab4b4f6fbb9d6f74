/*
 * Appends business log lines to a dated file through a producer-consumer queue. record adds a line
 * ending in CRLF to an in-memory queue and returns at once, while one daemon writer thread blocks
 * on the queue, drains a batch, opens or rolls the day's file, writes and flushes. getInstance
 * creates the single shared instance on first use from configuration, which also starts the writer
 * thread. The queue is the only state shared between callers and the writer thread.
 */
package com.jalvirex.base.util.logger;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.util.FileHelper;
import com.jalvirex.base.util.StringHelper;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志类
 */
public class LocalQueueLogger implements BusinessLogger {
    private static final Logger logger = LoggerFactory.getLogger(LocalQueueLogger.class);

    private static LocalQueueLogger llogger = null;

    private LinkedBlockingQueue msgQueue = null;

    private SimpleDateFormat dateFormat = null;

    private LoggerThread logThread = null;

    /**
     * Starts the writer thread in the constructor, so every instance owns one background daemon
     * thread that loops until it is interrupted or the JVM exits.
     */
    private LocalQueueLogger(String logFilePath, String logFileName) {
        this.msgQueue = new LinkedBlockingQueue();

        // 设置date格式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        //启动写日志线程
        logThread = new LoggerThread(logFilePath, logFileName);
        // As a daemon, the writer thread does not keep the JVM alive, so the JVM can exit while
        // lines are still queued.
        logThread.setDaemon(true);
        logThread.start();
    }

    /**
     * 获取单例的日志类
     */
    public synchronized static LocalQueueLogger getInstance() {
        // Configuration is read only on the first call; blank values fall back to ./logs/ and the
        // base name business, and later configuration changes have no effect.
        if (null == llogger) {
            String filePath = Configuration.getString("logger.busiLogFilePath");
            filePath = StringHelper.isEmpty(filePath) ? "./logs/" : filePath;

            String logFileName = Configuration.getString("logger.busiLogFileName");
            logFileName = StringHelper.isEmpty(logFileName) ? "business" : logFileName;

            llogger = new LocalQueueLogger(filePath, logFileName);
        }

        return llogger;
    }

    /**
     * 记录日志
     *
     * @param msg
     */
    @Override
    public void record(String msg) {
        addLogMessage(msg + "\r\n");
    }

    private void addLogMessage(String msg) {
        try {
            // The queue has no capacity given, so add fails only at Integer.MAX_VALUE entries; a
            // failure is logged and the message dropped.
            this.msgQueue.add(msg);
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    class LoggerThread extends Thread {
        private int writeLength = 4000;//单次写入时额外合并的最大消息条数

        /**
         * Formats only the day part of the file name and is used solely by this thread, so this
         * SimpleDateFormat is never shared across threads.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        FileWriter writer = null;

        private String logFilePath = "";

        private String logFileName = "";

        private String curFilePath = "";

        public LoggerThread(String filePath, String fileName) {//构造函数,参数为文件存放的路径
            this.logFilePath = filePath;
            this.logFileName = fileName;
            this.writeLength = Configuration.getInt("system.writeLength", 4000);
            FileHelper.createDirectory(filePath);//创建目录
        }

        public void run() {
            while (true) {
                try {
                    StringBuilder builder = new StringBuilder();

                    //取出第一行，阻塞有效
                    builder.append((String) msgQueue.take());
                    // size() is re-read each pass while i grows and the queue shrinks, so a batch
                    // takes about half the backlog: with 6 queued after the first take, passes at
                    // i=0,1,2 take three and the loop stops at i=3, leaving 3 for the next round.
                    for (int i = 0; i < msgQueue.size() && i < writeLength; i++) {
                        builder.append((String) msgQueue.take());
                    }

                    //打开日志文件
                    openLogFile();

                    //写入日志
                    writeLog(builder.toString());
                    //刷新文件
                    flushLogFile();
                } catch (InterruptedException ex) {
                    // An interrupt ends the thread and closes the file.
                    closeLogFile();
                    return;
                } catch (Exception ex) {
                    logger.error("", ex);
                }
            }
        }

        private String getShortTimeStr() {
            return dateFormat.format(new java.util.Date());
        }

        private void openLogFile() {
            boolean bNeedOpen = false;
            String filePath = null;

            if (!StringHelper.isEmpty(this.logFileName)) {
                filePath = this.logFilePath + "/" + logFileName + getShortTimeStr() + ".log";
            } else {
                filePath = this.logFilePath + "/" + getShortTimeStr() + ".log";
            }

            filePath = FileHelper.normalize(filePath);

            // A new file is opened when none is open or the computed path differs, which happens
            // when the day changes, so files roll over daily; the comparison ignores case.
            if (this.writer == null || !filePath.equalsIgnoreCase(this.curFilePath)) {
                bNeedOpen = true;
            }

            if (bNeedOpen == true) {
                if (this.writer != null) {
                    this.closeLogFile();
                    this.writer = null;
                }

                try {
                    // Opens in append mode, so a restart on the same day continues the existing
                    // file; if opening fails, writer stays null, writeLog's write then throws and
                    // is logged, and that batch is lost.
                    this.writer = new FileWriter(filePath, true);
                    curFilePath = filePath;
                } catch (Exception ex) {
                    logger.error("", ex);
                }
            }
        }

        private void writeLog(String msg) {
            try {
                this.writer.write(msg);
            } catch (Exception ex) {
                logger.error("", ex);
            }
        }

        private void flushLogFile() {
            try {
                if (this.writer != null) {
                    this.writer.flush();
                }
            } catch (Exception ex) {
                logger.error("", ex);
            }
        }

        private void closeLogFile() {
            try {
                if (this.writer != null) {
                    this.writer.close();
                }
            } catch (Exception ex) {
                logger.error("", ex);
            }
        }
    }
}
