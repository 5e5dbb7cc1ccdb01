package com.jalladex.middlewareapi;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs middleware API calls in the background and hands back their Future. Every ThreadPool shares
 * one cached pool of daemon threads, so creating one per call costs nothing and idle threads end
 * on their own.
 */
public class ThreadPool<T> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "MWAPI-ThreadPool");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * The shared executor, also used to run the enrollment pages' AsyncTasks, which wait on the
	 * Futures of scheduled calls; the pool grows as needed so such waits cannot starve it.
	 */
	public static ExecutorService getExecutor() {
		return EXECUTOR;
	}

	public Future<T> schedule(Callable<T> callable) {
		return EXECUTOR.submit(callable);
	}

}
