/*
 * Wraps the caller's listener in a single alarm object, which is handed to TimerService both when
 * starting and when cancelling.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionListener;

/**
 * One-shot watchdog: calls its listener when the delay has passed, unless stopped before.
 */
class Watchdog
{
	private static final int DEFAULT_DELAY = 60000;

	private final ActionListener alarm;
	private volatile int delay = DEFAULT_DELAY;
	private volatile boolean running;

	Watchdog(final ActionListener listener)
	{
		alarm = e -> {
			// Cleared before the listener runs, so isRunning already reads false inside it.
			running = false;
			listener.actionPerformed(e);
		};
	}

	void start()
	{
		running = true;
		// The delay is read at each start, so setDelay affects only later starts.
		TimerService.getInstance().start(alarm, delay);
	}

	void stop()
	{
		running = false;
		TimerService.getInstance().cancel(alarm);
	}

	boolean isRunning()
	{
		return running;
	}

	void setDelay(int delay)
	{
		this.delay = delay;
	}
}
