/*
 * Runs one request–reply exchange with a BTS over a BtsConnection and reports the outcome to a
 * ScenarioListener. start marks the instance as started and passes it to ScenarioStarter.
 * runScenario gets a scenario id, sends a ScenarioMessage for the target node, then waits first
 * for an acknowledging FaultMessage and then for the result. stop sets a flag and interrupts the
 * scenario on the connection, and runScenario reads that flag to stay silent when a wait ends with
 * no message. Log and exception texts come from a static table that is filled when the class
 * loads.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ScenarioMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetInfoMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import org.apache.log4j.Logger;

public class SoftwareManagementScenario implements Scenario {

    private Logger log;
    BtsConnection connection;
    private ScenarioListener listener;
    /**
     * The node the request is addressed to; it is BTS unless the three-argument constructor
     * supplies another.
     */
    private BtsMessage.NodeType target = BtsMessage.NodeType.BTS;
    /**
     * Written by runScenario once the connection hands out an id, and read by stop; volatile so
     * that a thread calling stop sees the latest value.
     */
    volatile int scenarioId;
    /**
     * Set by stop and checked by runScenario after the scenario is created and after a wait
     * returns null.
     */
    private volatile boolean stopped;
    volatile boolean started;
    /**
     * Wait for the result after a successful acknowledgement: 240000 ms, or four minutes, against
     * 60000 ms for the acknowledgement itself.
     */
    private static final int RESPONSE_TIMEOUT_MS = 240000;
    /**
     * Set by the static initializer to the first text it produces, before the strings table is
     * filled.
     */
    public static final String label;
    
    public SoftwareManagementScenario(BtsConnection connection, ScenarioListener listener) {

        this.log = Logger.getLogger(this.getClass());
        this.connection = connection;
        this.listener = listener;
        this.started = false;
    }

    /**
     * Delegates so the logger, connection and listener are set the same way, then replaces the
     * default target.
     */
    public SoftwareManagementScenario(BtsConnection connection, ScenarioListener listener, BtsMessage.NodeType target) {
        
        this(connection, listener);
        this.target = target;
    }
    
    /**
     * Only the first call on an instance goes ahead; while started is true, any later call throws
     * IllegalStateException without notifying the listener.
     */
    @Override
    public void start() {

        /* Started value must be true when this is returned. */
        if (this.started) {
            /* This is some kind of fatal programming error, so not sending
             * any kind of listener calls from this. */
            throw new IllegalStateException(strings[13]);
        }
        this.started = true;
        this.stopped = false;
        new ScenarioStarter(this).start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean stop() {

        // Does nothing before start but still returns true. After start it sets the flag before
        // interrupting, so a wait that the interrupt ends with null is read as a stop, not as
        // failure 87.
        if (this.started) {
            this.stopped = true;
            this.connection.interruptScenario(this.scenarioId);
        }
        return true;
    }

    /**
     * Returns null on every path; the outcome is reported only through listener calls.
     */
    protected Object runScenario() {
        // When this flag is true the early returns below are skipped and control carries on into
        // the following checks, so one run can make several listener calls; when false, each
        // outcome is reported once and the method returns.
        boolean fallThrough = SoftwareFileTransferScenario.retryMode;
        // In offline mode no scenario is created and nothing is sent; the listener gets failure
        // 85.
        if (CoreAssetHelper.isOfflineMode()) {
            log.debug(strings[12]);
            this.listener.onFailure(85);
            return null;
        }
        this.scenarioId = this.connection.createScenario();
        // A stop that arrived while the id was being created ends the run here, before any request
        // is sent and without a listener call.
        if (this.stopped) {
            return null;
        }
        ScenarioMessage request = new ScenarioMessage(this.scenarioId, target);
        this.connection.sendToBTS(request);
        // The first reply, awaited up to 60000 ms, picks the branch: a FaultMessage, an
        // ErrorMessage, null on timeout or stop, or any other type, which is reported as failure
        // 28.
        BtsMessage message = this.connection.receiveFromBTS(this.scenarioId, 60000L);
        if (message instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage)message;

            // A successful fault acts as an acknowledgement; the actual result arrives as a second
            // message.
            if(fault.isSuccessful()) {
                message = this.connection.receiveFromBTS(this.scenarioId, RESPONSE_TIMEOUT_MS);
                if (message instanceof CoreAssetInfoMessage) {
                    CoreAssetInfoMessage resultMessage = (CoreAssetInfoMessage)message;
                    int status = resultMessage.getStatus();
                    // Status 36 counts as completion. Any other status goes to the failure reports
                    // below, with details when the message carries a value.
                    if (status == 36) {
                        log.debug(strings[8]);
                        this.listener.onCompleted();
                        if (!fallThrough) {
                           return null; 
                        }
                    }
                    log.debug(strings[7]);
                    String details = resultMessage.getValue();
                    if (details == null) {
                        this.listener.onFailure(status);
                        if (!fallThrough) {
                            return null;
                        }
                    }
                    this.listener.onFailureDetails(status, details);
                    if (!fallThrough) {
                        return null;
                    }
                }
                if (message instanceof ErrorMessage) {
                    log.error(strings[10]);
                    // An ErrorMessage as the second reply reports code 68 with a fixed text, while
                    // the same type as the first reply reports 68 without one.
                    this.listener.onFailureDetails(68, strings[5]);
                    if (!fallThrough) {
                        return null;
                    }
                }
                // null means the wait ended without a message: after a stop it is only logged,
                // otherwise it is reported as failure 87.
                if (message == null) {
                    if (this.stopped) {
                        log.debug(strings[1]);
                        if (!fallThrough) {
                            return null;
                        }
                    }
                    log.debug(strings[9]);
                    this.listener.onFailure(87);
                    if (!fallThrough) {
                        return null;
                    }
                }
                // A second reply of any other type reaches this point and is reported as failure
                // 28.
                log.error(strings[0]);
                this.listener.onFailure(28);
                if (!fallThrough) {
                    return null;
                }
            }

            // An unsuccessful fault passes its own error code to onFault.
            int errorMessageCode = fault.getErrorCode();
            log.debug(strings[3] + errorMessageCode);
            this.listener.onFault(errorMessageCode);
            if (!fallThrough) {
                return null;
            }
        }
        if (message instanceof ErrorMessage) {
            log.error(strings[2]);
            this.listener.onFailure(68);
            if (!fallThrough) {
                return null;
            }
        }
        if (message == null) {
            if (this.stopped) {
                log.debug(strings[4]);
                if (!fallThrough) {
                    return null;
                }
            }
            log.debug(strings[6]);
            this.listener.onFailure(87);
            if (!fallThrough) {
                return null;
            }
        }
        // A first reply of any other type ends here as failure 28; this last step runs whatever
        // the value of fallThrough.
        log.error(strings[11]);
        this.listener.onFailure(28);
        return null;
    }

    /**
     * Fourteen texts, indexed 0 to 13, used for log lines and for the exception in start.
     */
    private static final String[] strings;

    /* Decodes the texts used for logging and exceptions. */
    static {
        // Each pass through the loop turns s into one text; number decides where that text is
        // stored and which pass follows.
        String[] values = new String[14];
        String decodedLabel = null;
        String s = "";
        int index = 0;
        int number = 13;

        decoding:
        while (true) {
            char[] charArray = s.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int key;
                // Each char is XORed with one of five keys chosen by its position modulo 5, so
                // positions 0, 5 and 10 share key 74 and position 4 uses 119.
                switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 119;
                    break;
                }
                charArray[i] = (char) (charArray[i] ^ key);
            }
            // intern returns the pooled instance of the resulting text.
            s = new String(charArray).intern();

            // Passes run with number 13, then -1 through default, then 0 to 12. The first text
            // becomes the label, default stores values[0], and case k stores values[k+1], so case
            // 12 fills values[13] and leaves the loop.
            switch (number) {
            case 13: {
                decodedLabel = s;
                s = "";
                number = -1;
                continue;
            }
            case 0: {
                values[index] = s;
                s = "";
                index = 2;
                number = 1;
                continue;
            }
            case 1: {
                values[index] = s;
                s = "";
                index = 3;
                number = 2;
                continue;
            }
            case 2: {
                values[index] = s;
                s = "";
                index = 4;
                number = 3;
                continue;
            }
            case 3: {
                values[index] = s;
                s = "";
                index = 5;
                number = 4;
                continue;
            }
            case 4: {
                values[index] = s;
                s = "";
                index = 6;
                number = 5;
                continue;
            }
            case 5: {
                values[index] = s;
                s = "";
                index = 7;
                number = 6;
                continue;
            }
            case 6: {
                values[index] = s;
                s = "";
                index = 8;
                number = 7;
                continue;
            }
            case 7: {
                values[index] = s;
                s = "";
                index = 9;
                number = 8;
                continue;
            }
            case 8: {
                values[index] = s;
                s = "";
                index = 10;
                number = 9;
                continue;
            }
            case 9: {
                values[index] = s;
                s = "";
                index = 11;
                number = 10;
                continue;
            }
            case 10: {
                values[index] = s;
                s = "";
                index = 12;
                number = 11;
                continue;
            }
            case 11: {
                values[index] = s;
                s = "";
                index = 13;
                number = 12;
                continue;
            }
            case 12: {
                values[index] = s;
                break decoding;
            }
            default: {
                values[index] = s;
                s = "";
                index = 1;
                number = 0;
                continue;
            }
            }
        }
        // Both final fields are assigned once, after the loop has finished.
        label = decodedLabel;
        strings = values;
    }
}
