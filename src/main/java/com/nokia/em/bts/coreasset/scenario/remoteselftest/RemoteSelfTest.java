package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetCodeMessage;
import com.nokia.em.bts.coreasset.message.RequestMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogUtils;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.io.File;

import org.apache.log4j.Logger;

public class RemoteSelfTest implements Scenario {

    private BtsConnection connection;
    private boolean running;
    private BackgroundTask worker;
    private RequestMessage request;
    private Reporter reporter;
    private int scenarioId;
    private boolean done;
    private Logger logger = Logger.getLogger(RemoteSelfTest.class);
    protected FileTransfer fileTransfer;
    private Object lock = new Object();
    private boolean waiting = false;
    protected final static int TIMEOUT_MS = 30000;
    private static final String[] TEXT = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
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
                    key = 53;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Creates a new <code>RemoteSelfTest</code> instance.
     * @param conn a <code>BtsConnection</code> value specifying the connection towards the BTS
     * @param reporter a <code>Reporter</code> value specifying the reporter associated with this test
     */
    public RemoteSelfTest(BtsConnection conn, Reporter reporter) {
        this.connection = conn;
        this.reporter = reporter;
        running = false;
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
                Object ret = RemoteSelfTest.this.execute();
                RemoteSelfTest.this.cleanup();
                stopBackgroundTask(worker, ret);
            }
        };
        worker.start();
    }

    /**
     * Stops the scenario.
     * @return a <code>boolean</code> value specifying whether the stopping of the scenario was successful
     */
    @Override
    public boolean stop() {
        if (!running)
            return true;
        
        if (connection == null) {
            logger.debug(TEXT[3]);
            return true;
        }
        
        try {
            fileTransfer.cancel();
        } catch(Exception ex){
            logger.debug(TEXT[2],ex);
        }
        
        if (!waiting) {
            
            waiting = true;
            connection.receiveFromBTS(scenarioId, TIMEOUT_MS);
            
            synchronized (lock) {
                lock.notify();    
            }
            waiting = false;
            
            if (!RemoteTest.verbose) {
                connection.interruptScenario(scenarioId);
                connection.deleteScenario(scenarioId);
                
                logger.debug(TEXT[1]);
                return true;
            }
        }
        
        synchronized (lock) {
            try {
                lock.wait(TIMEOUT_MS);
            } catch (Exception e) {
                logger.debug(TEXT[4], e); //timeout or exception
            }
        }
        
        connection.interruptScenario(scenarioId);
        connection.deleteScenario(scenarioId);
        logger.debug(TEXT[1]);
        return true;
    }
    
    /**
     * Executes the scenario. The actual execution of the scenario is encapsulated 
     * into a RequestMessage. The response message is processed to determine whether 
     * the test was successful and, in addition, the received codes are passed to the reporter.
     * @return an <code>Object</code> value specifying the result of the execution
     * @see RequestMessage
     */
    protected Object execute() {

        boolean verbose = RemoteTest.verbose;
        
        setScenarioId(connection.createScenario());
        request = new RequestMessage(this.getScenarioId());
        
        done = false;
        connection.sendToBTS(request);
        
        waiting = true;
        BtsMessage response = connection.receiveFromBTS(this.getScenarioId(), 300000);
        waiting = false;
                        
        if (response instanceof CoreAssetCodeMessage) {
               
            CoreAssetCodeMessage codeResponse = (CoreAssetCodeMessage)response;
            if (codeResponse.getItems().isEmpty()) {
                reporter.reportError(3);
                return false;
            }
            
            reporter.reportCodes(codeResponse.getItems());
    
            return processResponses();
        }
        
        if (response instanceof ErrorMessage) {
            reporter.reportError(1);
            if (verbose)
                reporter.reportError(2);
        } else 
            reporter.reportError(2);
        
    	if (CoreAssetHelper.enabled) {
            RemoteTest.verbose = !verbose;
    	}
    	return false;
    }
    
    /**
     * Cleans the resources used during the execution of the scenario.
     */
    protected void cleanup() {
        connection.deleteScenario(this.getScenarioId());
        running = false;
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
        scenarioId= id;
    }
    
    /**
     * Returns the request message associated with the scenario
     * @return a <code>RequestMessage</code> value
     * @see RequestMessage
     */
    public RequestMessage getRequest() {
        return request;
    }
    
    private boolean processResponses() {

        boolean verbose = RemoteTest.verbose;
        
    	connection.sendToBTS(new CommandMessage(scenarioId, 0x90));
    	
    	boolean result = false;
    	boolean firstPass = verbose;
    	
		while (firstPass || !done) { //loop until the last file list has been received
    		firstPass = false;
    		  		   		
    		waiting = true;
    		BtsMessage message = connection.receiveFromBTS(scenarioId); //wait for any response

    		waiting = false;
    		if (message instanceof FileListMessage) {
				result = handleMessage(message);
				if (result)
					continue;
				if (!verbose)
					return false;
			}
    		logger.error(TEXT[8] + message + TEXT[7]);
    		reporter.reportError(2);
    		return false;
    	}
    	
    	return result;
    }
    
	private boolean handleMessage(BtsMessage response) {

		FileListMessage fileListMessage = (FileListMessage)response;
		
		if ((!(fileListMessage.getStatus() == 0x24)) && (!(fileListMessage.getStatus() == -1))) {
   		   logger.debug(TEXT[9]); 
	   	   reporter.reportError(0x1c);
		   return false;
		} else {  
     	   if (fileListMessage.getFiles().size()>0)
     		   handleFileTransfer(fileListMessage.getFiles().get(0));   
     	   if (fileListMessage.isLast()) {
     		   this.done = true;
     		   reporter.reportDone();
     	   }
   		    
           return true;
        }
     }
	
	private void handleFileTransfer(FileTransferInfo info) {
		
		File zipFile = null;

		String mountPoint = info.getMountPoint();
		if ((mountPoint == null) || ( mountPoint.trim().length() == 0)) {
			logger.debug(TEXT[5]);
			return;
		}
		mountPoint = mountPoint.trim();
		try {
		    fileTransfer = this.connection.getFileTransferFactory().createFileTransfer();
			fileTransfer.setInfo(info);
			zipFile = fileTransfer.transfer();
		} catch (FileTransferException e) {
			logger.error(TEXT[6], e);
		}
		
		CabinetSelectMessage cabSel = TechLogUtils.createMessage(this.scenarioId, mountPoint);
		
		try {
			if (zipFile != null)
				saveFile(zipFile, mountPoint);
		} catch (FileTransferException e) {
			throw e;    
		}
		connection.sendToBTS(cabSel);
	}
	
	private void saveFile(File zipFile, String realCabinet) {
		CabinetInfoReader reader = new CabinetInfoReader();
		FileInfo zipInfo = reader.readInfo(zipFile);
		
		String commercialCabinet = "";
		String serNo = "";
		if (zipInfo != null) {
			commercialCabinet = zipInfo.getName();
			serNo = zipInfo.getKey();
		}
		
		if (commercialCabinet.isEmpty() || serNo.isEmpty())
			return;
		
		String cabinetName = resolveName(realCabinet, serNo);
		
		reporter.reportCabinet(cabinetName, commercialCabinet);
	}
	
	private String resolveName(String mountPoint,
								String serNo) {
		if (mountPoint.contains(serNo))
			return serNo;
		
		String[] dirs = mountPoint.split("");		
		return dirs[dirs.length - 2];
	}
}
