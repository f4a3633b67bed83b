/*
 * Starts an antenna reset for one antenna index by handing itself to a ResetTask, which reads the
 * connection, listener, index and node type from these fields and reports back through the
 * listener. The started flag guards against a second start: start sets it and ResetTask clears it
 * in its done hook, so the scenario can be started again only after that. The node type defaults
 * to BTS and can be changed by the four-argument constructor or the setter; it takes effect only
 * if changed before the task builds its reset message.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

public class AntennaResetScenario implements Scenario {

    /**
     * Package-private so that ResetTask, in the same package, can read the connection, listener
     * and index directly.
     */
    BtsConnection connection;
    AntennaSettings listener;
    int antennaIndex;

    public AntennaResetScenario(BtsConnection connection, AntennaSettings listener, int antennaIndex) {
        super();
        this.connection = connection;
        this.listener = listener;
        this.antennaIndex = antennaIndex;
    }

    public AntennaResetScenario(BtsConnection connection, AntennaSettings listener, int antennaIndex,
            BtsMessage.NodeType btsType) {
        this(connection, listener, antennaIndex);
        this.btsType = btsType;
    }

    /**
     * While this is true, start throws IllegalStateException with stateError as its message.
     */
    boolean started = false;
    BtsMessage.NodeType btsType = BtsMessage.NodeType.BTS;

    Logger logger = Logger.getLogger(this.getClass());

    @Override
    public void start() {
        if (started)
            throw new IllegalStateException(stateError);

        started = true;

        // Results are not returned from here; they reach the caller later through the listener.
        BackgroundTask task = new ResetTask(this);
        task.start();
    }

    @Override
    public boolean stop() {
        // Returns true without touching the task or the started flag.
        return true;
    }

    public BtsMessage.NodeType getBtsType() {
        return btsType;
    }

    public void setBtsType(BtsMessage.NodeType btsType) {
        this.btsType = btsType;
    }

    private static final String stateError;

    // decode the message text
    static {
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned into stateError. Phase 0 transforms one character and phase 1 checks whether
        // every character has been processed.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int end = length;
        char[] buffer = chars;
        int phase;
        if (length == 1) {
            phase = 0;
        }
        else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                char[] work = buffer;
                int index = pos;
                while (true) {
                    char ch = work[index];
                    int key;
                    switch (pos % 5) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 33;
                        break;
                    default:
                        key = 114;
                        break;
                    }
                    work[index] = (char) (ch ^ key);
                    pos++;
                    if (end != 0) {
                        break;
                    }
                    work = buffer;
                    index = end;
                }
                phase = 1;
                continue;
            }
            if (end <= pos) {
                String text = new String(buffer).intern();
                stateError = text;
                break;
            }
            phase = 0;
        }
    }
}
