/*
 * Daemon thread that keeps BtsControl's connected flag in step with a periodic probe. The state
 * change and the listener calls both happen while holding the owner's monitor.
 */
package com.nokia.em.bts.coreasset.ascu;

import org.apache.xmlrpc.XmlRpcClient;

/**
 * <p>
 * Connection check of the antenna tilt service
 * </p>
 * After each interval it asks the controller for the cell count through the owner, as the connect
 * does. When the answer changes the connection state, the owner's state is set and its listeners
 * are told (connectionStarted / connectionStopped). Ends on {@link #shutdown()} or interrupt().
 */
class HeartbeatTask extends Thread {
	/**
	 * @param owner  the service whose connection is checked
	 * @param client  the owner's client (the check goes through the owner)
	 * @param interval  milliseconds between checks
	 */
	HeartbeatTask(BtsControl owner, XmlRpcClient client, int interval){
		super("HeartbeatTask");
		this.owner = owner;
		this.interval = interval;
		setDaemon(true);
	}

	public void setInterval(int interval){
		this.interval = interval;
	}

	public void shutdown(){
		interrupt();
	}

	public void run(){
		while(!isInterrupted()){
			try {
				// Sleeps before the first probe, so nothing is checked until one interval has
				// passed. A negative interval makes sleep throw IllegalArgumentException, which
				// ends the thread.
				sleep(interval);
			} catch (InterruptedException e) {
				return;
			}
			boolean alive = owner.getCellCount() >= 0;
			synchronized (owner) {
				// Checked again after the remote call, so a shutdown that arrives during the probe
				// leaves the state untouched.
				if(isInterrupted())
					return;
				if(alive != owner.isConnected()){
					owner.connected = alive;
					if(alive)
						owner.startListeners();
					else
						owner.stopListeners();
				}
			}
		}
	}

	private final BtsControl owner;
	/**
	 * Volatile so that a setInterval call from another thread is seen by the next sleep.
	 */
	private volatile int interval;
}
