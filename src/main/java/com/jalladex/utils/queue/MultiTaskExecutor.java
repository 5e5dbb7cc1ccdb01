package com.jalladex.utils.queue;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs posted tasks in the background, several at a time: a task never waits behind another one,
 * since a new worker thread is started whenever no idle worker can take it. Workers left idle for
 * a while end by themselves. Once killed, pending and later tasks are dropped.
 */
public final class MultiTaskExecutor {

    private static final long IDLE_WORKER_KEEP_ALIVE_MILLIS = 60000;

    private final String executorName;

    public MultiTaskExecutor(final String _executorName) {
        executorName = _executorName;
    }

    /**
     * One step of a worker: waits for a task if there is none, runs it, and returns false once
     * the worker should end (killed, or idle for the keep-alive delay).
     */
    private boolean runLoop() {
        Runnable runnable = null;
        synchronized (syncMutex) {
            if (pendingRunnableList.isEmpty() && !killed) {
                // Counted as idle only while waiting, so postRunnable knows how many tasks the
                // waiting workers can take without a new thread.
                idleWorkersCount++;
                try {
                    syncMutex.wait(IDLE_WORKER_KEEP_ALIVE_MILLIS);
                } catch (final Throwable t) {
                    t.printStackTrace();
                } finally {
                    idleWorkersCount--;
                }
            }

            if (killed || pendingRunnableList.isEmpty()) {
                return false; // killed, or nothing came during the keep-alive delay
            }

            runnable = pendingRunnableList.remove(0);
        }

        // Runs outside the lock so tasks are posted and taken meanwhile; a throwing task is
        // printed and does not end the worker.
        try {
            runnable.run();
        } catch (final Throwable t) {
            t.printStackTrace();
        }

        return true;
    }

    private void startWorkerThread() {
        workersCreatedCount++;
        final Thread workerThread = new Thread(executorName + " worker " + workersCreatedCount) {

            @Override
            public void run() {
                while (runLoop());
            }
        };

        workerThread.start();
    }

    public final void postRunnable(final Runnable _runnable) {
        if (_runnable == null) {
            return;
        }

        synchronized (syncMutex) {
            if (killed) {
                return;
            }

            pendingRunnableList.add(_runnable);

            // Each idle worker takes one pending task; any task beyond that gets its own new worker.
            if (pendingRunnableList.size() > idleWorkersCount) {
                startWorkerThread();
            } else {
                syncMutex.notifyAll();
            }
        }
    }

    /**
     * Drops the pending tasks and lets idle workers end. Tasks already running are not
     * interrupted and this does not wait for them.
     */
    public final void kill() {
        synchronized (syncMutex) {
            killed = true;
            pendingRunnableList.clear();

            syncMutex.notifyAll();
        }
    }

    private final Object syncMutex = new Object();
    private final List<Runnable> pendingRunnableList = new ArrayList<>();

    private int idleWorkersCount = 0;
    private int workersCreatedCount = 0;
    private boolean killed = false;
}
