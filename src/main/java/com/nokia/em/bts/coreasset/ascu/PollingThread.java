/*
 * Daemon worker that turns one remote method into a stream of status updates. It keeps the
 * caller's listener Vector by reference, so listeners added later are reached on the next poll.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * <p>
 * Polls the controller for updates
 * </p>
 * Calls the given remote method every two seconds and reports each answer to the listeners as
 * statusChanged(update, answer, ""), a fault as resultFailed(code, message). Ends on {@link #shutdown()}.
 */
class PollingThread extends Thread {
	/**
	 * @param update  remote method to call
	 * @param listeners  result listeners
	 * @param client  RPC client instance
	 */
	PollingThread(String update, Vector listeners, XmlRpcClient client){
		super("PollingThread");
		this.update = update;
		this.listeners = listeners;
		this.client = client;
		setDaemon(true);
	}

	public void shutdown(){
		interrupt();
	}

	public void run(){
		while(!isInterrupted()){
			try {
				// Called with no parameters. A null answer makes toString throw, and the generic
				// catch below only logs that.
				Object result = client.execute(update, new Vector());
				for (int i = 0; i < listeners.size(); i++)
					((ResultListener) listeners.elementAt(i)).statusChanged(update, result.toString(), "");
			} catch (XmlRpcException e) {
				log.error(e);
				for (int i = 0; i < listeners.size(); i++)
					((ResultListener) listeners.elementAt(i)).resultFailed(e.code, e.toString());
			} catch (Exception e) {
				// These failures are logged but reach no listener.
				log.error(e);
			}
			try {
				// An interrupt that arrives during the remote call leaves the flag set, so this
				// sleep throws at once and the thread returns without polling again.
				sleep(POLL_DELAY_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private final String update;
	private final Vector listeners;
	private final XmlRpcClient client;
	//delay between polls
	private static final int POLL_DELAY_MS = 2000;
	private Logger log = Logger.getLogger(getClass());
}
