// Stand-in for the base-station framework's SnapshotBTSConnectionImpl (offline connection): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;

/**
 * The connection in snapshot (offline) mode: there is no base station. Scenario ids are handed out,
 * sent messages are dropped and receives return null at once.
 */
public class SnapshotBTSConnectionImpl extends BTSConnectionImpl {

    public SnapshotBTSConnectionImpl(TimeZoneChangeListener timeZoneListener) {
        super(timeZoneListener, false);
    }

    @Override
    public boolean sendToBTS(BtsMessage message) {
        return false;
    }

    @Override
    public BtsMessage receiveFromBTS(int scenarioId, long timeoutMs) {
        return null;
    }

    @Override
    public boolean isBTSConnected() {
        return false;
    }
}
