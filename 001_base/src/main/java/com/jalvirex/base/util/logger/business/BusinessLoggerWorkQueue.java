package com.jalvirex.base.util.logger.business;

import com.jalvirex.base.config.Configuration;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bounded queue drained by one background thread started from the constructor; each drained batch
 * goes to the callback in arrival order.
 */
class BusinessLoggerWorkQueue {
	
	private static Logger logger = LoggerFactory.getLogger(BusinessLoggerWorkQueue.class);
	//用来存放待写入日志的消息队列
	private LinkedBlockingQueue<LoggerModel>	queue	  = null;
	//队列最大值（超过最大值新增队列数据后，会阻塞队列直到队列元素被取出后才做新增）
	private int									maxQueueLen = 0;
	//每次从队列中最大获取的条数（当队列条数>最大值，会一次性取出最大条数；反之则全部取出）
	private int									maxProcessLen = 0;
	private LoggerCallBack                      callBack = null;
	
	/**
	 * 初始化业务日志队列
	 */
	public BusinessLoggerWorkQueue(LoggerCallBack callBack) {
		
		this.maxQueueLen = Configuration.getInt("BusinessLogger.MaxQueueLength");
		// Zero or negative configuration falls back to 10000 entries.
		this.maxQueueLen = maxQueueLen <= 0 ? 10000 : maxQueueLen;  //初始化队列长度
		this.maxProcessLen = Configuration.getInt("BusinessLogger.MaxProcessLen");
		this.maxProcessLen = maxProcessLen <= 0 ? 1000 : maxProcessLen; //每次从队列中最大获取的条数
		
		// The capacity is fixed here, so isFull and the blocking put both compare against this
		// same limit.
		this.queue = new LinkedBlockingQueue<LoggerModel>(this.maxQueueLen);
		this.callBack = callBack;
		this.init();
	}
	
	
	/**
	 * 初始化日志工作线程
	 */
	private void init() {
		LogWorkThread logWorkThread = new LogWorkThread();
		logWorkThread.setDaemon(true);
		logWorkThread.start();
	}
	
	/**
	 * 返回当前队列是否已满
	 * @return 当前队列已满返回true，否则返回false
	 */
	public boolean isFull(){
	  // Size and capacity are read separately, so with several producers the answer can be stale
	  // by the time put runs.
	  if(this.queue.size() >= this.maxQueueLen){
	    return true;
	  }else{
	    return false;
	  }
	}
	
	/**
	 * 添加日志对象到日志队列中，当队列长度>最大值，则阻塞
	 * @param loggerModel
	 */
	public void put(LoggerModel loggerModel){						
		try{
			// Blocks the caller while the queue is at capacity; an interrupt is logged, the entry
			// is dropped and the caller's interrupt flag is set again.
			this.queue.put(loggerModel);
		}catch(Exception ex){
			logger.error("\u6dfb\u52a0\u5bf9\u8c61\u51fa\u9519", ex);
			if(ex instanceof InterruptedException){
				Thread.currentThread().interrupt();
			}
		}
	}
	
	
	/**
	 * 业务日志处理线程类  
	 *
	 */
	class LogWorkThread extends Thread {
		public LogWorkThread() {
		}

		@Override
		public void run() {
			//循环线程从queue-buffer中获取对象
			while (true) {							
				try {
								
					// The first take waits for work, so the loop never spins on an empty queue.
					LoggerModel loggerModel = queue.take();	//如果队列为空，阻塞
					
					int processLen = maxProcessLen;
					//如果队列长度小于最大持久化长度，则采用queue队列长度为一次性获取的最大长度
					if (queue.size() < maxProcessLen) {
						// Batch size is read from the current size: with 5 queued and a limit of
						// 1000, processLen is 5 and the array holds 6 entries.
						processLen = queue.size();
					} 
					
					LoggerModel[] loggerModels = new LoggerModel[processLen + 1];
					loggerModels[0] = loggerModel;
					
					//从队列中取出数据，队列为空时发生阻塞
					for (int i = 0; i < processLen; i++) {
						// This cannot block in practice since this thread is the only consumer and
						// the size was already counted.
						loggerModel = queue.take();
						loggerModels[i + 1] = loggerModel;
					}
					if(callBack != null){
					  callBack.run(loggerModels);
					}
				} catch (InterruptedException ex) {
					// An interrupt ends the thread.
					return;
				} catch (Exception ex) {
					// Any other failure, including one thrown by the callback, drops the current
					// batch but keeps the loop running.
					logger.error("\u83b7\u53d6\u5bf9\u8c61\u51fa\u9519", ex);
				}
			}
		}
	}
		
}
