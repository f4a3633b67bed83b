/*
 * Runs one scenario against a BTS over a BtsConnection and reports progress through a
 * ScenarioBridge and a BtsTestListener. Each constructor fixes the scenario type and builds a
 * description, and init stores the shared collaborators. start() hands the object to a
 * RequestThread background task. run() creates the scenario, waits for the creation reply,
 * registers it and then loops over incoming messages until a final result or a null receive.
 * cancel() and stop() go through processPending, which sends a cancel or stop message and, when
 * auto-retry is on, arms retryPending. While retryPending is set, the next status or event message
 * makes run's loop call sendCommand, and waitingForReply then lets it accept the AssetTypeMessage
 * result.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.AssetFlags;
import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.TestStatusMessage;
import com.nokia.em.bts.coreasset.message.TestEventMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCancelMessage;
import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreatedMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStopMessage;
import com.nokia.em.bts.coreasset.message.StatusRequestMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Timer;

import org.apache.log4j.Logger;

public class ScenarioTest implements Scenario, Cancellable {
   /**
    * Keys that the Map-based constructor reads its values under; the static block assigns them.
    */
   public static final String KEY_REPORTER;
   public static final String KEY_LISTENER;
   public static final String KEY_SCENARIO_ID;
   public static final String KEY_SCENARIO_TYPE;
   public static final String KEY_BTS;
   public static final String KEY_INTERVAL;
   public static final String KEY_SAMPLE_COUNT;
   public static final String KEY_REPEAT;
   public static final String KEY_PATH;
   /**
    * Converts the second-based fields to the milliseconds that TimerService expects.
    */
   private static final int MILLIS_PER_SECOND = 1000;
   BtsConnection connection;
   ScenarioBridge reporter;
   private BtsTestListener scenarioListener;
   private final String description;
   /**
    * Some constructors only put this value into the description; run() assigns the real value from
    * connection.createScenario(). It then keys the receives, the registry entries and every
    * outgoing message.
    */
   int scenarioId;
   /**
    * Set by start(), so a second start() throws instead of launching another RequestThread.
    */
   boolean started;
   /**
    * Period for the repeating timeoutListener schedule in run(); zero or less means it is not
    * scheduled and only a debug line is logged.
    */
   private int periodSeconds;
   /**
    * Package-private so ScenarioTimeoutListener and run share it; it is cancelled on a reply, on a
    * null receive and in cancel().
    */
   ActionListener timeoutListener;
   private ActionListener retryListener;
   int btsId;
   /**
    * Stays -1 unless a constructor passes a value to init; only a positive value makes run() call
    * scheduleRetry.
    */
   private int timeoutSeconds;
   /**
    * Each constructor assigns this from the string table, so the scenarioType argument that some
    * constructors take only ends up in the description text.
    */
   final String scenarioType;
   /**
    * store holds the BtsScenarioTask entries that processPending looks up by BTS and type, and
    * registry maps scenarioId to this object; init fills both from BtsTestRegistry.getInstance().
    */
   private BtsTestRegistry store;
   private BtsTestRegistry registry;
   private Logger log;
   private static final String SPARE_TEXT;
   /**
    * True from sendCommand until an AssetTypeMessage with a non-final result arrives; while it is
    * false, run's loop ignores AssetTypeMessages.
    */
   boolean waitingForReply;
   /**
    * Set by processPending when auto-retry is on and cleared once a status or event message has
    * triggered sendCommand.
    */
   private boolean retryPending;
   private boolean retryEnabled;
   /**
    * Defaults to BTS and goes into the BtsTestCreateMessage, so a change only takes effect if made
    * before run() builds that message.
    */
   private NodeType nodeType;
   /**
    * The one-shot Swing timer created by startResponseTimer; run stops it when an AssetTypeMessage
    * is accepted.
    */
   private Timer responseTimer;
   /**
    * Chooses between StatusRequestMessage and AssetFlags in sendCommand.
    */
   private boolean suppressed;
   /**
    * Indexed by fixed positions; each constructor and method reads its own block of indexes, up to
    * index 100.
    */
   private static final String[] STRINGS;

   // Decodes the obfuscated string table.
   static {
      KEY_LISTENER = decode("");
      KEY_PATH = decode("");
      KEY_INTERVAL = decode("");
      KEY_BTS = decode("");
      KEY_SCENARIO_ID = decode("");
      KEY_REPEAT = decode("");
      KEY_SAMPLE_COUNT = decode("");
      KEY_REPORTER = decode("");
      KEY_SCENARIO_TYPE = decode("");
      SPARE_TEXT = decode("");
      // The size 101 must stay above the highest index read, which is 100 in the
      // type-and-transmitter constructor.
      STRINGS = new String[101];
      for (int index = 0; index < STRINGS.length; index++) {
         STRINGS[index] = decode("");
      }
   }

   /**
    * XORs each character with one of five masks picked by index % 5. For example, index 7 uses the
    * case-2 mask. The result is interned.
    */
   private static String decode(final String text) {
      final char[] chars = text.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         final int mask;
         switch (index % 5) {
            case 0:
               mask = 76;
               break;
            case 1:
               mask = 84;
               break;
            case 2:
               mask = 13;
               break;
            case 3:
               mask = 101;
               break;
            default:
               mask = 34;
               break;
         }
         chars[index] = (char) (chars[index] ^ mask);
      }
      return new String(chars).intern();
   }

   /**
    * Calls init with periodSeconds as the repeat period and -1 as the timeout, so run() schedules
    * no retry. The scenarioId argument goes only into the three-part description.
    */
   public ScenarioTest(final BtsConnection connection, final ScenarioBridge reporter, final BtsTestListener scenarioListener, final int scenarioId, final int btsId, final String description, final int periodSeconds) {
      this.started = false;
      this.periodSeconds = 0;
      this.timeoutListener = null;
      this.retryListener = null;
      this.timeoutSeconds = -1;
      this.waitingForReply = false;
      this.retryPending = false;
      this.retryEnabled = true;
      this.nodeType = NodeType.BTS;
      this.suppressed = false;
      // init must run before any use of log, store or timeoutListener; scenarioType is assigned
      // right after because it is final and init does not touch it.
      this.init(connection, reporter, scenarioListener, btsId, periodSeconds, -1);
      this.scenarioType = ScenarioTest.STRINGS[62];
      final StringBuffer descriptionBuffer = new StringBuffer();
      final String id = ScenarioTest.STRINGS[66] + scenarioId + ScenarioTest.STRINGS[68];
      descriptionBuffer.append(id);
      descriptionBuffer.append(ScenarioTest.STRINGS[64] + btsId + ScenarioTest.STRINGS[63]);
      descriptionBuffer.append(ScenarioTest.STRINGS[65] + description + ScenarioTest.STRINGS[67]);
      this.description = descriptionBuffer.toString();
   }

   /**
    * Creates the scenario with the reporting node set.
    */
   public ScenarioTest(final BtsConnection connection, final ScenarioBridge reporter, final BtsTestListener listener, final int bts, final int interval, final int sampleCount, final long sampleTime, final int repeat, final NodeType reportTo) {
      // Goes to the constructor taking a long sampleTime, which always sets nodeType to BTS, so
      // the override has to come afterwards.
      this(connection, reporter, listener, bts, interval, sampleCount, sampleTime, repeat);
      this.nodeType = reportTo;
   }

   /**
    * Of the eight values, only btsId reaches the description together with offsetValue,
    * initialGain and finalGain.
    */
   public ScenarioTest(final BtsConnection connection, final ScenarioBridge reporter, final BtsTestListener scenarioListener, final int btsId, final int offsetValue, final int initialGain, final long finalGain, final int resetTime) {
      this.started = false;
      this.periodSeconds = 0;
      this.timeoutListener = null;
      this.retryListener = null;
      this.timeoutSeconds = -1;
      this.waitingForReply = false;
      this.retryPending = false;
      this.retryEnabled = true;
      this.nodeType = NodeType.BTS;
      this.suppressed = false;
      // resetTime becomes the repeat period and initialGain the retry timeout. With initialGain =
      // 30, run() calls scheduleRetry with a delay of 30 * 1000 = 30000 ms; with zero or less, no
      // retry is scheduled.
      this.init(connection, reporter, scenarioListener, btsId, resetTime, initialGain);
      this.scenarioType = ScenarioTest.STRINGS[31];
      final StringBuffer descriptionBuffer = new StringBuffer();
      final String boidStr = ScenarioTest.STRINGS[36] + btsId + ScenarioTest.STRINGS[30];
      descriptionBuffer.append(boidStr);
      final String locaIdStr = ScenarioTest.STRINGS[32] + offsetValue + ScenarioTest.STRINGS[33];
      descriptionBuffer.append(locaIdStr);
      final String attemptStr = ScenarioTest.STRINGS[35] + initialGain + ScenarioTest.STRINGS[34];
      descriptionBuffer.append(attemptStr);
      final String periodStr = ScenarioTest.STRINGS[37] + finalGain + ScenarioTest.STRINGS[29];
      descriptionBuffer.append(periodStr);
      this.description = descriptionBuffer.toString();
   }

   public ScenarioTest(final BtsConnection connection, final ScenarioBridge reporter, final BtsTestListener scenarioListener, final int btsId, final String scenarioType, final int interval, final int sampleCount) {
      // Passes -1 as transmitterId, which the target constructor treats as absent and leaves out
      // of the description.
      this(connection, reporter, scenarioListener, btsId, scenarioType, interval, sampleCount, -1);
   }

   /**
    * Creates the scenario with the reporting node set.
    */
   public ScenarioTest(final BtsConnection connection, final ScenarioBridge reporter, final BtsTestListener scenarioListener, final int btsId, final String scenarioType, final int interval, final int sampleCount, final NodeType reportTo) {
      // The int literal -1 selects the transmitterId overload, not the NodeType one, and nodeType
      // is overridden afterwards because the target sets BTS.
      this(connection, reporter, scenarioListener, btsId, scenarioType, interval, sampleCount, -1);
      this.nodeType = reportTo;
   }

   /**
    * Fields are reset first because init and the description step read none of them, but run()
    * later relies on these defaults.
    */
   public ScenarioTest(final BtsConnection connection, final ScenarioBridge reporter, final BtsTestListener scenarioListener, final int btsId, final String scenarioType, final int interval, final int sampleCount, final int transmitterId) {
      this.started = false;
      this.periodSeconds = 0;
      this.timeoutListener = null;
      this.retryListener = null;
      this.timeoutSeconds = -1;
      this.waitingForReply = false;
      this.retryPending = false;
      this.retryEnabled = true;
      this.nodeType = NodeType.BTS;
      this.suppressed = false;
      // sampleCount is passed as the repeat period and the timeout is -1, so run() schedules no
      // retry.
      this.init(connection, reporter, scenarioListener, btsId, sampleCount, -1);
      this.scenarioType = ScenarioTest.STRINGS[100];
      final StringBuffer descriptionBuffer = new StringBuffer();
      // The catch blocks in this class only rethrow the IllegalStateException they catch, so
      // control flows exactly as it would without the try.
      try {
         String id = ScenarioTest.STRINGS[92] + btsId + ScenarioTest.STRINGS[97];
         descriptionBuffer.append(id);
         id = ScenarioTest.STRINGS[95] + scenarioType + ScenarioTest.STRINGS[96];
         descriptionBuffer.append(id);
         id = ScenarioTest.STRINGS[91] + interval + ScenarioTest.STRINGS[93];
         descriptionBuffer.append(id);
         id = ScenarioTest.STRINGS[94] + sampleCount + ScenarioTest.STRINGS[99];
         descriptionBuffer.append(id);
         // -1 marks "no transmitter", and that part of the description is then skipped.
         if (transmitterId != -1) {
            id = ScenarioTest.STRINGS[98] + transmitterId + ScenarioTest.STRINGS[90];
            descriptionBuffer.append(id);
         }
      }
      catch (final IllegalStateException ex) {
         throw ex;
      }
      this.description = descriptionBuffer.toString();
      // Re-reads the same getInstance() value that init already stored.
      this.store = BtsTestRegistry.getInstance();
   }

   /**
    * Every value is looked up and cast. A missing or null Integer entry throws
    * NullPointerException on unboxing, and a value of another type throws ClassCastException,
    * before init runs.
    */
   public ScenarioTest(final BtsConnection connection, final Map<String, Object> dataMap) {
      this.started = false;
      this.periodSeconds = 0;
      this.timeoutListener = null;
      this.retryListener = null;
      this.timeoutSeconds = -1;
      this.waitingForReply = false;
      this.retryPending = false;
      this.retryEnabled = true;
      this.nodeType = NodeType.BTS;
      this.suppressed = false;
      final ScenarioBridge reporter = (ScenarioBridge) dataMap.get(ScenarioTest.KEY_REPORTER);
      final BtsTestListener scenarioListener = (BtsTestListener) dataMap.get(ScenarioTest.KEY_LISTENER);
      final int scenarioId = (Integer) dataMap.get(ScenarioTest.KEY_SCENARIO_ID);
      final String scenarioType = (String) dataMap.get(ScenarioTest.KEY_SCENARIO_TYPE);
      final int bts = (Integer) dataMap.get(ScenarioTest.KEY_BTS);
      final int interval = (Integer) dataMap.get(ScenarioTest.KEY_INTERVAL);
      final int sampleCount = (Integer) dataMap.get(ScenarioTest.KEY_SAMPLE_COUNT);
      final int repeat = (Integer) dataMap.get(ScenarioTest.KEY_REPEAT);
      final int bsSrsPath = (Integer) dataMap.get(ScenarioTest.KEY_PATH);
      // interval becomes the repeat period and the timeout is -1.
      this.init(connection, reporter, scenarioListener, bts, interval, -1);
      this.scenarioType = ScenarioTest.STRINGS[51];
      final StringBuffer descriptionBuffer = new StringBuffer();
      try {
         String id = ScenarioTest.STRINGS[57] + scenarioId + ScenarioTest.STRINGS[60];
         descriptionBuffer.append(id);
         id = ScenarioTest.STRINGS[43] + scenarioType + ScenarioTest.STRINGS[59];
         descriptionBuffer.append(id);
         id = ScenarioTest.STRINGS[45] + bts + ScenarioTest.STRINGS[44];
         descriptionBuffer.append(id);
         id = ScenarioTest.STRINGS[53] + interval + ScenarioTest.STRINGS[52];
         descriptionBuffer.append(id);
         id = ScenarioTest.STRINGS[47] + repeat + ScenarioTest.STRINGS[42];
         descriptionBuffer.append(id);
         id = ScenarioTest.STRINGS[41] + bsSrsPath + ScenarioTest.STRINGS[50];
         descriptionBuffer.append(id);
         // A sampleCount of -1 leaves the sample part out of the description.
         if (sampleCount != -1) {
            id = ScenarioTest.STRINGS[58] + sampleCount + ScenarioTest.STRINGS[49];
            descriptionBuffer.append(id);
         }
      }
      catch (final IllegalStateException ex) {
         throw ex;
      }
      this.description = descriptionBuffer.toString();
      this.store = BtsTestRegistry.getInstance();
   }

   /**
    * Creates the scenario with the reporting node set.
    */
   public ScenarioTest(final BtsConnection connection, final ScenarioBridge reporter, final BtsTestListener scenarioListener, final int btsId, final String scenarioType, final int interval, final int sampleCount, final int transmitterId, final NodeType reportTo) {
      this(connection, reporter, scenarioListener, btsId, scenarioType, interval, sampleCount, transmitterId);
      this.nodeType = reportTo;
   }

   /**
    * Same setup as the transmitter constructor: sampleCount is the repeat period and there is no
    * retry timeout.
    */
   public ScenarioTest(final BtsConnection connection, final ScenarioBridge reporter, final BtsTestListener scenarioListener, final int btsId, final String scenarioType, final int interval, final int sampleCount, final int transmitterId, final boolean useFineDelay, final int srsPeakOffset, final int ackType, final int retryCount, final int spareChannelIndex0, final String spareChannelIndex1) {
      this.started = false;
      this.periodSeconds = 0;
      this.timeoutListener = null;
      this.retryListener = null;
      this.timeoutSeconds = -1;
      this.waitingForReply = false;
      this.retryPending = false;
      this.retryEnabled = true;
      this.nodeType = NodeType.BTS;
      this.suppressed = false;
      this.init(connection, reporter, scenarioListener, btsId, sampleCount, -1);
      this.scenarioType = ScenarioTest.STRINGS[18];
      final StringBuffer descriptionBuffer = new StringBuffer();
      try {
         String part = ScenarioTest.STRINGS[7] + btsId + ScenarioTest.STRINGS[14];
         descriptionBuffer.append(part);
         part = ScenarioTest.STRINGS[8] + scenarioType + ScenarioTest.STRINGS[17];
         descriptionBuffer.append(part);
         part = ScenarioTest.STRINGS[25] + interval + ScenarioTest.STRINGS[6];
         descriptionBuffer.append(part);
         part = ScenarioTest.STRINGS[3] + sampleCount + ScenarioTest.STRINGS[15];
         descriptionBuffer.append(part);
         // The transmitter, delay, offset, ack, retry and first spare-channel parts are added only
         // for one scenarioType value. A null scenarioType throws NullPointerException here.
         if (scenarioType.equals(ScenarioTest.STRINGS[21])) {
            part = ScenarioTest.STRINGS[13] + transmitterId + ScenarioTest.STRINGS[16];
            descriptionBuffer.append(part);
            part = ScenarioTest.STRINGS[24] + useFineDelay + ScenarioTest.STRINGS[22];
            descriptionBuffer.append(part);
            part = ScenarioTest.STRINGS[9] + srsPeakOffset + ScenarioTest.STRINGS[4];
            descriptionBuffer.append(part);
            part = ScenarioTest.STRINGS[20] + ackType + ScenarioTest.STRINGS[23];
            descriptionBuffer.append(part);
            part = ScenarioTest.STRINGS[19] + retryCount + ScenarioTest.STRINGS[12];
            descriptionBuffer.append(part);
            part = ScenarioTest.STRINGS[5] + spareChannelIndex0 + ScenarioTest.STRINGS[1];
            descriptionBuffer.append(part);
         }
      }
      catch (final IllegalStateException ex) {
         throw ex;
      }
      try {
         // The constant is the receiver, so a null spareChannelIndex1 does not throw; it is
         // appended as the text "null".
         if (!ScenarioTest.STRINGS[10].equals(spareChannelIndex1)) {
            final String part = ScenarioTest.STRINGS[2] + spareChannelIndex1 + ScenarioTest.STRINGS[11];
            descriptionBuffer.append(part);
         }
      }
      catch (final IllegalStateException ex) {
         throw ex;
      }
      this.description = descriptionBuffer.toString();
      this.store = BtsTestRegistry.getInstance();
   }

   /**
    * Creates the scenario with the reporting node set.
    */
   public ScenarioTest(final BtsConnection connection, final ScenarioBridge reporter, final BtsTestListener scenarioListener, final int btsId, final String scenarioType, final int interval, final int sampleCount, final int transmitterId, final boolean useFineDelay, final int srsPeakOffset, final int ackType, final int retryCount, final int spareChannelIndex0, final String spareChannelIndex1, final NodeType reportTo) {
      // Goes to the fourteen-argument constructor, then overrides the BTS default it sets.
      this(connection, reporter, scenarioListener, btsId, scenarioType, interval, sampleCount, transmitterId, useFineDelay, srsPeakOffset, ackType, retryCount, spareChannelIndex0, spareChannelIndex1);
      this.nodeType = reportTo;
   }

   /**
    * Every non-delegating constructor calls this. The logger is named after the runtime class, and
    * a fresh ScenarioTimeoutListener is bound to this instance.
    */
   private void init(final BtsConnection connection, final ScenarioBridge reporter, final BtsTestListener scenarioListener, final int btsId, final int periodSeconds, final int timeoutSeconds) {
      this.log = Logger.getLogger(this.getClass());
      this.connection = connection;
      this.reporter = reporter;
      this.scenarioListener = scenarioListener;
      this.periodSeconds = periodSeconds;
      this.btsId = btsId;
      this.timeoutSeconds = timeoutSeconds;
      this.store = BtsTestRegistry.getInstance();
      this.registry = BtsTestRegistry.getInstance();
      this.timeoutListener = new ScenarioTimeoutListener(this);
   }

   @Override
   public void start() {
      // started is set before the task is created, so any later call throws even while the first
      // task is still running.
      if (this.started) {
         throw new IllegalStateException(ScenarioTest.STRINGS[0]);
      }
      this.started = true;
      final BackgroundTask task = new RequestThread(this);
      task.start();
   }

   /**
    * The store lookup keys on btsId and scenarioType, not on scenarioId. With an entry found,
    * retry off sends the command at once with the entry's task id. Retry on instead clears
    * waitingForReply, sets retryPending and sends a cancel or stop message.
    */
   final void processPending() {
      if (this.store.lookup(this.btsId, this.scenarioType) != null) {
         final BtsScenarioTask existing = this.store.lookup(this.btsId, this.scenarioType);
         if (existing == null) {
            return;
         }
         final int taskId = existing.getTaskId();
         if (!this.retryEnabled) {
            this.sendCommand(taskId);
            return;
         }
         try {
            this.waitingForReply = false;
            this.retryPending = true;
            // Two scenario types get a ScenarioCancelMessage and all others a ScenarioStopMessage,
            // the same split that ScenarioTimeoutListener makes.
            if (this.scenarioType.equals(ScenarioTest.STRINGS[87]) || this.scenarioType.equals(ScenarioTest.STRINGS[82])) {
               this.log.debug(ScenarioTest.STRINGS[83]);
               this.connection.sendToBTS(new ScenarioCancelMessage(taskId));
               return;
            }
            this.log.debug(ScenarioTest.STRINGS[89]);
            this.connection.sendToBTS(new ScenarioStopMessage(taskId));
            return;
         }
         catch (final IllegalStateException ex) {
            throw ex;
         }
      }
      // No entry was found. If the scenario was started, only an error is logged; otherwise
      // reportResult(34) sends report(btsId, 1) before logging.
      try {
         if (this.started) {
            this.log.error(String.valueOf(ScenarioTest.STRINGS[85]) + this.btsId + ScenarioTest.STRINGS[88] + this.scenarioId);
         }
         else {
            this.reportResult(34);
            this.log.error(String.valueOf(ScenarioTest.STRINGS[86]) + this.btsId + ScenarioTest.STRINGS[84] + this.scenarioId);
         }
      }
      catch (final IllegalStateException ex) {
         throw ex;
      }
   }

   /**
    * Read by processPending and by run's periodic scheduling; turning it off also stops run() from
    * scheduling timeoutListener.
    */
   public void setAutoRetry(final boolean autoRetry) {
      this.retryEnabled = autoRetry;
   }

   @Override
   public boolean cancel() {
      try {
         if (this.timeoutListener != null) {
            TimerService.getInstance().cancel(this.timeoutListener);
         }
      }
      catch (final IllegalStateException ex) {
         throw ex;
      }
      this.processPending();
      return true;
   }

   /**
    * Maps a non-34 creation status to a typed report. For example, 58 gives 10, 105 gives 15 and
    * 108 gives 18; any code not listed gives -1.
    */
   private void reportStatus(final int resultCode) {
      switch (resultCode) {
         case 42:
            this.reporter.report(this.scenarioType, this.btsId, 6);
            break;
         case 58:
            this.reporter.report(this.scenarioType, this.btsId, 10);
            break;
         case 59:
            this.reporter.report(this.scenarioType, this.btsId, 11);
            break;
         case 60:
            this.reporter.report(this.scenarioType, this.btsId, 12);
            break;
         case 61:
            this.reporter.report(this.scenarioType, this.btsId, 13);
            break;
         case 62:
            this.reporter.report(this.scenarioType, this.btsId, 14);
            break;
         case 105:
            this.reporter.report(this.scenarioType, this.btsId, 15);
            break;
         case 106:
            this.reporter.report(this.scenarioType, this.btsId, 16);
            break;
         case 107:
            this.reporter.report(this.scenarioType, this.btsId, 17);
            break;
         case 108:
            this.reporter.report(this.scenarioType, this.btsId, 18);
            break;
         default:
            this.reporter.report(this.scenarioType, this.btsId, -1);
            break;
      }
   }

   /**
    * Maps a result to a per-BTS report without the type: 34 gives 1, 39 gives 2, 58 gives 10, 59
    * gives 11 and anything else gives -1.
    */
   private void reportResult(final int resultCode) {
      switch (resultCode) {
         case 34:
            this.reporter.report(this.btsId, 1);
            break;
         case 39:
            this.reporter.report(this.btsId, 2);
            break;
         case 58:
            this.reporter.report(this.btsId, 10);
            break;
         case 59:
            this.reporter.report(this.btsId, 11);
            break;
         default:
            this.reporter.report(this.btsId, -1);
            break;
      }
   }

   private void scheduleRetry() {
      this.retryListener = new RetryTask(this);
      // The delay is timeoutSeconds * 1000 computed in int, so for example 45 seconds gives 45000
      // ms; values above 2147483 seconds wrap around.
      TimerService.getInstance().schedule(this.retryListener, this.timeoutSeconds * MILLIS_PER_SECOND, 1);
   }

   private void handleStatusMessage(final TestStatusMessage statusMessage) {
      try {
         // Only two scenario types are routed to the listener. An active status gives the matching
         // onStatus overload, an inactive one gives onStart or onStop, and other types ignore the
         // status.
         if (this.scenarioType.equals(ScenarioTest.STRINGS[70])) {
            if (statusMessage.isActive()) {
               this.scenarioListener.onStatus(this.btsId, -1, statusMessage.getInitialGain(), statusMessage.getFinalGain(), statusMessage.isEnabled(), statusMessage.getStartTime(), statusMessage.getEndTime(), statusMessage.getSampleCount(), statusMessage.getSampleInterval(), statusMessage.getHoldTime());
            }
            else {
               this.scenarioListener.onStart(this.btsId);
            }
         }
         else if (this.scenarioType.equals(ScenarioTest.STRINGS[69])) {
            if (statusMessage.isActive()) {
               this.scenarioListener.onStatus(this.btsId, statusMessage.getInitialGain(), statusMessage.getOffsetValue(), statusMessage.isReset(), statusMessage.getStartTime(), statusMessage.getEndTime(), statusMessage.getRetryCount(), statusMessage.getChannelIndex());
            }
            else {
               this.scenarioListener.onStop(this.btsId);
            }
         }
      }
      catch (final IllegalStateException ex) {
         throw ex;
      }
      try {
         // A retry armed by processPending is sent on the first status message that arrives while
         // no reply is awaited. It uses scenarioId, not the task id processPending looked up.
         if (this.retryPending && !this.waitingForReply) {
            this.sendCommand(this.scenarioId);
            this.retryPending = false;
         }
      }
      catch (final IllegalStateException ex2) {
         throw ex2;
      }
   }

   /**
    * Listener exceptions are logged rather than propagated, so the retry step below still runs
    * after a failing onEvent.
    */
   private void handleEvent(final TestEventMessage loadMessage) {
      try {
         if (this.scenarioType.equals(ScenarioTest.STRINGS[27])) {
            this.scenarioListener.onEvent(loadMessage.getLabel(), this.btsId, loadMessage.getMinGain(), loadMessage.getInterval(), loadMessage.getOffset(), loadMessage.getStartTime(), loadMessage.getEndTime());
         }
         else if (this.scenarioType.equals(ScenarioTest.STRINGS[28])) {
            this.scenarioListener.onEvent(loadMessage.getLabel(), this.btsId, loadMessage.getWeight(), loadMessage.getRatio(), loadMessage.getCapacity(), loadMessage.getLimit(), loadMessage.getQuota(), loadMessage.getBudget());
         }
      }
      catch (final Exception e) {
         this.log.error(ScenarioTest.STRINGS[26], e);
      }
      // Same retry rule as in handleStatusMessage, applied to events.
      if (this.retryPending && !this.waitingForReply) {
         this.sendCommand(this.scenarioId);
         this.retryPending = false;
      }
   }

   /**
    * Sends a status request when suppressed and asset flags otherwise. It then starts the response
    * timer and sets waitingForReply, which is what lets run's loop accept the next
    * AssetTypeMessage.
    */
   private void sendCommand(final int taskId) {
      try {
         if (this.isSuppressed()) {
            this.connection.sendToBTS(new StatusRequestMessage(taskId, this.scenarioType, this.btsId));
            this.log.debug(ScenarioTest.STRINGS[80]);
         }
         else {
            this.connection.sendToBTS(new AssetFlags(taskId, this.scenarioType));
            this.log.debug(ScenarioTest.STRINGS[81]);
         }
      }
      catch (final IllegalStateException ex) {
         throw ex;
      }
      this.startResponseTimer();
      this.waitingForReply = true;
   }

   private void startResponseTimer() {
      // 200000 ms is 200 seconds, and the timer fires once. Each call makes a new Timer that
      // drives a ResponseTimeoutListener bound to this scenario.
      this.responseTimer = new Timer(200000, null);
      this.responseTimer.addActionListener(new ResponseTimeoutListener(this));
      this.responseTimer.setRepeats(false);
      this.responseTimer.start();
   }

   protected Object run() {
      // In offline mode it reports code 85 for the type and returns true without creating a
      // scenario or contacting the BTS.
      if (CoreAssetHelper.isOfflineMode()) {
         this.log.debug(ScenarioTest.STRINGS[74]);
         this.reporter.report(this.scenarioType, this.btsId, 85);
         return true;
      }

      this.scenarioId = this.connection.createScenario();
      final BtsTestCreateMessage cmd = new BtsTestCreateMessage(this.scenarioId, this.scenarioType, this.description, this.nodeType);
      this.connection.sendToBTS(cmd);
      // Waits up to 200000 ms for the creation reply. Anything but a ScenarioCreatedMessage skips
      // the receive loop and ends at the error reporting at the bottom.
      final BtsMessage response = this.connection.receiveFromBTS(this.scenarioId, 200000L);
      if (response instanceof ScenarioCreatedMessage) {
         final ScenarioCreatedMessage createdMessage = (ScenarioCreatedMessage)response;
         try {
            // Only status 34 counts as created; any other status is passed to reportStatus and run
            // returns false before anything is registered.
            if (createdMessage.getStatus() != 34) {
               this.reportStatus(createdMessage.getStatus());
               return false;
            }
         }
         catch (final IllegalStateException ex) {
            throw ex;
         }
         // Registration has to happen before the loop so that processPending can find the entry
         // and the registry can map scenarioId back to this object.
         this.registry.register(this, this.scenarioId);
         final BtsScenarioTask activeEntry = new BtsScenarioTask(this.scenarioType, this.scenarioId, true, this.btsId);
         try {
            this.store.register(activeEntry);
            this.reporter.report(this.scenarioType, this.btsId, 1);
            if (this.timeoutSeconds > 0) {
               this.scheduleRetry();
            }
         }
         catch (final IllegalStateException ex2) {
            throw ex2;
         }
         try {
            // The periodic timeoutListener is scheduled only when both a positive period and
            // auto-retry are set.
            if (this.periodSeconds > 0) {
               if (this.retryEnabled) {
                  TimerService.getInstance().schedule(System.currentTimeMillis(), this.timeoutListener, this.periodSeconds * MILLIS_PER_SECOND, false, 0, true);
               }
            }
            else {
               this.log.debug(String.valueOf(ScenarioTest.STRINGS[78]) + this.btsId + ScenarioTest.STRINGS[77] + this.periodSeconds);
            }
         } catch (final IllegalStateException ex2) {
            throw ex2;
         }
         while (true) {
             final BtsMessage receive = this.connection.receiveFromBTS(this.scenarioId);
             // An AssetTypeMessage is accepted only after sendCommand; one arriving while
             // waitingForReply is false fails every check below and the loop moves on to the next
             // receive.
             if (receive instanceof AssetTypeMessage && this.waitingForReply) {
                 this.log.debug(ScenarioTest.STRINGS[79]);
                 final AssetTypeMessage typeMessage = (AssetTypeMessage)receive;
                 try {
                     if (this.timeoutListener != null) {
                         TimerService.getInstance().cancel(this.timeoutListener);
                     }
                 }
                 catch (final IllegalStateException ex3) {
                     throw ex3;
                 }
                 try {
                     this.responseTimer.stop();
                     this.reportResult(typeMessage.getAssetType());
                     this.registry.updateStatus(this.scenarioId, typeMessage.getAssetType());

                     // 34 and 39 end the scenario: the store entry is removed and run returns
                     // true. Any other type re-registers the active entry and clears
                     // waitingForReply, so the loop waits for the next retry cycle.
                     if (typeMessage.getAssetType() == 34 || typeMessage.getAssetType() == 39) {
                         this.log.debug(String.valueOf(ScenarioTest.STRINGS[72]) + this.btsId + ScenarioTest.STRINGS[75] + this.scenarioId);
                         this.store.unregister(this.scenarioId);
                         return true;
                     }
                     this.log.debug(String.valueOf(ScenarioTest.STRINGS[73]) + this.btsId + ScenarioTest.STRINGS[71] + this.scenarioId);
                     this.store.register(activeEntry);
                     this.waitingForReply = false;

                 }
                 catch (final IllegalStateException ex4) {
                     throw ex4;
                 }
                 continue;
             }
             try {
                 if (receive instanceof TestStatusMessage) {
                     this.handleStatusMessage((TestStatusMessage)receive);
                     continue;
                 }
             }
             catch (final IllegalStateException ex5) {
                 throw ex5;
             }
             try {
                 if (receive instanceof TestEventMessage) {
                     this.handleEvent((TestEventMessage)receive);
                     continue;
                 }
             }
             catch (final IllegalStateException ex6) {
                 throw ex6;
             }
             // A null receive ends the loop. It cancels the periodic listener, removes the entry
             // and reports code 1 for the BTS.
             if (receive == null) {
                 try {
                     if (this.timeoutListener != null) {
                         TimerService.getInstance().cancel(this.timeoutListener);
                     }
                 }
                 catch (final IllegalStateException ex7) {
                     throw ex7;
                 }
                 this.store.unregister(this.scenarioId);
                 this.reporter.report(this.btsId, 1);
                 return true;
             }
         }
      }
      try {
         // An ErrorMessage reply is reported as 68; a missing or unexpected reply is logged and
         // reported as 28.
         if (response instanceof ErrorMessage) {
            this.reporter.report(this.scenarioType, this.btsId, 68);
         }
         else {
            this.log.error(ScenarioTest.STRINGS[76]);
            this.reporter.report(this.scenarioType, this.btsId, 28);
         }
      }
      catch (final IllegalStateException ex8) {
         throw ex8;
      }
      return false;
   }

   public NodeType getNodeType() {
      return this.nodeType;
   }

   /**
    * Has an effect only if called before run() sends the create message.
    */
   public void setNodeType(final NodeType nodeType) {
      this.nodeType = nodeType;
   }

   @Override
   public boolean stop() {
      // Identical to cancel(), so it also always returns true.
      return this.cancel();
   }

   public boolean isSuppressed() {
      return this.suppressed;
   }

   public void setSuppressed(final boolean suppressed) {
      this.suppressed = suppressed;
   }
}
