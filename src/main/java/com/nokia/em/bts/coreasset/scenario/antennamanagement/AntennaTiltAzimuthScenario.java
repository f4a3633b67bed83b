/*
 * Sets the tilt and azimuth of one antenna on the BTS. start hands the scenario to a ConfigTask
 * and starts it in the background. runScenario sends one AntennaConfigMessage in a new scenario,
 * waits for one reply and reports to AntennaSettings with the antenna index. Its log and exception
 * texts come from a static table that is built once when the class loads.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.AntennaConfigMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class AntennaTiltAzimuthScenario implements Scenario {
    /**
     * Seven texts filled by the static initializer. Index 0 is the message for a repeated start,
     * and the rest are debug log texts used in runScenario.
     */
    private static final String[] debugMessages;

    // decode the message table
    static {
        // Builds the seven entries one after another. For each string, every character is XORed
        // with a key chosen by its position modulo 5, and the result is interned and stored in the
        // current slot. The loop then moves to the next slot and assigns the full table to
        // debugMessages after the seventh.
        String[] table = new String[7];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int nextStep = -1;
        decode: while (true) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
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
                        // The keys repeat every 5 positions, so positions 0, 5 and 10 share one
                        // key, positions 1, 6 and 11 the next, and so on.
                        switch (pos % 5) {
                        case 0:
                            key = 16;
                            break;
                        case 1:
                            key = 17;
                            break;
                        case 2:
                            key = 103;
                            break;
                        case 3:
                            key = 108;
                            break;
                        default:
                            key = 92;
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
                    // The step starts at -1 and chooses the slot: -1 fills slot 0, steps 0 to 4
                    // fill slots 1 to 5, and step 5 fills slot 6 and ends the loop.
                    switch (step) {
                    case 0:
                        target[slot] = text;
                        target = table;
                        slot = 2;
                        encoded = "";
                        nextStep = 1;
                        continue decode;
                    case 1:
                        target[slot] = text;
                        target = table;
                        slot = 3;
                        encoded = "";
                        nextStep = 2;
                        continue decode;
                    case 2:
                        target[slot] = text;
                        target = table;
                        slot = 4;
                        encoded = "";
                        nextStep = 3;
                        continue decode;
                    case 3:
                        target[slot] = text;
                        target = table;
                        slot = 5;
                        encoded = "";
                        nextStep = 4;
                        continue decode;
                    case 4:
                        target[slot] = text;
                        target = table;
                        slot = 6;
                        encoded = "";
                        nextStep = 5;
                        continue decode;
                    case 5:
                        target[slot] = text;
                        debugMessages = table;
                        break decode;
                    default:
                        target[slot] = text;
                        target = table;
                        slot = 1;
                        encoded = "";
                        nextStep = 0;
                        continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    private int antennaIndex;
    private float tilt;
    private float azimuth;
    BtsConnection connection;
    private AntennaSettings listener;

    public AntennaTiltAzimuthScenario(BtsConnection connection, AntennaSettings listener, int antennaIndex, float tilt, float azimuth) {
        super();
        // The logger is assigned here rather than where it is declared. The declared defaults of
        // the other fields, started false and btsType BTS, are already set when this body runs.
        logger = Logger.getLogger(this.getClass());

        this.connection = connection;
        this.listener = listener;
        this.antennaIndex = antennaIndex;
        this.tilt = tilt;
        this.azimuth = azimuth;
    }

    public AntennaTiltAzimuthScenario(BtsConnection connection, AntennaSettings listener, int antennaIndex, float tilt,
            float azimuth, BtsMessage.NodeType btsType) {

        this(connection, listener, antennaIndex, tilt, azimuth);
        // Runs after the five-argument constructor, so the given node type replaces the BTS
        // default.
        this.btsType = btsType;
    }

    boolean started = false;
    Logger logger;
    int scenarioId;
    private BtsMessage.NodeType btsType = BtsMessage.NodeType.BTS;

    @Override
    public void start() {
        // start sets started and nothing in this class clears it, so a second start while it is
        // true throws IllegalStateException.
        if (started)
            throw new IllegalStateException(debugMessages[0]);

        started = true;

        BackgroundTask task = new ConfigTask(this);
        task.start();
    }

    @Override
    public boolean stop() {
        return true;
    }

    protected Object runScenario() {
        // result is DEFAULT_SERVER, which is 0, and nothing changes it. So every result == 0 test
        // below holds, and each FaultMessage branch returns true.
        int result = CoreAssetFactory.DEFAULT_SERVER;

        if (CoreAssetHelper.isOfflineMode()) {
            logger.debug(debugMessages[2]);

            // In offline mode nothing is sent and no scenario id is created, and the antenna is
            // reported with code 85.
            listener.notifyState(85, antennaIndex);
            return true;
        }

        scenarioId = connection.createScenario();

        AntennaConfigMessage configMessage = new AntennaConfigMessage(scenarioId, antennaIndex, tilt, azimuth, btsType);

        connection.sendToBTS(configMessage);
        BtsMessage response = connection.receiveFromBTS(scenarioId);

        if (response instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage) response;
            // An unsuccessful FaultMessage reports its own error code through notifyState, and a
            // successful one reports notifyDone. Either way the method returns there.
            if (!fault.isSuccessful()) {
                logger.debug(debugMessages[5]);
                listener.notifyState(fault.getErrorCode(), antennaIndex);
                if (result == 0)
                    return true;
            }
            logger.debug(debugMessages[3]);
            listener.notifyDone(antennaIndex);
            if (result == 0)
                return true;
        }

        // Reached only for a reply that is not a FaultMessage, or for null. A non-null reply logs
        // its class and a null one logs a separate text, and both report code 28.
        if (response != null) {
            logger.debug(new StringBuilder(debugMessages[6]).append(response.getClass()).append(debugMessages[4])
                    .toString());
            if (result != 0)
                logger.debug(debugMessages[1]);
        }
        else
            logger.debug(debugMessages[1]);
        // unsupported message received.
        listener.notifyState(28, antennaIndex);

        // Every path returns true, so the return value never signals failure, and outcomes reach
        // only the listener.
        return true;
    }

    public BtsMessage.NodeType getBtsType() {
        return btsType;
    }

    public void setBtsType(BtsMessage.NodeType btsType) {
        // A new value takes effect only for a later runScenario, because the message reads btsType
        // when it is built.
        this.btsType = btsType;
    }
}
