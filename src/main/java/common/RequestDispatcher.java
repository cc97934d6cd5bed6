package common;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of BI requests; enqueue waits while the queue is full.
 */
public enum RequestDispatcher {
	INSTANCE;

	private final LinkedBlockingQueue<RequestMessage<?>> queue = new LinkedBlockingQueue<>();

	public void enqueue(RequestMessage<?> message) throws InterruptedException {
		queue.put(message);
	}
}
