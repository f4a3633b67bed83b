// Replaces the host runtime's WorkerThread: small working replacement (stubs/).
package com.nokia.em.poseidon.util.concurrency;

/** A background worker thread (does not keep the program alive). */
public class WorkerThread extends Thread {

    public WorkerThread() {
        setDaemon(true);
    }
}
