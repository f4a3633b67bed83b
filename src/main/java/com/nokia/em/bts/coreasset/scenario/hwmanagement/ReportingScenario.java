package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ConfigMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import org.apache.log4j.Logger;

/**
 * Reporting scenario that sends a {@link ConfigMessage} with four options and
 * reports the result to a {@link StateCallback}.
 */
public class ReportingScenario implements Scenario {

    /**
     * Scenario constructor.
     *
     * @param connection : BTS Connection.
     * @param callback :
     * Callback object to report results of the scenario.
     */
    public ReportingScenario(BtsConnection connection, StateCallback callback) {
        this.logger = Logger.getLogger(getClass());
        this.connection = connection;
        this.callback = callback;
    }
    /**
     * Constructor for deploying on another node than the BTS.
     * @param connection : BTS Connection
     * @param callback :
     * Callback object to report results of the scenario.
     * @param targetedNode: {@link BtsMessage.NodeType} targeted
     */
    public ReportingScenario(BtsConnection connection, StateCallback callback, BtsMessage.NodeType targetedNode) {
        this(connection, callback);
        this.target = targetedNode;
    }

    /**
     * Constructor with enabling options
     * @param connection
     * @param callback :
     * Callback object to report results of the scenario.
     * @param targetedNode
     * @param optionOne
     * @param optionTwo
     * @param optionThree
     * @param optionFour
     */
    public ReportingScenario(BtsConnection connection, StateCallback callback, BtsMessage.NodeType targetedNode, boolean optionOne, boolean optionTwo,
            boolean optionThree, boolean optionFour) {
        this(connection, callback, targetedNode);
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.optionFour = optionFour;
    }

    /**
     * Start a scenario.
     */
    @Override
    public void start() {
        if (started) throw new IllegalStateException(messages[3]);
        started = true;
        new ReportingTask(this).start();
    }

    /**
     * Interrupt a scenario.
     *
     * @return True.
     */
    @Override
    public boolean stop() {
        return true;
    }

    /**
   	 * Logger.
   	 */
   	private Logger logger;

    /**
     * First option.
     */
    private boolean optionOne;

    /**
     * Second option.
     */
    private boolean optionTwo;

    /**
     * Third option.
     */
    private boolean optionThree;

    /**
     * Fourth option.
     */
    private boolean optionFour;

    /**
     * Connection object used for communication.
     */
    private BtsConnection connection;

    /**
     * External callback.
     */
    private StateCallback callback;

    /**
     * Identifier of this scenario.
     */
    private int scenarioId;

    boolean started;
    
    /**
     * Nature of entity targeted by the message. If not set, default is
     * {@link BtsMessage.NodeType#BTS}
     */
    private BtsMessage.NodeType target = BtsMessage.NodeType.BTS;

    protected Object runScenario() {
        boolean debug = ScenarioFlags.Debug.active;
         
        if (CoreAssetHelper.isOfflineMode())
            {
            logger.debug(messages[1]);
            callback.reportCode(85);
            started = false;
            return true;
            }
     
        // create scenario identifier
        scenarioId = connection.createScenario();
        
        ConfigMessage configMessage = new ConfigMessage( 
            scenarioId,
            target, 
            optionOne,
            optionTwo,
            optionThree,
            optionFour);     
        connection.sendToBTS(configMessage);
        
        callback.notifyPending();
        
        // wait for the response
        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        report: {
            if (response instanceof FaultMessage) {
                FaultMessage fm = (FaultMessage)response;
                if (!fm.isSuccessful()) {
                    callback.reportCode(fm.getErrorCode());
                    if(!debug) break report;
                }
                callback.reportSuccess();
                if(!debug) break report;
            }
            
            if (response instanceof ErrorMessage) {
                callback.reportCode(68); // system error
                if(!debug) break report;
            }
           
            if (response != null) {
                logger.error(messages[0]);
                callback.reportCode(28); // unknown error
                if(!debug) break report;
            }
            logger.error(messages[2]);
            callback.reportCode(87); // no response
        }
      
        // clean after the scenario
        started = false;
        connection.deleteScenario(scenarioId);
        return true;
    }

	private static final String[] messages;
	// Decodes the XOR-encoded message texts.
	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] data = encoded[n].toCharArray();
			int i = 0;
			while (i < data.length) {
				int key;
				switch (i % 5) {
					case 0: key = 60; break;
					case 1: key = 54; break;
					case 2: key = 65; break;
					case 3: key = 98; break;
					default: key = 63; break;
				}
				data[i] = (char) (data[i] ^ key);
				i++;
			}
			decoded[n] = new String(data).intern();
		}
		messages = decoded;
	}
}
