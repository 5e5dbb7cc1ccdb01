package com.jalladex.utils.queue;

import org.junit.Test;

/** The queue's waiting post: its caller goes on once the task has run, or once a killed queue has cancelled it. */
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
}
