// Replaces the host runtime's TimerService (runs ActionListeners after a delay): small working replacement (stubs/).
package com.nokia.em.poseidon.util.timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Calls {@link ActionListener}s on daemon timer threads. A listener has at most one schedule: scheduling it
 * again replaces the old one; {@link #cancel(ActionListener)} removes it.
 */
public final class TimerService {

    private static final Logger logger = Logger.getLogger(TimerService.class);
    private static final TimerService INSTANCE = new TimerService();

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "TimerService");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<ActionListener, Task> tasks = new ConcurrentHashMap<ActionListener, Task>();

    private TimerService() {
    }

    public static TimerService getInstance() {
        return INSTANCE;
    }

    /** Fires every {@code delayMs} until cancelled. */
    public void schedule(ActionListener listener, long delayMs) {
        add(listener, delayMs, delayMs, 0, false);
    }

    /** Fires {@code count} times, {@code delayMs} apart. */
    public void schedule(ActionListener listener, long delayMs, int count) {
        add(listener, delayMs, delayMs, count, false);
    }

    /**
     * Fires one period after {@code startMillis}, then, if {@code repeat}, every period ({@code count} times, 0:
     * until cancelled), at a fixed rate or with a fixed delay between the calls.
     */
    public void schedule(long startMillis, ActionListener listener, int periodMs, boolean fixedRate, int count,
            boolean repeat) {
        long delay = Math.max(0, startMillis + periodMs - System.currentTimeMillis());
        add(listener, delay, periodMs, repeat ? count : 1, fixedRate);
    }

    /** Fires once after {@code delayMs}. */
    public void start(ActionListener listener, int delayMs) {
        add(listener, delayMs, delayMs, 1, false);
    }

    public void cancel(ActionListener listener) {
        Task task = tasks.remove(listener);
        if (task != null) {
            task.stop();
        }
    }

    private void add(ActionListener listener, long delayMs, long periodMs, int count, boolean fixedRate) {
        Task task = new Task(listener, count);
        Task old = tasks.put(listener, task);
        if (old != null) {
            old.stop();
        }
        synchronized (task) {
            if (count == 1) {
                task.future = executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
            } else if (fixedRate) {
                task.future = executor.scheduleAtFixedRate(task, delayMs, Math.max(1, periodMs), TimeUnit.MILLISECONDS);
            } else {
                task.future = executor.scheduleWithFixedDelay(task, delayMs, Math.max(1, periodMs), TimeUnit.MILLISECONDS);
            }
        }
    }

    /** One schedule of a listener; {@code remaining} 0 means until cancelled. */
    private final class Task implements Runnable {

        private final ActionListener listener;
        private int remaining;
        private ScheduledFuture<?> future;
        private boolean stopped;

        Task(ActionListener listener, int count) {
            this.listener = listener;
            this.remaining = count;
        }

        synchronized void stop() {
            stopped = true;
            if (future != null) {
                future.cancel(false);
            }
        }

        @Override
        public void run() {
            synchronized (this) {
                if (stopped) {
                    return;
                }
                if (remaining > 0 && --remaining == 0) {
                    stopped = true;
                    future.cancel(false);
                    tasks.remove(listener, this);
                }
            }
            try {
                listener.actionPerformed(new ActionEvent(TimerService.this, ActionEvent.ACTION_PERFORMED, "timer"));
            } catch (RuntimeException e) {
                logger.error("timer listener failed", e);
            }
        }
    }
}
