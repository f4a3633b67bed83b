/*
 * Background task that runs a ScenarioSession's runScenario. When that finishes, and the session
 * is still receiving, it waits on the session's lock for up to WAIT_TIMEOUT_MS. It then deletes
 * the scenario on the connection and clears started.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ScenarioSessionTask extends BackgroundTask  {
	
	final ScenarioSession session;
	
	ScenarioSessionTask(ScenarioSession scenarioSession) {
		super();
		session = scenarioSession;
	}
	  
	protected Object doInBackground() {
		  return session.runScenario();
	}
	
	
	@Override
	protected void done() {
		// Deletion waits until the lock is notified, the timeout passes or the thread is
		// interrupted; in each case it goes ahead.
		if (session.receiving) {
			synchronized (session.lock) {
				try {
					session.lock.wait(session.WAIT_TIMEOUT_MS);
				} catch (InterruptedException ex) {
					session.logger.debug(TEXT, ex);
				}
			}
		}
    	session.connection.deleteScenario(session.scenarioId);
    	session.started = false;
	}
	

	private static final String TEXT = decode("");
	
	/**
	 * Restores a message text that is stored XOR-masked.
	 */
	private static String decode(String masked) {
		// Each character is XORed with one of five constants chosen by its index modulo 5, and the
		// result is interned.
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 99;
					break;
				default:
					mask = 65;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
}
