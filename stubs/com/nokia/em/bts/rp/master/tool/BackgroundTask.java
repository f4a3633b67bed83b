// Stand-in for the base-station framework's BackgroundTask: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.tool;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

/**
 * Work run on a background thread: the Runnable/Callable given to the constructor, else
 * {@link #doInBackground()}; then {@link #done()}, also after an exception. {@link #get()} and
 * {@link #finish()} wait for the end; called from within {@link #done()} they return at once.
 */
public class BackgroundTask implements Runnable {

    private final Callable<?> work;
    private final CountDownLatch finished = new CountDownLatch(1);
    private volatile Thread thread;
    private volatile Object result;
    private volatile Exception failure;

    public BackgroundTask() {
        this((Callable<?>) null);
    }

    public BackgroundTask(Runnable work) {
        this(Executors.callable(work));
    }

    public BackgroundTask(Callable<?> work) {
        this.work = work;
    }

    /** The work, when no Runnable/Callable was given. @return the result */
    protected Object doInBackground() throws Exception {
        return null;
    }

    /** Runs on the background thread after the work, also after an exception. */
    protected void done() {
    }

    /** Runs {@link #run()} on a new daemon thread. */
    public void start() {
        Thread t = new Thread(this, getClass().getName());
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    public void run() {
        Object value = null;
        try {
            value = work != null ? work.call() : doInBackground();
        } catch (Exception e) {
            failure = e;
        } finally {
            stopBackgroundTask(this, value);
        }
    }

    /**
     * Waits for the end of the task. An interrupt while waiting is thrown as an ExecutionException
     * (the thread's interrupt flag is set again).
     * @return the result of the work
     * @throws ExecutionException wrapping the exception of the work
     */
    public Object get() throws ExecutionException {
        try {
            await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ExecutionException(e);
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return result;
    }

    /** Waits for the end of the task and throws the exception of the work, if any. */
    public void finish() throws Exception {
        await();
        if (failure != null) {
            throw failure;
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** For a task that overrides {@link #run()}: records its result, runs its {@link #done()}, ends it. */
    protected void stopBackgroundTask(BackgroundTask task, Object result) {
        task.result = result;
        try {
            task.done();
        } finally {
            task.finished.countDown();
        }
    }

    private void await() throws InterruptedException {
        if (Thread.currentThread() != thread) {
            finished.await();
        }
    }
}
