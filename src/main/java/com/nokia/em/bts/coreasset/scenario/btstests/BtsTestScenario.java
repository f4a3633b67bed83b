/*
 * Runs one BTS test scenario end to end. execute creates the scenario on the BTS, collects result
 * reports until a completion acknowledgement arrives, then turns the test level off and requests
 * the tech log through the inherited runWithLimit. Each phase is pushed to the shared
 * StateReporter and to the matching TestController callback. start marks the scenario as started
 * and hands it to a new StartRunner. stop sends an asset flags message if a reboot is pending and
 * sets the paused flag, which execute checks at the end. The reboot-pending flag sits behind
 * rebootLock, so stop can read it while execute updates it.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.AssetFlags;
import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.ResultReport;
import com.nokia.em.bts.coreasset.message.ScenarioAckStatusMessage;
import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreatedMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

public class BtsTestScenario extends BtsTestBase implements Scenario
{
    public BtsTestScenario(BtsConnection connection, TestController ctrl, long timeout, 
            String techLogLabel)
    {
        super(connection, ctrl, techLogLabel);
        this.timeout = timeout;
    }
    
    /**
     * Delegates to the four-argument constructor, then replaces the default source type BTS.
     */
    public BtsTestScenario(BtsConnection connection, TestController ctrl, long timeout, 
            String techLogLabel, BtsMessage.NodeType type)
    {
        this(connection, ctrl, timeout, techLogLabel);
        this.sourceType = type;
    }
    
    /**
     * Both early failure paths still call runWithLimit with false, which turns the test level off
     * and requests the tech log without reporting that cleanup's errors; its result is ignored.
     * Reboot-pending is raised only after a successful create. Returns a Boolean boxed as Object.
     */
    final Object execute()
    {
        controller.reset();
        
        reporter.setPhase(TestController.TestPhase.RESETTING_COMPLETED);
        
        boolean startSuccess = sendStart();
        
        if (!startSuccess)
        {
            reporter.setPhase(TestController.TestPhase.TESTING_FAILED);
            runWithLimit(timeout, false);
            return startSuccess;
        }
        
        setRebootPending(true);
        
        controller.testingStarted();
        
        reporter.setPhase(TestController.TestPhase.TESTING_STARTED);
        
        boolean completionSuccess = waitForResults();
        
        if (!completionSuccess)
        {
            reporter.setPhase(TestController.TestPhase.TESTING_FAILED);
            runWithLimit(timeout, false);
            return completionSuccess;
        }
        
        setRebootPending(false);
        
        // Here the flag is true, so OFF and tech log failures reach the controller as well as the
        // log.
        boolean onSuccess = runWithLimit(timeout, true);
        
        if (!onSuccess)
        {
            reporter.setPhase(TestController.TestPhase.REST_OR_ATION_FAILED);
            return onSuccess;
        }
            
        // The paused flag set by stop decides only whether the run is recorded as stopped or
        // completed; the exchanges above have already run either way.
        if (isPaused())
        {
            controller.testingStopped();
            reporter.setPhase(TestController.TestPhase.TESTING_STOPPED);
        }
        else
        {
            controller.testingCompleted();
            reporter.setPhase(TestController.TestPhase.TESTING_COMPLETED);
        }
        
        return onSuccess;
    }    

    /**
     * Waits 60000 ms, one minute, for the reply. An ErrorMessage is reported as 68 and an
     * unexpected type as 28. A ScenarioCreatedMessage succeeds only with status 34; any other
     * status is itself passed to reportError, so status 12 is reported as 12.
     */
    private boolean sendStart()
    {
        scenarioId = connection.createScenario();
        BtsTestCreateMessage scenarioCreate = new BtsTestCreateMessage(scenarioId, messages[13],
                sourceType);
        connection.sendToBTS(scenarioCreate);
        BtsMessage scenarioCreatedResponse = connection.receiveFromBTS(
                scenarioId, 60000L);
        
        if (scenarioCreatedResponse instanceof ErrorMessage)
        {
            log.debug(messages[12]);
            controller.reportError(68);
            return false;
        }
        
        if (!(scenarioCreatedResponse instanceof ScenarioCreatedMessage))
        {
            log.error(messages[14]);
            controller.reportError(28);
            return false;
        }
        
        ScenarioCreatedMessage sc = (ScenarioCreatedMessage) scenarioCreatedResponse;
        
        if (sc.getStatus() != 34)
        {
            log.error(messages[11] + 
                    sc.getStatus() + "");
            controller.reportError(sc.getStatus());
            return false;
        }
        
        log.debug(messages[10]);
        return true;
    }

    /**
     * Loops until a completion acknowledgement arrives (true) or an error or unknown message type
     * arrives (false); each receive waits up to one minute.
     */
    private boolean waitForResults()
    {
        // once set, further result reports are only logged
        boolean mbusFailed = false;
        
        while (true)
        {
            BtsMessage messageFromBTS = connection.receiveFromBTS(
                    scenarioId, 60000L);
            // An error reply ends the wait at once with 68, even if partial results were already
            // forwarded.
            if (messageFromBTS instanceof ErrorMessage)
            {
                log.debug(messages[5]);
                controller.reportError(68);
                return false;
            }
            if (messageFromBTS instanceof ResultReport)
            {
                ResultReport scenarioState = (ResultReport)messageFromBTS;
                log.debug(messages[3] + 
                    scenarioState.getResultCode() +
                    messages[9] + scenarioState.getDetail() + "");
                
                if (mbusFailed)
                {
                    log.debug(messages[4]);
                    continue;
                }
                reporter.report(scenarioState);
                controller.reportScenarioState(
                        scenarioState.getResultCode(), 
                        scenarioState.getDetail());
            }
            else if (messageFromBTS instanceof ScenarioAckStatusMessage)
            {
                // Receiving the acknowledgement is the only way this loop returns true.
                ScenarioAckStatusMessage completionAck = (ScenarioAckStatusMessage)messageFromBTS;
                log.debug(messages[6] + 
                        completionAck.getStatus() + "");
                reporter.report(completionAck);
                controller.completionReceived(completionAck.getStatus());
                return true;
            }
            else if (messageFromBTS instanceof AssetTypeMessage)
            {
                AssetTypeMessage assetTypeMessage = (AssetTypeMessage)messageFromBTS;
                log.debug(messages[8] + 
                        assetTypeMessage.getAssetType() + "");
                
                if (assetTypeMessage.getAssetType() != 34)
                {
                    log.error(messages[2] + retryCount + "");
                    // retryCount persists between messages. The first two non-34 replies resend
                    // the asset flags (count 0 to 1 to 2); the third reports the rejection and
                    // resets the count to 0, so a later non-34 reply starts a new round of two
                    // resends. The loop keeps waiting in both cases.
                    if (retryCount < 2)
                    {
                        retryCount++;
                        String assetFlags = messages[7];
    
                        AssetFlags testPhaseMessage = new AssetFlags(scenarioId, 
                                assetFlags);

                        connection.sendToBTS(testPhaseMessage);
                        continue;
                    }
                    else
                    {
                        controller.assetFlagsRejected(assetTypeMessage.getAssetType());
                        retryCount = 0;
                        continue;
                    }
                }
                // Reached only for asset type 34; the loop then keeps waiting for the completion
                // acknowledgement.
                mbusFailed = true;
            }
            else
            {
                // Any other message type ends the wait with 28, the same code sendStart uses for a
                // wrong reply.
                log.error(messages[1]);
                controller.reportError(28);
                return false;
            }
        }
    }
    
    private void setRebootPending(boolean rebootPending)
    {
        synchronized (rebootLock)
        {
            this.rebootPending = rebootPending;
        }
    }
    
    private boolean isRebootPending()
    {
        synchronized (rebootLock)
        {
            return rebootPending;
        }
    }
    
    /**
     * The stopped flag marks that start has already run: a second call throws
     * IllegalStateException. The flag is set before the StartRunner is started.
     */
    @Override
    public void start()
    {
        if (isStopped())
        {
            throw new IllegalStateException(messages[0]);
        }
        
        setStopped(true);
        new StartRunner(this).start();
    }

    /**
     * Returns true without acting unless start has set the stopped flag. The paused flag it sets
     * is read only at the end of execute, where it picks TESTING_STOPPED over TESTING_COMPLETED.
     */
    @Override
    public boolean stop()
    {
        if (!isStopped())
        {
            return true;
        }
        
        // Uses whatever scenarioId the latest exchange stored, which is the create exchange's id
        // while a reboot is pending.
        if (isRebootPending())
        {
            String assetFlags = messages[15];
            AssetFlags testPhaseMessage = new AssetFlags(scenarioId, assetFlags);
            connection.sendToBTS(testPhaseMessage);
        }
        
        setPaused(true);
        return true;
    }
    
    public BtsMessage.NodeType getSourceType()
    {
        return sourceType;
    }
    
    public void setSourceType(BtsMessage.NodeType sourceType)
    {
        this.sourceType = sourceType;
    }
    
    // Decodes an obfuscated string constant.
    private static String decode(String encoded)
    {
        // Same position-keyed XOR as in the base class, but with a different five-value key cycle;
        // for example, index 4 uses key 126.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
    
    private boolean rebootPending = false;
    private Object rebootLock = new Object();
    /**
     * Time limit passed to every runWithLimit call; -1 is only the value before the constructor
     * assigns it.
     */
    private long timeout = -1;
    private int retryCount = 0;
    private StateReporter reporter = StateReporter.getInstance();
    /**
     * Default for the four-argument constructor; sent in the create message.
     */
    private BtsMessage.NodeType sourceType = BtsMessage.NodeType.BTS;
    /**
     * Hides the base class array; indexes in this class refer to these sixteen entries.
     */
    private static final String[] messages;

    static
    {
        messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }
}
