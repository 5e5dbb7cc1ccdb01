package com.jalladex.utils.queue;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The queue's waiting post: its caller goes on once the task has run, or once a killed queue has cancelled it; a task may kill its own queue. */
public class RunnableQueueTest {

	@Test(timeout = 10000)
	public void aWaitingPostToAKilledQueueReturns() {
		RunnableQueue queue = new RunnableQueue("killed queue");
		queue.kill();
		queue.postRunnableAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Test(timeout = 10000)
	public void aTaskThatKillsItsOwnQueueGoesOn() throws InterruptedException {
		RunnableQueue queue = new RunnableQueue("self-killed queue");
		CountDownLatch wentOn = new CountDownLatch(1);
		queue.postRunnable(() -> {
			queue.kill();
			wentOn.countDown();
		});
		assertTrue(wentOn.await(5, TimeUnit.SECONDS));
	}
}
