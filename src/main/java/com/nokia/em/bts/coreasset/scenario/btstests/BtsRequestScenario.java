/*
 * Runs one BTS test as a scenario: each constructor turns its arguments into a labelled parameter
 * text, and start hands the object to an ExecuteTask. executeScenario gets a scenario id, sends
 * the create message and waits up to 200 s for the reply. When the reply carries status 34, it
 * registers the task, may arm a timer and then parks on a two-party barrier. sendRequest sends a
 * flags request and starts one ListenerTask, and receiveLoop reports each reply until status 34 or
 * 39, or a null, ends it. The first cleanup call, from the loop or from stop, releases the parked
 * thread; requestId, requestSent and the barrier are the state these paths share.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.message.AssetFlags;
import com.nokia.em.bts.coreasset.message.ExtendedAssetFlags;
import com.nokia.em.bts.coreasset.message.ScenarioCreatedMessage;
import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.BtsScenarioBase;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionListener;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class BtsRequestScenario extends BtsScenarioBase implements Scenario, Cancellable {
    
    /**
     * Like every public label constant here, this is set once in the static initializer by passing
     * a literal through decode, and it cannot change after the class is loaded.
     */
    public static final String labelBoardId;
    
    public static final String labelCellId;
    
    public static final String labelFrequency;
    
    public static final String labelSector;
    
    public static final String labelCarrier;
    
    public static final String labelGroup;
    
    public static final long MAX_RETRIES = 3;
    
    public static final String labelIndex;
    
    public static final String labelPower;
    
    public static final String labelChannel;
    
    public static final String labelLevel;
    
    public static final String labelMode;
    
    public static final String labelName;
    
    public static final String labelOffset;
    
    public static final String labelPeriod;
    
    public static final String labelQuality;
    
    public static final String labelRate;
    
    public static final String labelStatus;
    
    public static final String labelType;
    
    public static final String labelUnit;
    
    public static final String labelValue;
    
    public static final String labelWidth;
    
    public static final String labelX;
    
    public static final String labelYield;
    
    public static final String labelZone;
    
    public static final String labelAlpha;
    
    private static final int POLL_INTERVAL_MS = 1000;
    
    /**
     * Creates and deletes the BTS-side scenario id, sends messages and receives replies. init adds
     * this object as a connection info listener, and cleanup removes it again.
     */
    BtsConnection connection;
    
    /**
     * Receives every progress and result report, either with the scenario name and site or with
     * the site alone, plus the reportError call in executeScenario.
     */
    private ScenarioBridge controller;
    
    /**
     * Parameter text built by whichever constructor chose the request type. It is the body of the
     * create message and the value getDescription returns, so it is fixed once construction ends.
     */
    private String messageText;
    
    private String scenarioName;
    
    private int siteId;
    
    /**
     * Timer length in seconds. Constructors that take timeoutSec pass it through init, and the
     * others pass -1; scheduleTimeout arms a timer only when this is above zero.
     */
    private int timeoutSeconds = -1;
    
    /**
     * Built in init as a TimeoutHandler for this object, and handed to TimerService whenever
     * scheduleTimeout arms a timer.
     */
    ActionListener timeoutListener = null;
    
    /**
     * Set by the first start call; any later call throws before a second ExecuteTask can be
     * created.
     */
    boolean started = false;
    
    private Logger logger;
    
    /**
     * Defaults to BTS. Each constructor that takes a NodeType first delegates and then overwrites
     * this, so its parameter text matches the one from the same call without a NodeType.
     */
    private BtsMessage.NodeType messageType = BtsMessage.NodeType.BTS;
    
    /**
     * Assigned from connection.createScenario in executeScenario. Replies, registry entries and
     * the final delete are all keyed by it, so it must be set before scheduleTimeout, receiveLoop
     * or cleanup use it.
     */
    int requestId;
    
    /**
     * Set once sendRequest has put a flags request on the connection. receiveLoop acts on
     * AssetTypeMessage and ErrorMessage replies only while it is true, and an ErrorMessage clears
     * it again.
     */
    boolean requestSent = false;
    
    /**
     * The two parties are the thread that runs executeScenario, which waits after scheduling, and
     * the first cleanup call, which releases it.
     */
    private CyclicBarrier barrier;
    
    /**
     * Turns true once, so only the first cleanup joins the barrier. Any other call unregisters and
     * deletes again but does not wait for a partner.
     */
    private final AtomicBoolean cleanedUp = new AtomicBoolean();
    
    /**
     * Taken from BtsTestRegistry.getInstance in init. It holds this scenario under requestId, and
     * receiveLoop stores each reply status in it.
     */
    private BtsTestRegistry registry;
    
    /**
     * Keeps sendRequest from starting more than one ListenerTask for this object, however many
     * times cancel or refresh call it.
     */
    protected boolean listenerStarted;
    
    /**
     * The same getInstance lookup as registry, but assigned at the end of each building
     * constructor. It holds the task entries that sendRequest looks up by site and name and that
     * cleanup removes by requestId.
     */
    private BtsTestRegistry scenarioManager;
    
    /**
     * Chooses ExtendedAssetFlags, which also carries siteId, over plain AssetFlags when
     * sendRequest builds its message.
     */
    private boolean extendedMode;
    
    /**
     * Holds 57 entries filled in the static initializer. Constructors pick entries by index as
     * parameter labels or raw fragments, formatParam takes its wrapping pieces from entries 30 and
     * 31, and log and exception texts come from here as well.
     */
    private static final String[] labelTable;
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin) {
        // init gets -1 here, so this request type never arms a timer; timeoutMin only appears in
        // the text.
        this.init(connection, controller, scenarioName, siteId, -1);
        StringBuffer buffer = new StringBuffer();
        // Three label/value pairs are appended in a fixed order. The third value is table entry 56
        // itself rather than an argument.
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[53], Integer.valueOf(siteId)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[54], Integer.valueOf(timeoutMin)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[55], BtsRequestScenario.labelTable[56]));
        messageText = buffer.toString();
        // Assigned after the text is built. The same assignment ends every building constructor,
        // so delegating constructors inherit it.
        scenarioManager = BtsTestRegistry.getInstance();
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        NodeType messageType) {
        // Builds exactly what the constructor without a NodeType would build, then replaces the
        // default BTS message type.
        this(connection, controller, scenarioName, siteId, timeoutMin);
        this.messageType = messageType;
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        Boolean rawPower) {
        // timeoutSec becomes the timer length and also goes into the text, along with timeoutMin.
        this.init(connection, controller, scenarioName, siteId, timeoutSec);
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[39], Integer.valueOf(siteId)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[38], Integer.valueOf(timeoutMin)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[37], Integer.valueOf(timeoutSec)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[36], Long.valueOf(downSamplingRatePower)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[40], Long.valueOf(downSamplingRate)));
        // A null rawPower adds nothing here, so the text ends after the down-sampling rate pair.
        buffer.append(this.formatOptional(rawPower));
        messageText = buffer.toString();
        scenarioManager = BtsTestRegistry.getInstance();
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        Boolean rawPower, 
        NodeType messageType) {
        this(connection, controller, scenarioName, siteId, timeoutMin, timeoutSec, downSamplingRatePower, 
            downSamplingRate, rawPower);
        this.messageType = messageType;
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        float sectorNumber, 
        long powerDetectionMethod, 
        Boolean rawPower) {
        this.init(connection, controller, scenarioName, siteId, timeoutSec);
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[10], Integer.valueOf(siteId)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[13], Integer.valueOf(timeoutMin)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[12], Integer.valueOf(timeoutSec)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[9], Long.valueOf(downSamplingRatePower)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[8], Long.valueOf(downSamplingRate)));
        // Entries 15 and 16 are appended raw, without formatParam wrapping, on either side of the
        // sector and detection-method pairs.
        buffer.append(BtsRequestScenario.labelTable[15]);
        // The float goes through Float.valueOf, so a sector of 2 appears in the text as 2.0.
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[11], Float.valueOf(sectorNumber)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[14], Long.valueOf(powerDetectionMethod)));
        buffer.append(BtsRequestScenario.labelTable[16]);
        buffer.append(this.formatOptional(rawPower));
        messageText = buffer.toString();
        scenarioManager = BtsTestRegistry.getInstance();
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        float sectorNumber, 
        long powerDetectionMethod, 
        Boolean rawPower, 
        NodeType messageType) {
        this(connection, controller, scenarioName, siteId, timeoutMin, timeoutSec, downSamplingRatePower, 
            downSamplingRate, sectorNumber, powerDetectionMethod, rawPower);
        this.messageType = messageType;
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        String scenarioName) {
        // Unlike the other timed variants, this one takes scenarioName last and adds no rawPower
        // part, so the text always has exactly five pairs.
        this.init(connection, controller, scenarioName, siteId, timeoutSec);
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[21], Integer.valueOf(siteId)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[20], Integer.valueOf(timeoutMin)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[19], Integer.valueOf(timeoutSec)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[18], Long.valueOf(downSamplingRatePower)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[17], Long.valueOf(downSamplingRate)));
        messageText = buffer.toString();
        scenarioManager = BtsTestRegistry.getInstance();
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        String scenarioName, 
        NodeType messageType) {
        this(connection, controller, siteId, timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, 
            scenarioName);
        this.messageType = messageType;
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        long powerThreshold, 
        Boolean rawPower) {
        this.init(connection, controller, scenarioName, siteId, timeoutSec);
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[24], Integer.valueOf(siteId)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[27], Integer.valueOf(timeoutMin)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[26], Integer.valueOf(timeoutSec)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[25], Long.valueOf(downSamplingRatePower)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[29], Long.valueOf(downSamplingRate)));
        // powerThreshold is the only pair this variant adds beyond the two down-sampling rates.
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[28], Long.valueOf(powerThreshold)));
        buffer.append(this.formatOptional(rawPower));
        messageText = buffer.toString();
        scenarioManager = BtsTestRegistry.getInstance();
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        long powerThreshold, 
        Boolean rawPower, 
        NodeType messageType) {
        this(connection, controller, scenarioName, siteId, timeoutMin, timeoutSec, downSamplingRatePower, 
            downSamplingRate, powerThreshold, rawPower);
        this.messageType = messageType;
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        String textPrintDefaultMode) {
        // Chains to the text constructor with timeout -1. That constructor passes -1 trace lines
        // and a null delay, so only the site and text pairs are produced.
        this(connection, controller, scenarioName, siteId, textPrintDefaultMode, -1);
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        String textPrintDefaultMode, 
        NodeType messageType) {
        // Builds the same two-pair text as the constructor without a NodeType, then sets the
        // message type.
        this(connection, controller, scenarioName, siteId, textPrintDefaultMode, -1);
        this.messageType = messageType;
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        String textPrintDefaultMode, 
        int timeout) {
        // -1 trace lines and a null delay parameter mean that only the site, text and, when not
        // -1, timeout pairs are appended.
        this(connection, controller, scenarioName, siteId, textPrintDefaultMode, timeout, -1, null);
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        String text, 
        int timeout, 
        NodeType messageType) {
        this(connection, controller, scenarioName, siteId, text, timeout, -1, null);
        this.messageType = messageType;
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        String text, 
        int timeout, 
        int numberOfTraceLines, 
        String delayParameter) {
        // init always gets -1 here, so even a given timeout only goes into the text and never arms
        // a timer.
        this.init(connection, controller, scenarioName, siteId, -1);
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append(this.formatParam(BtsRequestScenario.labelTable[48], Integer.valueOf(siteId)));
            buffer.append(this.formatParam(BtsRequestScenario.labelTable[50], text));
            // -1 marks an omitted timeout. Any other value, including 0, adds a pair; for example,
            // 30 appends the entry 52 label around 30.
            if (timeout != -1) {
                buffer.append(this.formatParam(BtsRequestScenario.labelTable[52], Integer.valueOf(timeout)));
            }
        }
        catch (IllegalStateException e) {
            // The catch rethrows the same exception, so a failure while formatting leaves the
            // constructor unchanged in type.
            throw e;
        }
        try {
            // The same -1 convention applies to the trace line count.
            if (numberOfTraceLines != -1) {
                buffer.append(this.formatParam(BtsRequestScenario.labelTable[49], Integer.valueOf(numberOfTraceLines)));
            }
        }
        catch (IllegalStateException e) {
            throw e;
        }
        try {
            // A null delay parameter is left out of the text instead of being formatted.
            if (delayParameter != null) {
                buffer.append(this.formatParam(BtsRequestScenario.labelTable[51], delayParameter));
            }
        }
        catch (IllegalStateException e) {
            throw e;
        }
        messageText = buffer.toString();
        scenarioManager = BtsTestRegistry.getInstance();
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        String text, 
        int timeout, 
        int numberOfTraceLines, 
        String delayParameter, 
        NodeType messageType) {
        this(connection, controller, scenarioName, siteId, text, timeout, numberOfTraceLines, delayParameter);
        this.messageType = messageType;
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        int reportingPeriodSeconds, 
        String cellList, 
        Boolean rawPower) {
        // The timer length again comes from timeoutSec, while timeoutMin is only text.
        this.init(connection, controller, scenarioName, siteId, timeoutSec);
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[47], Integer.valueOf(siteId)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[44], Integer.valueOf(timeoutMin)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[42], Integer.valueOf(timeoutSec)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[41], Long.valueOf(downSamplingRatePower)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[43], Long.valueOf(downSamplingRate)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[46], Integer.valueOf(reportingPeriodSeconds)));
        // cellList is passed through as an Object, so a null list appears as the four characters
        // null, as StringBuilder.append does for null.
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[45], cellList));
        buffer.append(this.formatOptional(rawPower));
        messageText = buffer.toString();
        scenarioManager = BtsTestRegistry.getInstance();
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        int reportingPeriodSeconds, 
        String cellList, 
        Boolean rawPower, 
        NodeType messageType) {
        this(connection, controller, scenarioName, siteId, timeoutMin, timeoutSec, downSamplingRatePower, 
            downSamplingRate, reportingPeriodSeconds, cellList, rawPower);
        this.messageType = messageType;
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long drlEnableMask, 
        long drlDisableMask, 
        int preambleType, 
        String dataPattern, 
        Boolean rawPower) {
        this.init(connection, controller, scenarioName, siteId, timeoutSec);
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[1], Integer.valueOf(siteId)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[4], Integer.valueOf(timeoutMin)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[5], Integer.valueOf(timeoutSec)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[3], Long.valueOf(downSamplingRatePower)));
        // The two masks take the slots where other variants put downSamplingRate.
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[0], Long.valueOf(drlEnableMask)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[2], Long.valueOf(drlDisableMask)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[7], Integer.valueOf(preambleType)));
        buffer.append(this.formatParam(BtsRequestScenario.labelTable[6], dataPattern));
        buffer.append(this.formatOptional(rawPower));
        messageText = buffer.toString();
        scenarioManager = BtsTestRegistry.getInstance();
    }
    
    public BtsRequestScenario(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutMin, 
        int timeoutSec, 
        long downSamplingRatePower, 
        long downSamplingRate, 
        long powerThreshold, 
        int preambleType, 
        String dataPattern, 
        Boolean rawPower, 
        NodeType messageType) {
        // Overload resolution sends these arguments to the mask constructor: downSamplingRate
        // fills drlEnableMask and powerThreshold fills drlDisableMask.
        this(connection, controller, scenarioName, siteId, timeoutMin, timeoutSec, downSamplingRatePower, 
            downSamplingRate, powerThreshold, preambleType, dataPattern, rawPower);
        this.messageType = messageType;
    }
    
    /**
     * Produces entry 30, label, value, entry 31 and label again; the empty appends add nothing.
     * For example, label L and value 7 give entry 30 + L7 + entry 31 + L.
     */
    protected String formatParam(String label, Object value) {
        return new StringBuilder(BtsRequestScenario.labelTable[30])
            .append(label)
            .append("")
            .append(value)
            .append(BtsRequestScenario.labelTable[31])
            .append(label)
            .append("")
            .toString();
    }
    
    /**
     * Returns the text fixed at construction. Later changes such as setMessageType do not alter
     * it.
     */
    protected String getDescription() {
        return messageText;
    }
    
    /**
     * Returns an empty string for null so callers can append without checking. TRUE or FALSE is
     * wrapped with label entry 35 and appears as true or false.
     */
    protected String formatOptional(Boolean param) {
        String paramString = "";
        if (param != null) {
            paramString = this.formatParam(BtsRequestScenario.labelTable[35], param);
        }
        return paramString;
    }
    
    /**
     * Shared setup that every building constructor runs first. A null connection fails here with
     * NullPointerException when the listener is added.
     */
    private void init(
        BtsConnection connection, 
        ScenarioBridge controller, 
        String scenarioName, 
        int siteId, 
        int timeoutSeconds) {
        // A new barrier is created for each object, with the two parties described at the field.
        barrier = new CyclicBarrier(2);
        logger = Logger.getLogger(this.getClass());
        this.connection = connection;
        this.controller = controller;
        this.scenarioName = scenarioName;
        this.siteId = siteId;
        this.timeoutSeconds = timeoutSeconds;
        connection.addConnectionInfoListener(this);
        registry = BtsTestRegistry.getInstance();
        // The handler is bound to this object once, so every timer scheduleTimeout arms uses the
        // same listener.
        timeoutListener = new TimeoutHandler(this);
    }
    
    /**
     * Single use: a second call throws IllegalStateException before any task is made. The flag is
     * set only after the check passes.
     */
    @Override
    public void start() {
        try {
            logger.debug(BtsRequestScenario.labelTable[23]);
            if (started) {
                throw new IllegalStateException(BtsRequestScenario.labelTable[22]);
            }
        }
        catch (IllegalStateException e) {
            throw e;
        }
        started = true;
        // The work is handed to a new ExecuteTask built around this object, through its start
        // call.
        new ExecuteTask(this).start();
    }
    
    /**
     * Returns true only in offline mode; every other path returns false, including a created
     * scenario whose wait has ended.
     */
    protected Object executeScenario() {
        // The flag is read once at entry, so a change while this thread is parked does not alter
        // its branches.
        boolean fallThrough = BtsTestRegistry.fallThrough;
        logger.debug(BtsRequestScenario.labelTable[33]);
        if (CoreAssetHelper.isOfflineMode()) {
            logger.debug(BtsRequestScenario.labelTable[34]);
            // Offline, code 85 is reported with the name and nothing is sent, so no requestId is
            // created either.
            controller.report(scenarioName, siteId, 85);
            return true;
        }
        // The new id keys the create message, the wait below and everything registered afterwards.
        requestId = connection.createScenario();
        BtsTestCreateMessage msg = new BtsTestCreateMessage(requestId, scenarioName, 
            messageText, messageType);
        connection.sendToBTS(msg);
        // Blocks for up to 200000 ms (200 s) waiting for a reply with this id. A reply that is
        // neither of the two types checked below, including null, ends in the error log and
        // reportError(28).
        BtsMessage response = connection.receiveFromBTS(requestId, 200000L);
        try {
            if (response instanceof ScenarioCreatedMessage) {
                ScenarioCreatedMessage created = (ScenarioCreatedMessage) response;
                try {
                    // Any status other than 34 goes to reportFailure for its report code and
                    // returns here, before any registration or timer.
                    if (created.getStatus() != 34) {
                        this.reportFailure(created.getStatus());
                        return false;
                    }
                }
                catch (IllegalStateException e) {
                    throw e;
                }
                try {
                    // Registers and may arm the timer, then parks this thread until the first
                    // cleanup reaches the barrier. An interrupt or a broken barrier surfaces as
                    // IllegalThreadStateException.
                    this.scheduleTimeout();
                    this.awaitBarrier();
                    // With fallThrough set, control continues into the checks below and ends with
                    // the error log and reportError(28).
                    if (!fallThrough) {
                        return false;
                    }
                }
                catch (IllegalStateException e) {
                    throw e;
                }
            }
            try {
                try {
                    if (response instanceof ErrorMessage) {
                        try {
                            // Code 68 is reported with the name. With fallThrough set, the code
                            // goes on to log and call reportError(28) as well.
                            controller.report(scenarioName, siteId, 68);
                            if (!fallThrough) {
                                return false;
                            }
                        }
                        catch (IllegalStateException e) {
                            throw e;
                        }
                    }
                    // Reached for any reply of another type, and for both fall-through cases
                    // above.
                    logger.error(BtsRequestScenario.labelTable[32]);
                    controller.reportError(28);
                }
                catch (IllegalStateException e) {
                    throw e;
                }
            }
            catch (IllegalStateException e) {
                throw e;
            }
        }
        catch (IllegalStateException e) {
            throw e;
        }
        return false;
    }
    
    /**
     * Maps a non-34 create status to a report code: 42→6, 58→10, 59→11, 60→12, 61→13, 62→14,
     * 105→15, 106→16, 107→17, 108→18, any other →-1. With fallThrough false, each case stops after
     * its own report. With it true, a match also reports every later case in source order. For
     * example, status 107 reports 17, 18, 12, 13, 14 and -1.
     */
    private void reportFailure(int resultCode) {
        boolean fallThrough = BtsTestRegistry.fallThrough;
        try {
            switch (resultCode) {
                case 42: {
                    try {
                        controller.report(scenarioName, siteId, 6);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 58: {
                    try {
                        controller.report(scenarioName, siteId, 10);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 59: {
                    try {
                        controller.report(scenarioName, siteId, 11);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 105: {
                    try {
                        controller.report(scenarioName, siteId, 15);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 106: {
                    try {
                        controller.report(scenarioName, siteId, 16);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 107: {
                    try {
                        controller.report(scenarioName, siteId, 17);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 108: {
                    try {
                        controller.report(scenarioName, siteId, 18);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 60: {
                    try {
                        controller.report(scenarioName, siteId, 12);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 61: {
                    try {
                        controller.report(scenarioName, siteId, 13);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 62: {
                    try {
                        controller.report(scenarioName, siteId, 14);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                // Also reached by fall-through from every listed case when the flag is set, so -1
                // is the last report on that path.
                default: {
                    controller.report(scenarioName, siteId, -1);
                }
            }
        }
        catch (IllegalStateException e) {
            throw e;
        }
    }
    
    /**
     * registry gets this object under requestId, code 1 is reported, and then a task entry is
     * added that sendRequest later finds by site and name.
     */
    protected void scheduleTimeout() {
        registry.register(this, requestId);
        controller.report(scenarioName, siteId, 1);
        BtsScenarioTask entry = new BtsScenarioTask(scenarioName, requestId, true, siteId);
        try {
            scenarioManager.register(entry);
            // No timer is armed for zero or negative values. For 30 seconds, the listener fires
            // after 30 × 1000 = 30000 ms.
            if (timeoutSeconds > 0) {
                TimerService.getInstance().schedule(timeoutListener, timeoutSeconds * 1000);
            }
        }
        catch (IllegalStateException e) {
            throw e;
        }
    }
    
    /**
     * Returns true when no task entry exists for this site and name, even though nothing is sent
     * then. cancel and refresh both go through here.
     */
    @Override
    public boolean sendRequest() {
        if (scenarioManager.lookup(siteId, scenarioName) != null) {
            // This second lookup is the one used. If the entry was removed between the two calls,
            // the method returns false without sending.
            BtsScenarioTask entry = scenarioManager.lookup(siteId, scenarioName);
            try {
                if (entry == null) {
                    return false;
                }
            }
            catch (IllegalStateException e) {
                throw e;
            }
            AssetFlags request = null;
            // Plain AssetFlags carries only the task id, name and message type.
            if (this.isExtendedMode()) {
                request = new ExtendedAssetFlags(entry.getTaskId(), scenarioName, messageType, siteId);
            } else {
                request = new AssetFlags(entry.getTaskId(), scenarioName, messageType);
            }
            try {
                connection.sendToBTS(request);
                // The flag is set only after the send returns, and receiveLoop ignores replies
                // until it is true.
                requestSent = true;
                // Only the first successful send starts a ListenerTask; later sends rely on the
                // one already running.
                if (!listenerStarted) {
                    this.startListenerThread();
                    listenerStarted = true;
                }
            }
            catch (IllegalStateException e) {
                throw e;
            }
        }
        return true;
    }
    
    private void startListenerThread() {
        new ListenerTask(this).start();
    }
    
    /**
     * Each pass waits up to 200 s for a reply to requestId. Status 34 or 39 ends the loop and runs
     * cleanup, and a null reply reports 1, runs cleanup and returns. Other statuses, other message
     * types and replies that arrive while requestSent is false are skipped, and the loop waits
     * again.
     */
    protected void receiveLoop() {
        boolean fallThrough = BtsTestRegistry.fallThrough;
        while (true) {
            BtsMessage response = connection.receiveFromBTS(requestId, 200000L);
            try {
                if (response instanceof AssetTypeMessage && requestSent) {
                    AssetTypeMessage assetMsg = (AssetTypeMessage) response;
                    int result = assetMsg.getAssetType();
                    try {
                        // The status is stored in the registry before it is reported, so the
                        // registry already holds it when the controller is told.
                        registry.updateStatus(requestId, result);
                        this.reportResponse(result);
                        if (result == 34) {
                            break;
                        }
                        if (result == 39) {
                            break;
                        }
                        // With the flag set, the error and null checks below are skipped for this
                        // reply; without it, they find nothing to do.
                        if (fallThrough) {
                            continue;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                try {
                    if (response instanceof ErrorMessage && requestSent) {
                        try {
                            // An error reply reports 68 for the site and clears requestSent, so
                            // later replies are ignored until sendRequest runs again.
                            controller.report(siteId, 68);
                            requestSent = false;
                            if (!fallThrough) {
                                continue;
                            }
                        }
                        catch (IllegalStateException e) {
                            throw e;
                        }
                    }
                    // A null reply reports 1, runs cleanup and returns, bypassing the cleanup
                    // after the loop; either way the loop runs cleanup once.
                    if (response == null) {
                        controller.report(siteId, 1);
                        this.cleanup();
                        return;
                    }
                }
                catch (IllegalStateException e) {
                    throw e;
                }
            }
            catch (IllegalStateException e) {
                throw e;
            }
        }
        // Reached only through the break on status 34 or 39.
        this.cleanup();
    }
    
    /**
     * Maps a reply status to a site report: 34→1, 39→2, 58→10, 59→11, 105→15, 106→16, 107→17,
     * 108→18, any other →-1. With fallThrough true, a match also reports every later case. For
     * example, 39 reports 2, 10, 11, 15, 16, 17, 18 and -1.
     */
    private void reportResponse(int result) {
        boolean fallThrough = BtsTestRegistry.fallThrough;
        try {
            switch (result) {
                case 34: {
                    try {
                        controller.report(siteId, 1);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 39: {
                    try {
                        controller.report(siteId, 2);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 58: {
                    try {
                        controller.report(siteId, 10);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 59: {
                    try {
                        controller.report(siteId, 11);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 105: {
                    try {
                        controller.report(siteId, 15);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 106: {
                    try {
                        controller.report(siteId, 16);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 107: {
                    try {
                        controller.report(siteId, 17);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                case 108: {
                    try {
                        controller.report(siteId, 18);
                        if (!fallThrough) {
                            break;
                        }
                    }
                    catch (IllegalStateException e) {
                        throw e;
                    }
                }
                default: {
                    controller.report(siteId, -1);
                }
            }
        }
        catch (IllegalStateException e) {
            throw e;
        }
    }
    
    /**
     * Every call unregisters the task, deletes the BTS-side scenario and removes the connection
     * listener. The first call then blocks at the barrier until executeScenario's thread has also
     * reached it.
     */
    private void cleanup() {
        scenarioManager.unregister(requestId);
        connection.deleteScenario(requestId);
        connection.removeConnectionInfoListener(this);
        // The compare-and-set makes the barrier wait a one-time step even if stop and the receive
        // loop both clean up.
        if (cleanedUp.compareAndSet(false, true)) { // only the first clean-up meets the waiting start
            this.awaitBarrier();
        }
    }
    
    /**
     * Both checked exceptions become IllegalThreadStateException. BrokenBarrierException arises
     * here when the other party was interrupted or the barrier was otherwise broken.
     */
    private void awaitBarrier() {
        try {
            barrier.await();
        }
        catch (InterruptedException e) {
            throw new IllegalThreadStateException();
        }
        catch (BrokenBarrierException e) {
            throw new IllegalThreadStateException();
        }
    }
    
    public NodeType getMessageType() {
        return messageType;
    }
    
    /**
     * Takes effect in whichever message is built next, either the create message or a flags
     * request.
     */
    public void setMessageType(NodeType messageType) {
        this.messageType = messageType;
    }
    
    /**
     * Reports 1 for the site and then cleans up. If this is the first cleanup, the call blocks
     * until the barrier is met, and it always returns true.
     */
    public boolean stop() {
        controller.report(siteId, 1);
        this.cleanup();
        return true;
    }
    
    /**
     * Sends the flags request through sendRequest rather than cleaning up, and returns its result.
     */
    @Override
    public boolean cancel() {
        return this.sendRequest();
    }
    
    /**
     * Sends the same request as cancel but drops the result.
     */
    @Override
    public void refresh() {
        this.sendRequest();
    }
    
    public boolean isExtendedMode() {
        return extendedMode;
    }
    
    /**
     * Must be set before sendRequest for the extended request form to be used.
     */
    public void setExtendedMode(boolean extendedMode) {
        this.extendedMode = extendedMode;
    }
    
    // Decodes an XOR-encoded string constant.
    private static String decode(String encoded) {
        // Each character is XORed with a key that repeats every five positions (83, 54, 23, 77,
        // 72). Applying the same loop twice therefore gives back the input.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int pos = 0;
        while (pos < length) {
            int key;
            // The position modulo 5 picks the key. For example, position 7 uses 23 and position 10
            // uses 83.
            switch (pos % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 72;
                    break;
            }
            // The XOR works on the 16-bit char value, and the cast keeps the result within char
            // range.
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        // Interning makes equal results share one instance across the class.
        return new String(chars).intern();
    }
    
    static {
        // Runs once at class load: first the public labels, then the table, which becomes visible
        // through labelTable only after all its slots are filled.
        labelStatus = decode("");
        labelSector = decode("");
        labelCarrier = decode("");
        labelName = decode("");
        labelYield = decode("");
        labelIndex = decode("");
        labelFrequency = decode("");
        labelLevel = decode("");
        labelPeriod = decode("");
        labelWidth = decode("");
        labelZone = decode("");
        labelCellId = decode("");
        labelQuality = decode("");
        labelOffset = decode("");
        labelGroup = decode("");
        labelAlpha = decode("");
        labelType = decode("");
        labelUnit = decode("");
        labelMode = decode("");
        labelBoardId = decode("");
        labelPower = decode("");
        labelChannel = decode("");
        labelX = decode("");
        labelValue = decode("");
        labelRate = decode("");
        // Size 57 covers index 56, the highest index any constructor reads.
        String[] table = new String[57];
        table[0] = decode("");
        table[1] = decode("");
        table[2] = decode("");
        table[3] = decode("");
        table[4] = decode("");
        table[5] = decode("");
        table[6] = decode("");
        table[7] = decode("");
        table[8] = decode("");
        table[9] = decode("");
        table[10] = decode("");
        table[11] = decode("");
        table[12] = decode("");
        table[13] = decode("");
        table[14] = decode("");
        table[15] = decode("");
        table[16] = decode("");
        table[17] = decode("");
        table[18] = decode("");
        table[19] = decode("");
        table[20] = decode("");
        table[21] = decode("");
        table[22] = decode("");
        table[23] = decode("");
        table[24] = decode("");
        table[25] = decode("");
        table[26] = decode("");
        table[27] = decode("");
        table[28] = decode("");
        table[29] = decode("");
        table[30] = decode("");
        table[31] = decode("");
        table[32] = decode("");
        table[33] = decode("");
        table[34] = decode("");
        table[35] = decode("");
        table[36] = decode("");
        table[37] = decode("");
        table[38] = decode("");
        table[39] = decode("");
        table[40] = decode("");
        table[41] = decode("");
        table[42] = decode("");
        table[43] = decode("");
        table[44] = decode("");
        table[45] = decode("");
        table[46] = decode("");
        table[47] = decode("");
        table[48] = decode("");
        table[49] = decode("");
        table[50] = decode("");
        table[51] = decode("");
        table[52] = decode("");
        table[53] = decode("");
        table[54] = decode("");
        table[55] = decode("");
        table[56] = decode("");
        labelTable = table;
    }
}
