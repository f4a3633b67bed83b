/*
 * Wraps two request/reply exchanges with the BTS that test scenarios share: switching the test
 * level to OFF, and asking for a tech log capture. runWithLimit chains them and sends the tech log
 * request only after the OFF exchange succeeds, while turnOff performs just the OFF exchange. Each
 * exchange creates a fresh scenario id, stores it in scenarioId, sends one message and waits up to
 * one minute for the reply with that id. The paused and stopped flags each sit behind their own
 * lock object, so another thread can set or read them during a run.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.OffRequest;
import com.nokia.em.bts.coreasset.message.OffResponse;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.TechLogRequest;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileRequest;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BtsTestBase 
{
    /**
     * Fixed identifier placed in the single tech log file request that sendTechLogRequest builds.
     */
    protected static final long TECH_LOG_ID = 427;
    protected static final String SCENARIO_LABEL;

    protected BtsTestBase(BtsConnection connection, TestController controller, String scenarioName)
    {
        this.connection = connection;
        this.controller = controller;
        this.scenarioName = scenarioName;
    }
    
    /**
     * Passes false, so a failed OFF exchange is only logged and returned as false, never reported
     * to the controller.
     */
    protected boolean turnOff()
    {
        return sendTestLevelOff(false);
    }
    
    /**
     * Returns true only if both exchanges succeed. The startTechLog flag decides only whether
     * failures are reported to the controller; once OFF succeeds, the tech log request is sent
     * either way.
     */
    protected boolean runWithLimit(long timeLimit, boolean startTechLog)
    {
        boolean success = sendTestLevelOff(startTechLog);
        if (success)
        {
            success = sendTechLogRequest(timeLimit, startTechLog);
        }
        
        return success;
    }
    
    protected void setPaused(boolean paused)
    {
        synchronized (pauseLock)
        {
            this.paused = paused;
        }
    }
    
    protected boolean isPaused()
    {
        synchronized(pauseLock)
        {
            return paused;
        }
    }
    
    protected void setStopped(boolean stopped)    
    {
        synchronized (stopLock)
        {
            this.stopped = stopped;
        }
    }
    
    protected boolean isStopped()
    {
        synchronized(stopLock)
        {
            return stopped;
        }
    }
    
    /**
     * The reply is checked in three steps: an ErrorMessage is reported as 68, any other
     * non-OffResponse reply as 30, and an OffResponse whose result code is not 36 also as 30.
     * Reports happen only when techLogRounds is true.
     */
    private boolean sendTestLevelOff(boolean techLogRounds)
    {
        scenarioId = connection.createScenario();
        TestController.TestLevel turnOff = TestController.TestLevel.OFF;
        OffRequest offRequest = new OffRequest(scenarioId, turnOff.getTestLevelString());

        //send the request to the BTS
        connection.sendToBTS(offRequest);
        
        //Check the response sent by the BTS
        BtsMessage testLevelOffResponse = connection.receiveFromBTS(scenarioId, 1 * 60 * 1000);
        
        // Checked first so that an error reply gets its own code 68 rather than falling into the
        // generic wrong-type branch below.
        if (testLevelOffResponse instanceof ErrorMessage)
        {
            log.debug(messages[1]);
            if (techLogRounds)
            {
                controller.reportError(68);
            }
            return false;
        }

        if (!(testLevelOffResponse instanceof OffResponse))
        {
            log.error(messages[0]);

            if (techLogRounds)
            {
                controller.reportError(30);
            }
            return false;
        }
        
        //Check the contents of the message
        OffResponse levelOffResponse = (OffResponse)testLevelOffResponse;
        
        // Only result code 36 counts as success; any other value fails the exchange even though
        // the reply type was right.
        if(levelOffResponse.getResultCode() != 36)
        {
            log.error(messages[3]);
           
            if (techLogRounds)
            {
                controller.reportError(30);
            }
            return false; 
        }
        log.debug(messages[2]);
        return true;
    }
    
    /**
     * Same three-step reply check as sendTestLevelOff, but the reply must be a ResultCodeMessage.
     * For example, runWithLimit(5000, true) sends one file request with limit 5000 and reports
     * failures to the controller.
     */
    private boolean sendTechLogRequest(long timeLimit, boolean techLogRounds)
    {
        // A new id is taken instead of reusing the OFF exchange's, so the wait below matches only
        // this request's reply.
        scenarioId = connection.createScenario();
        
        TechLogFileRequest techLogFileRequest = new TechLogFileRequest(TECH_LOG_ID, timeLimit, scenarioName);
        List<TechLogFileRequest> techLogFileRequestList = new ArrayList<TechLogFileRequest>();
        techLogFileRequestList.add(techLogFileRequest);
        
        TechLogRequest techLogRequest = new TechLogRequest(scenarioId, scenarioName, 
            messages[4], techLogFileRequestList);
        connection.sendToBTS(techLogRequest);
        
        //Check the response sent by the BTS
        BtsMessage techLogResponse = connection.receiveFromBTS(scenarioId, 1 * 60 * 1000);
        
        if (techLogResponse instanceof ErrorMessage)
        {
            log.debug(messages[8]);
            if (techLogRounds)
            {
                controller.reportError(68);
            }
            return false;
        }

        if (!(techLogResponse instanceof ResultCodeMessage))
        {
            log.error(messages[7]);
            if (techLogRounds)
            {
                controller.reportError(30);
            }
            return false;
        }
        
        //Check the contents of the message
        ResultCodeMessage resultCode = (ResultCodeMessage)techLogResponse;
        
        if(resultCode.getResultCode() != 36)
        {
            log.error(messages[6]);
            if (techLogRounds)
            {
                controller.reportError(30);
            }
            return false; 
        }
        log.debug(messages[5]);
        return true;
    }
    
    // Decodes an obfuscated string constant.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length)
        {
            int key;
            // Picks the key by position in a five-step cycle: index 7 gives 7 % 5 = 2 and key 76,
            // and index 10 wraps back to key 49. XOR with the same key twice restores a character.
            switch (index % 5)
            {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
    
    protected BtsConnection connection;
    protected TestController controller;
    protected String scenarioName;
    /**
     * Replaced by every exchange, so it holds the id of the most recently created scenario.
     */
    protected int scenarioId;
    /**
     * Uses the runtime class, so subclasses log under their own name.
     */
    protected Logger log = Logger.getLogger(this.getClass());    
    
    private boolean stopped = false;
    private Object stopLock = new Object();
    
    private boolean paused = false;
    private Object pauseLock = new Object();
    
    /**
     * Private to this class; the subclass keeps its own array under the same name.
     */
    private static final String[] messages;

    /**
     * Runs once at class load, so SCENARIO_LABEL and messages are filled before any method reads
     * them.
     */
    static
    {
        SCENARIO_LABEL = decode("");
        messages = new String[] {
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
