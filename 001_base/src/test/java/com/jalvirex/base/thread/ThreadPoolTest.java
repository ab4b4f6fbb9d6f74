/*
 * Exercises the thread package: listenable decorators and their listeners, named worker threads,
 * scheduled decoration, the abort rejection policy and the builder's argument checks. Results
 * reach the test thread through a queue polled with a five-second timeout.
 */
package com.jalvirex.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest {

	/**
	 * Listener that puts either the result or the failure into the queue, so one poll covers both
	 * outcomes.
	 */
	private static FutureListener<Object> into(final BlockingQueue<Object> results) {
		return new FutureListener<Object>() {
			@Override
			public void onSuccess(Object result) {
				results.add(result);
			}

			@Override
			public void onFailure(Throwable t) {
				results.add(t);
			}
		};
	}

	@Test
	public void listenersGetTheResultOrTheFailureOnNamedThreads() throws Exception {
		ThreadPoolExecutor pool = ExecutorUtils.newBuilder().corePoolSize(2)
				.threadFactory(new NamedThreadFactory("worker")).buildThreadPool();
		ListenableExecutorService service = ExecutorUtils.listeningDecorator(pool);
		// Decorating a service that is already listenable is expected to return the same instance.
		assertSame(service, ExecutorUtils.listeningDecorator((ExecutorService) service));
		BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

		// The listener runs on the pool, and the task returns the name of the thread it ran on,
		// which is expected to start with worker-.
		service.submit(() -> Thread.currentThread().getName()).addListener(into(results), pool);
		assertTrue(((String) results.poll(5, TimeUnit.SECONDS)).startsWith("worker-"));

		service.submit(() -> {
			throw new IllegalStateException("boom");
		}).addListener(into(results), pool);
		Throwable failure = (Throwable) results.poll(5, TimeUnit.SECONDS);
		// The listener receives a wrapper whose cause is the task's own exception.
		assertEquals("boom", failure.getCause().getMessage());
		pool.shutdown();
	}

	@Test
	public void scheduledPoolsAreDecoratedAsScheduled() throws Exception {
		// Decorating a scheduled pool is expected to yield the scheduled interface, which this
		// cast relies on.
		ListenableScheduledExecutorService service = (ListenableScheduledExecutorService) ExecutorUtils
				.listeningDecorator((ExecutorService) ExecutorUtils.newBuilder().corePoolSize(2).buildScheduledThreadPool());
		BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
		service.schedule(() -> "later", 10, TimeUnit.MILLISECONDS).addListener(into(results), service);
		assertEquals("later", results.poll(5, TimeUnit.SECONDS));
		service.shutdown();
	}

	@Test
	public void rejectedPolicyAppliesWhenTheQueueIsFull() throws Exception {
		ThreadPoolExecutor pool = new ThreadPoolBuilder().corePoolSize(1).maxPoolSize(1).workQueueSize(1)
				.rejectedPolicy(RejectedPolicy.ABORT).buildThreadPool();
		final CountDownLatch release = new CountDownLatch(1);
		Runnable blocker = () -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		// The first blocker takes the only thread and the second fills the one queue slot, so the
		// third has nowhere to go.
		pool.execute(blocker);
		pool.execute(blocker);
		try {
			pool.execute(blocker);
			fail("a full queue must reject");
		} catch (RejectedExecutionException expected) {
			// the abort policy
		} finally {
			// Releasing the latch lets both blockers finish, so shutdown can complete.
			release.countDown();
			pool.shutdown();
		}
	}

	@Test
	public void builderChecksItsSettings() {
		try {
			new ThreadPoolBuilder().corePoolSize(0).buildThreadPool();
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals("核心线程数需要大于0.", expected.getMessage());
		}
		try {
			new ThreadPoolBuilder().rejectedPolicy(null).buildScheduledThreadPool();
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals("拒绝策略不能为Null.", expected.getMessage());
		}
		ThreadPoolExecutor large = new ThreadPoolBuilder().corePoolSize(64).buildThreadPool();
		// When only a core size is given, the maximum is expected to be 64 as well.
		assertEquals(64, large.getMaximumPoolSize());
		large.shutdown();
	}
}
