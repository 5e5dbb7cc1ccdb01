package com.jalladex.utils.queue;

import com.jalladex.utils.tuple.Tuple2;

import java.util.ArrayList;
import java.util.List;

/**
 * One worker thread, started in the constructor, runs posted tasks one at a time. Priority tasks
 * go first. Once killed, each pending task's cancel runnable runs instead.
 */
public final class RunnableQueue {

    private final String queueThreadName;
    private final Thread queueThread;

    public RunnableQueue(final String _queueThreadName) {
        queueThreadName = _queueThreadName;

        queueThread = new Thread(queueThreadName) {

            @Override
            public void run() {
                while (runLoop());
            }
        };

        queueThread.start();
    }

    /**
     * One step of the worker: blocks until a task exists, runs it, and returns false once the
     * thread should end.
     */
    private boolean runLoop() {
        Tuple2<Runnable, Runnable> actionRunnable = null;
        synchronized (syncMutex) {
            // Waiting in a loop so a wake-up with both lists still empty goes back to waiting.
            while (runnableList.isEmpty() && priorityRunnableList.isEmpty()) {
                try {
                    syncMutex.wait();
                } catch (final Throwable t) {
                    t.printStackTrace();
                }
            }

            // Priority tasks always run before normal ones; within each list, tasks run in posting
            // order.
            actionRunnable = priorityRunnableList.isEmpty() ? runnableList.remove(0) : priorityRunnableList.remove(0);
        }

        // Runs outside the lock so other threads can post meanwhile; a throwing task is printed
        // and does not stop the worker.
        try {
            if (killed) {
                Runnable cancelRunnable = actionRunnable.get2();
                if (cancelRunnable != null) {
                    cancelRunnable.run();
                }
            } else {
                Runnable runnable = actionRunnable.get1();
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }

        boolean isRunLoopNeeded = true;
        synchronized (syncMutex) {
            // The worker ends only when killed and nothing is left to cancel.
            if (killed && runnableList.isEmpty() && priorityRunnableList.isEmpty()) {
                isRunLoopNeeded = false; // we hit the end: killed and no other tasks to run, so we exit the run loop
            }
        }

        return isRunLoopNeeded;
    }

    /**
     * After kill the worker may already have ended, so late cancel runnables get their own thread.
     */
    private void runSimpleTaskInANewThread(final Runnable _doRun) {
        if (_doRun == null) {
            return;
        }

        final Thread cancelThread = new Thread(queueThreadName + " createdForCancelThread") {
            @Override
            public void run() {
                _doRun.run();
            }
        };
        cancelThread.start();
    }

    public final boolean isQueueThread() {
        return Thread.currentThread().equals(queueThread);
    }

    /**
     * Runs the task right away if already in the queue thread, otherwise posts it to the normal task queue.
     */
    public final void postOrRunNowInQueue(final Runnable _runnable) {
        if (_runnable == null) {
            return;
        }

        // On the queue thread the task runs inline instead of waiting behind the pending ones.
        if (isQueueThread()) {
            _runnable.run();
        } else {
            postRunnable(_runnable);
        }
    }

    public final void postPriorityRunnable(final Runnable _runnable) {
        postPriorityRunnable(_runnable, null);
    }

    public final void postPriorityRunnable(final Runnable _runnable, final Runnable _cancelRunnable) {
        synchronized (syncMutex) {
            if (killed) {
                runSimpleTaskInANewThread(_cancelRunnable);
            } else {
                priorityRunnableList.add(new Tuple2<Runnable, Runnable>(_runnable, _cancelRunnable));

                syncMutex.notifyAll();
            }
        }
    }

    public final void postRunnable(final Runnable _runnable) {
        postRunnable(_runnable, null);
    }

    public final void postRunnable(final Runnable _runnable, final Runnable _cancelRunnable) {
        synchronized (syncMutex) {
            if (killed) {
                runSimpleTaskInANewThread(_cancelRunnable);
            } else {
                runnableList.add(new Tuple2<Runnable, Runnable>(_runnable, _cancelRunnable));

                syncMutex.notifyAll();
            }
        }
    }

    /**
     * Blocks the caller until the task has run. Must not be called from the queue thread, where
     * the task could never start while it waits.
     */
    public final void postRunnableAndWait(final Runnable _taskRunnable) {
        final Object waitMutex = new Object();

        // The lock is held while posting, so the task's notifyAll cannot happen before wait() has
        // released it.
        synchronized (waitMutex) {
            final Runnable notifyRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (waitMutex) {
                        waitMutex.notifyAll();
                    }
                }
            };
            // Also the cancel runnable, which a killed queue runs instead of the task, so the
            // caller is released either way.
            postRunnable(new Runnable() {

                @Override
                public void run() {
                    try {
                        _taskRunnable.run();
                    } finally {
                        notifyRunnable.run();
                    }
                }
            }, notifyRunnable);

            try {
                waitMutex.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void waitForCurrentRunnablesExecution() {
        final Object waitMutex = new Object();
        synchronized (waitMutex) {
            final Runnable notifyRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (waitMutex) {
                        waitMutex.notifyAll();
                    }
                }
            };
            // Used as its own cancel runnable so the waiter is released even if the queue is
            // killed first.
            postRunnable(notifyRunnable, notifyRunnable);

            try {
                waitMutex.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void kill() {
        // Posted as priority so it runs before any pending normal task; the wait below returns
        // once those have had their cancel runnables run. A task of this queue that kills it
        // doesn't wait, as the kill can only run after that task.
        postPriorityRunnable(new Runnable() {

            @Override
            public void run() {
                killed = true; // posted as priority, so the pending runnables only get their cancel runnables run
            }
        });

        if (!isQueueThread()) {
            waitForCurrentRunnablesExecution();
        }
    }

    private final Object syncMutex = new Object();
    private final List<Tuple2<Runnable, Runnable>> runnableList = new ArrayList<>();
    private final List<Tuple2<Runnable, Runnable>> priorityRunnableList = new ArrayList<>();

    private boolean killed = false;
}
