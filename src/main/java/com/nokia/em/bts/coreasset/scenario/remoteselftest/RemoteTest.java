package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreatedMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

public class RemoteTest implements Scenario {
    
    private StepController steps;
    BtsConnection connection;
    boolean running;
    private int scenarioId;
    private BackgroundTask worker;
    private BtsTestCreateMessage message;
    private String label = "";
    public static boolean verbose;
    private static final String tag = decode("");
    private static final String[] TEXT = {
        decode(""), decode(""), decode("")
    };

    /**
     * Decodes a stored text by XOR-ing each character with a repeating five-value pattern.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Creates a new <code>RemoteTest</code> instance.
     * @param conn a <code>BtsConnection</code> value specifying the connection towards the BTS
     * @param steps a <code>StepController</code> value specifying the reporter associated with this test
     */
    public RemoteTest(BtsConnection conn, StepController steps) {
        connection = conn;
        this.steps = steps;
    }

    /**
     * Creates a new <code>RemoteTest</code> instance.
     * @param conn a <code>BtsConnection</code> value specifying the connection towards the BTS
     * @param steps a <code>StepController</code> value specifying the reporter associated with this test
     * @param msg a <code>String</code> value that is passed to the BTS along with the request to start the test
     * @see BtsConnection
     * @see StepController
     */
    public RemoteTest(BtsConnection conn, StepController steps, String msg) {
        this(conn, steps);
        label = msg;
    }
    
    /**
     * Starts the scenario.
     */
    @Override
    public void start() {
        
        if (running)
            throw new IllegalStateException(TEXT[0]);

        running = true;
        worker = new BackgroundTask() {
        
            public void run() {

                Object ret = RemoteTest.this.execute();
                connection.deleteScenario(getScenarioId());
                running = false;
                stopBackgroundTask(worker, ret);
            }
        };
        worker.start();
    }
    
    /**
     * Executes the scenario. A <code>BtsTestCreateMessage</code> is sent to the BTS 
     * and the response is passed on to the step controller.
     * @return an <code>Object</code> value specifying the result of the execution
     * @see BtsTestCreateMessage
     */
    protected Object execute() {

        boolean verbose = RemoteTest.verbose;
        
        steps.prepare();
        setScenarioId(connection.createScenario());
        if ((label != null) && (!label.isEmpty()))
            message = new BtsTestCreateMessage(this.getScenarioId(), TEXT[2], label);
        if ((label == null) || label.isEmpty() || verbose)
            message = new BtsTestCreateMessage(this.getScenarioId(), TEXT[1]);
        
        connection.sendToBTS(message);
        
        BtsMessage response = connection.receiveFromBTS(getScenarioId(), 150000);
        if (response instanceof ScenarioCreatedMessage) {
        
            ScenarioCreatedMessage ourResponse = (ScenarioCreatedMessage)response;
            if (ourResponse.getStatus() == 0x22) {
                steps.finish();
                if (!verbose)
                    return true;
            }
            
            if (ourResponse.getStatus() != 0x67)
                return true;
            steps.reportError(0);
            if (!verbose)
                return true;
        }

        if (response instanceof ErrorMessage) { //something went wrong...
            steps.reportError(1);
            if (!verbose)
                return true;
        }
        
        //Otherwise check if we are still connected
        if (connection.isBTSConnected()) {
            steps.reportError(2);
            if (!verbose)
                return true;
        }
        steps.finish();

        return true;
    }
    
    /**
     * Stops the scenario.
     * @return a <code>boolean</code> value specifying whether the stopping of the scenario was successful
     */
    @Override
    public boolean stop() {
        return true;
    }

    /**
     * Checks whether the scenario is running
     * 
     * @return a <code>boolean</code> value specifying whether the scenario is running
     */
    public boolean isRunning() {
        return running;
    }
    
    /**
     * Returns the worker thread for the scenario
     * 
     * @return a <code>BackgroundTask</code> value
     */
    public BackgroundTask getWorker() {
        return worker;
    }
    
    /**
     * Returns the scenario ID assigned to the scenario
     * @return an <code>int</code> value specifying the scenario ID
     */
    public int getScenarioId() {
        return scenarioId;
    }
    
    /**
     * Sets the scenario ID assigned to the scenario
     * @param id an <code>int</code> value specifying the scenario ID
     */
    public void setScenarioId(int id) {
        scenarioId = id;
    }
    
    /**
     * Returns the request message associated with the scenario
     * @return a <code>BtsTestCreateMessage</code> value
     * @see BtsTestCreateMessage
     */
    public BtsTestCreateMessage getMessage() {
        return message;
    }

}
