// Stand-in for the base-station framework's BtsConnection (scenario I/O with the base station): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * The scenario I/O with a base station. A scenario takes an id from {@link #createScenario()}, sends its
 * requests and receives the base station's replies under that id.
 */
public interface BtsConnection {

    /** @return a fresh scenario id (never negative) */
    int createScenario();

    boolean sendToBTS(BtsMessage message);

    /** Waits for the next reply; null when the scenario is interrupted or deleted. */
    BtsMessage receiveFromBTS(int scenarioId);

    /** Waits for the next reply; null on timeout or when the scenario is interrupted or deleted. */
    BtsMessage receiveFromBTS(int scenarioId, long timeoutMs);

    void deleteScenario(int scenarioId);

    /** Makes waiting and later receives of the scenario return null. */
    void interruptScenario(int scenarioId);

    /** Drops the unread replies of the scenario. */
    void clearPreviousResponse(int scenarioId);

    /** Registers for unsolicited messages of the base station. */
    void subscribeNotification(NotificationListener listener);

    void unsubscribeNotification(NotificationListener listener);

    /** Registers a scenario to be refreshed when the connection is established. */
    void addConnectionInfoListener(BtsScenarioBase scenario);

    void removeConnectionInfoListener(BtsScenarioBase scenario);

    boolean isBTSConnected();

    /** @return the local address the base station reaches this side under */
    String getLocalIPAddress();

    int getBTSId();

    void setBTSId(int btsId);

    FileTransferFactory getFileTransferFactory();
}
