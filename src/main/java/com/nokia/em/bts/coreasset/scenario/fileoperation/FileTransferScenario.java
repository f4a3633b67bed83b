package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Implementation of Scenario Interface
 */
public class FileTransferScenario implements Scenario {

    /**
     * listener for communicating with the caller of the scenario
     */
    private ScenarioListener listener;

    /**
     * Id of the BTS on which the scenario is performed
     */
    private int btsId;

    /**
     * Connection to the BTS
     */
    private final BtsConnection connection;

    /**
     * Log4j logger
     */
    private final Logger logger;

    /**
     * File to be transferred, if any specified
     */
    private String fileName = null;

    /**
     * File Id to be transferred
     */
    private int fileId = -1;

    /**
     * Directory where the file shall be stored after transfer is finished
     */
    private File targetDir = null;

    /**
     * Names of the files whose transfer has not yet completed or failed
     */
    protected List<String> transferredFiles;

    /**
     * Names of the files whose transfer has not yet started
     */
    protected List<String> pendingFiles;

    /**
     * File transfer objects used during this scenario
     */
    private List<FileTransfer> activeTransfers;

    /**
     * Scenario id
     */
    private int scenarioId;

    /**
     * Result code of the file list reply
     */
    private int resultCode;

    /**
     * Defines the behaviour in case of some of the files exist in the target
     * place on disk during the file list getting process
     */
    private boolean overwrite;

    /**
     * Set overwrite flag
     * @param doOverwrite Does the existing files shall be overwritten during this scenario run
     */
    public void setOverwrite(boolean doOverwrite) {
        overwrite = doOverwrite;
    }

    /**
     * Defines where the CommandMessage should be sent
     */
    private BtsMessage.NodeType source = BtsMessage.NodeType.BTS;

    /**
     * Hold maximum number of attempts for sending and receiving of bts connection
     */
    private int maxAttempts;

    /**
     * Number of attempts for sending and receiving of bts connection
     */
    private int attempts;

    /**
     * Defines the retry delay between two attempts in seconds
     */
    private int retryDelay;

    /**
     * Defines timeout for receiving messages from the CoreAsset; not used when not positive
     */
    int receiveTimeout = -1;

    /**
     * Flag used to indicate scenario is running to prevent multiple simultaneous runs
     */
    private boolean running = false;

    /**
     * Constructor for Listing the files from default location of bts.
     * 
     * @param connection
     *            Connection to the BTS
     * @param listener
     *            Listener for the results of the scenario
     * @param btsId
     *            Id of the BTS on which the scenario is performed
     */
    public FileTransferScenario(BtsConnection connection, ScenarioListener listener, int btsId) {
        this.listener = listener;
        this.btsId = btsId;
        this.logger = Logger.getLogger(getClass());
        this.connection = connection;

        transferredFiles = new CopyOnWriteArrayList<String>();
        pendingFiles = new CopyOnWriteArrayList<String>();
        activeTransfers = new CopyOnWriteArrayList<FileTransfer>();
    }

    /**
     * constructor with ability to select the node where the CommandMessage
     * will be sent
     * 
     * @param connection
     *            Connection to the BTS
     * @param listener
     *            Listener for the results of the scenario
     * @param btsId
     *            Id of the BTS on which the scenario is performed
     * @param source
     *            Defines where the CommandMessage should be sent
     */
    public FileTransferScenario(BtsConnection connection, ScenarioListener listener, int btsId,
            BtsMessage.NodeType source) {
        this(connection, listener, btsId);
        this.source = source;
    }

    /**
     * constructor with ability to select the node where the CommandMessage
     * will be sent and maximum attempt to send message and retry delay between attempts in sec.
     * 
     * @param connection
     *            Connection to the BTS
     * @param listener
     *            Listener for the results of the scenario
     * @param btsId
     *            Id of the BTS on which the scenario is performed
     * @param source
     *            Defines where the CommandMessage should be sent
     * @param maxAttempt
     *            Maximum number of attempts for sending and receiving of bts connection
     * @param retryDelay
     *            Delay between attempts in second
     */
    public FileTransferScenario(BtsConnection connection, ScenarioListener listener, int btsId,
            BtsMessage.NodeType source, int maxAttempt, int retryDelay) {
        this(connection, listener, btsId, source);
        maxAttempts = maxAttempt;
        this.retryDelay = retryDelay;
    }

    /**
     * Constructor for Listing the files from default location of BTS with the option of designating the receive timeout
     * 
     * @param connection
     *            Connection to the BTS
     * @param listener
     *            Listener for the results of the scenario
     * @param btsId
     *            Id of the BTS on which the scenario is performed
     * @param timeout
     *            Defines for how long the scenario may wait for reply from the CoreAsset
     * @param source
     *            Defines where the CommandMessage should be sent
     */
    public FileTransferScenario(BtsConnection connection, ScenarioListener listener, int btsId,
            int timeout, BtsMessage.NodeType source) {
        this(connection, listener, btsId, source);
        this.receiveTimeout = timeout;
    }

    /**
     * Constructor for Listing the files from specified location of specified BTS.
     * 
     * @param connection
     *            Connection to the BTS
     * @param listener
     *            Listener for the results of the scenario
     * @param btsId
     *            Id of the BTS on which the scenario is performed
     * @param filePath
     *            File Name to be transferred
     */
    public FileTransferScenario(BtsConnection connection, ScenarioListener listener, int btsId, String filePath) {
        this(connection, listener, btsId);

        this.fileName = filePath;
    }

    /**
     * Constructor for Listing the files from specified location of specified BTS.
     * 
     * @param connection
     *            Connection to the BTS
     * @param listener
     *            Listener for the results of the scenario
     * @param btsId
     *            Id of the BTS on which the scenario is performed
     * @param filePath
     *            File Name to be transferred
     * @param source
     *            Node to load files from
     */
    public FileTransferScenario(BtsConnection connection, ScenarioListener listener, int btsId, String filePath,
            BtsMessage.NodeType source) {
        this(connection, listener, btsId, filePath);
        this.source = source;
    }

    /**
     * Constructor for Downloading the specific file from specified location of
     * specified BTS.
     * 
     * @param connection
     *            Connection to the BTS
     * @param listener
     *            Listener for the results of the scenario
     * @param btsId
     *            Id of the BTS on which the scenario is performed
     * @param filePath
     *            File Name to be transferred
     * @param targetDir
     *            Directory to move the file after transfer is finished.
     */
    public FileTransferScenario(BtsConnection connection, ScenarioListener listener, int btsId, String filePath,
            File targetDir) {
        this(connection, listener, btsId, filePath);

        this.targetDir = targetDir;
    }

    /**
     * Constructor for Downloading the specific file from specified location of
     * specified BTS by its File Id with the option of designating the receive timeout
     * 
     * @param connection
     *            Connection to the BTS
     * @param listener
     *            Listener for the results of the scenario
     * @param btsId
     *            Id of the BTS on which the scenario is performed
     * @param filePath
     *            File Name to be transferred
     * @param fileId
     *            File Id to be transferred
     * @param timeout
     *            Defines for how long the scenario may wait for reply from the CoreAsset
     */
    public FileTransferScenario(BtsConnection connection, ScenarioListener listener, int btsId, String filePath,
            int fileId, int timeout) {
        this(connection, listener, btsId, filePath);

        this.fileId = fileId;
        this.receiveTimeout = timeout;
    }

    @Override
    public void start() throws IllegalStateException {
        if (isRunning()) {
            logger.debug(strings[7]);
            throw new IllegalStateException(strings[8]);
        }

        setRunning(true);
        // Run the scenario in a background task
        BackgroundTask scenarioStarter = new ScenarioStarter(this);
        scenarioStarter.start();
    }

    @Override
    public boolean stop() {
        listener = new DefaultScenarioListener();
        if (connection != null) {
            logger.debug(strings[4]);
            connection.interruptScenario(scenarioId);
        }

        if (!activeTransfers.isEmpty()) {
            logger.debug(strings[6]);

            for (Iterator it = activeTransfers.iterator(); it.hasNext();) {
                ((FileTransfer) it.next()).cancel();
            }
        }

        logger.debug(strings[5]);
        return true;
    }

    /**
     * Set "running" flag
     * @param isRunning True if scenario is currently running, false otherwise
     */
    void setRunning(boolean isRunning) {
        running = isRunning;
    }

    /**
     * Return flag
     * @return "True" if scenario is currently running, "false" otherwise
     */
    protected boolean isRunning() {
        return running;
    }

    /**
     * Gets the node to which the message goes
     * @return Source node
     */
    public BtsMessage.NodeType getSource() {
        return source;
    }

    /**
     * Sets the node to which the message goes
     * @param source Source node
     */
    public void setSource(BtsMessage.NodeType source) {
        this.source = source;
    }

    /**
     * Sends the command which initiates sending of file list and after it is successfully sent, then starts receiving it.
     * 
     * @param timeout Receive timeout, not used when not positive
     * @return Result of the scenario, or null in case of errors.
     */
    protected Object sendAndReceive(int timeout) {
        if (CoreAssetHelper.isOfflineMode()) {
            logger.debug(strings[1]);
            listener.reportProgress(85);
            return Boolean.TRUE;
        }
        attempts++;
        scenarioId = connection.createScenario();

        CommandMessage cmd;

        if (fileId != -1) {
            cmd = new CommandMessage(scenarioId, btsId, fileName, fileId, source);
        } else {
            cmd = new CommandMessage(scenarioId, btsId, fileName, source);
        }

        if (!connection.sendToBTS(cmd)) {
            logger.error(strings[3]);
            listener.reportProgress(37);
            connection.deleteScenario(scenarioId);
            return null;
        }

        BtsMessage message = null;
        if (timeout > 0) {
            message = connection.receiveFromBTS(scenarioId, timeout);
        } else {
            message = connection.receiveFromBTS(scenarioId);
        }

        if (message instanceof ErrorMessage) {
            logger.debug(strings[2]);
            connection.deleteScenario(scenarioId);
            listener.reportProgress(68);
            return Boolean.FALSE;
        } else if (message instanceof FileListMessage) {
            // process FileList message
            return handleFileList(message);
        } else {
            logger.error(strings[0]);
            if (connection.isBTSConnected()) {
                listener.reportProgress(28);
            } else {
                listener.reportProgress(87);
            }
            connection.deleteScenario(scenarioId);
            return null;
        }
    }

    /**
     * Handles the actual "Get all files from BTS" part of the operation
     * @param message Reply message from BTS
     * @return Scenario result
     */
    private Object handleFileList(BtsMessage message) {
        FileListMessage listMessage = (FileListMessage) message;
        resultCode = listMessage.getStatus();
        List list = listMessage.getFiles();

        if (list.size() > 0) {
            // store information about CoreAssets
            ScenarioFactory.setSessionInfo((FileTransferInfo) list.get(0));
            Iterator it = list.iterator();
            List<String> selectedList = new ArrayList<String>();
            while (it.hasNext()) {
                FileTransferInfo info = (FileTransferInfo) it.next();
                String logicalName = new String(info.getLogicalName());
                // Entries matching these are not transferred
                if (info.getAttributes().equalsIgnoreCase(strings[10])
                        || info.getType().equalsIgnoreCase(strings[12])
                        || logicalName.equalsIgnoreCase(strings[16])
                        || info.getPath().equalsIgnoreCase(strings[11])) {
                    listener.fileDone(info.getPath());
                    continue;
                }
                FileTransfer transfer = connection.getFileTransferFactory().createFileTransfer();
                transfer.setInfo(info);

                if (targetDir != null) {
                    File file = new File(info.getPath());
                    File newFile = new File(targetDir, file.getName());
                    transfer.setTargetPath(newFile.getPath());
                }
                try {
                    transferredFiles.add(info.getPath());
                    pendingFiles.add(info.getPath());
                    activeTransfers.add(transfer);
                    FileTransferAdapter fileListener = new FileTransferListener();
                    transfer.transfer(fileListener);

                    activeTransfers.remove(transfer);

                    selectedList.add(info.getPath());
                } catch (FileTransferException e) {
                    pendingFiles.remove(info.getPath());
                    activeTransfers.remove(transfer);
                    if (e.getErrorCode() != 404) {
                        listener.fileDone(info.getPath());
                    }
                }
            }
            // Check if the file/s need to be overwritten or not
            if (overwrite) {
                connection.sendToBTS(new CabinetSelectMessage(scenarioId, selectedList, btsId));
            } else {
                connection.sendToBTS(new CabinetSelectMessage(scenarioId, selectedList));
            }

            // Wait briefly for a reply to the cabinet select
            connection.receiveFromBTS(scenarioId, 3000L);

            connection.deleteScenario(scenarioId);
            listener.transfersStarted();
        } else {
            connection.deleteScenario(scenarioId);
            if (resultCode == 27 && attempts < maxAttempts) {
                logger.debug((new StringBuilder()).append(strings[9]).append(retryDelay).append(strings[15])
                        .append(attempts).toString());
                if (!interruptibleWait(retryDelay * 1000)) {
                    logger.error((new StringBuilder()).append(strings[14]).append(btsId).toString());
                }
                return sendAndReceive(receiveTimeout);
            } else {
                logger.error(strings[13]);
                listener.reportProgress(66);
                return Boolean.FALSE;
            }
        }

        return Boolean.TRUE;
    }

    private boolean interruptibleWait(int delay) {
        synchronized (this) {
            try {
                if (delay > 0) {
                    wait(delay);
                }
                return true;
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    private class FileTransferListener extends FileTransferAdapter {

        @Override
        public void onProgress(int percent) {
            listener.reportProgress(percent);
        }

        @Override
        public void onFileComplete(String fileLogicalName) {
            listener.fileDone(transferredFiles.remove(0));
        }

        @Override
        public void onFileStart(String fileLogicalName, long fileSize) {
            listener.fileStarted(pendingFiles.remove(0));
        }

        @Override
        public void onFileFailed(String fileLogicalName) {
            if (resultCode == 36) {
                listener.fileFailed(fileLogicalName, transferredFiles.remove(0));
            } else {
                listener.fileFailedWithResult(fileLogicalName, transferredFiles.remove(0), resultCode);
            }
        }
    }

    private static final String[] strings;

    // XOR-encoded string table
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 91;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
