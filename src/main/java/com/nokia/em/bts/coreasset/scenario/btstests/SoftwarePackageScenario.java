/*
 * Builds the parameter text for a BTS software package scenario in one of several constructor
 * layouts, then reacts to the replies the BTS sends back. start sets running and starts a
 * SoftwarePackageWorker with this object, and replies pass through handleMessage, which routes
 * progress, ack, asset type and core asset messages to handlers that report through the
 * ScenarioBridge. running, finished and result are shared between that message path and callers of
 * stop and stopAndWait. lock and notifyFinished let a thread blocked in stopAndWait resume once
 * the scenario ends. initialize creates two timer actions: one makes the scenario send a stop
 * message, and the other is scheduled while stopAndWait waits.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.AssetFlags;
import com.nokia.em.bts.coreasset.message.BtsTestStopMessage;
import com.nokia.em.bts.coreasset.message.BtsTestAckMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetMessage;
import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.ScenarioAckStatusMessage;
import com.nokia.em.bts.coreasset.message.ScenarioProgressMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Scenario implementation for BtsTests that composes the scenario parameter descriptor
 * for the BTS and runs the scenario in a background task.
 */
public class SoftwarePackageScenario implements Scenario{

    /***************************************************************************************************************
     * Attributes
     ***************************************************************************************************************/
     
    /**
     * BTS connection
     * */
    BtsConnection       btsConnection;
    
    /**
     * Progress and Result notifier bridge to BtsTest
     * */
    ScenarioBridge      reporter;

    /**
     * Scenario registry
     * */
    BtsTestRegistry     scenarioRegistry;
    
    /**
     * Scenario ID
     * */
    int                 scenarioId;

    /**
     * Running state indicator
     * */
    boolean             running = false;
    
    /**
     * Back buffer for recording scenario parameters
     * */
    String              scenarioParams;
    
    /**
     * Label of the Scenario
     * */
    private String      label;

    /**
     * Index of the Scenario
     * */
    private int         index;    
    
    /**
     * Timeout for Scenario completion
     * */
    int                 timeout;
    
    /**
     * Package ID to be used in ScenarioCreateMessage
     * */
    String              tag;
    
    /**
     * Logger
     * */    
    Logger              logger;
    
    /**
     * Object to be used as synchronization lock of BTS scenario run.
     * */
    Object              lock;
    
    /**
     * Action scheduled with the scenario timeout; removed when progress completes
     * or an ack arrives.
     * */
    ActionListener      timeoutAction = null;
    
    /**
     * Result reported by the BTS, returned when stopping and waiting
     * */
    private boolean     result = false;

    /**
     * Scenario finished state
     * */
    boolean             finished = false;
    
    /**
     * Single progress report limit
     * */
    private static final int PERCENT_COMPLETE = 100;

    /**
     * Timeout Action to wake up waiting blocked stopped scenario
     * */
    private ActionListener  waitAction;

    /**
     * The operating mode of BTS test nodes
     * */
    BtsMessage.NodeType     mode = BtsMessage.NodeType.BTS;
    
    /**
     * Filled once by the static block below. The constructors, buildList, log calls and exception
     * messages all refer to entries by fixed index, so reordering the table changes every message
     * and every parameter string they produce.
     */
    private static final String[] STRINGS;

    static {
        // Obfuscated string table, decoded once at class load
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        // Has the same length as the encoded table, so each index maps one to one onto a decoded
        // entry.
        STRINGS = new String[encoded.length];
        for (int position = 0; position < encoded.length; position++) {
            STRINGS[position] = decode(encoded[position]);
        }
    }

    /**
     * Decodes one entry of the string table.
     * @param value encoded string
     * @return decoded, interned string
     * */
    private static String decode(final String value) {
        // Works on a copy of the characters and XORs each one with one of five masks chosen by its
        // position modulo 5, so the mask pattern repeats every five characters.
        char[] chars = value.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            // Positions 0, 5, 10 and so on use the first mask, positions 1, 6, 11 and so on use
            // the second, and the default branch covers positions 4, 9, 14 and so on.
            switch (position % 5) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        // Interned, so equal decoded entries share one String instance.
        return new String(chars).intern();
    }

	/***************************************************************************************************************
     * Construction
     ***************************************************************************************************************/
    /**
     * Constructor with package lists, progress and activation parameters.
     * 
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param minPercentageCompleted        Sets progress percentage limit
     * @param pollPeriod                    Sets period of progress percentage querying
     * @param packageIds                    Package IDs list
     * @param softwarePackageType           Package type list
     * @param ltePrimaryPackageId           Primary package ID list
     * @param units                         Unit list
     * @param softwareComponentName         Software component name list
     * @param activateAllPackages           Set to true, if all found packages should be activated  
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * */
    public SoftwarePackageScenario( final BtsConnection          connection,
                    final ScenarioBridge        reporter,
                    final int                   minPercentageCompleted,
                    final float                 pollPeriod,
                    final Vector                packageIds,
                    final Vector                softwarePackageType,
                    final Vector                ltePrimaryPackageId,
                    final Vector                units,
                    final Vector                softwareComponentName,
                    final boolean               activateAllPackages,
                    final String                label,
                    final int                   index,
                    final int                   timeout)
    {
		// The logger is bound to the runtime class, so an instance of a subclass logs under the
		// subclass name.
		logger = Logger.getLogger(getClass());
        
        //Initialize foundation
        initialize(connection, reporter, label, index, timeout, SoftwarePackageScenario.STRINGS[47]);
     
        //Compose scenario parameter
        StringBuffer  buffer = new StringBuffer();
        // The parameter text is fixed markup around each value, in this order: progress limit,
        // poll period, five lists (each with its own prefix and suffix pair), then the activation
        // flag.
        buffer.append(SoftwarePackageScenario.STRINGS[48].toCharArray());
        // An int is appended as its decimal text, so 80 becomes "80".
        buffer.append(minPercentageCompleted);
        buffer.append(SoftwarePackageScenario.STRINGS[40].toCharArray());
        buffer.append(SoftwarePackageScenario.STRINGS[42]);
        // A float is appended through its String.valueOf form, so 2 becomes "2.0" and 0.5 stays
        // "0.5".
        buffer.append(pollPeriod);
        buffer.append(SoftwarePackageScenario.STRINGS[53].toCharArray());
        // An empty Vector makes buildList return nothing, so that list's markup is left out
        // entirely. A null Vector throws NullPointerException here.
        buffer.append(this.buildList(packageIds, SoftwarePackageScenario.STRINGS[45], SoftwarePackageScenario.STRINGS[43]));
        buffer.append(this.buildList(softwarePackageType, SoftwarePackageScenario.STRINGS[46], SoftwarePackageScenario.STRINGS[41]));
        buffer.append(this.buildList(ltePrimaryPackageId, SoftwarePackageScenario.STRINGS[49], SoftwarePackageScenario.STRINGS[56]));
        buffer.append(this.buildList(units, SoftwarePackageScenario.STRINGS[52], SoftwarePackageScenario.STRINGS[55]));
        buffer.append(this.buildList(softwareComponentName, SoftwarePackageScenario.STRINGS[51], SoftwarePackageScenario.STRINGS[44]));
        buffer.append(SoftwarePackageScenario.STRINGS[54]);
        // A boolean is appended as the text true or false.
        buffer.append(activateAllPackages);
        buffer.append(SoftwarePackageScenario.STRINGS[50].toCharArray());
        // scenarioParams does not change after construction; the node-type overloads only replace
        // mode afterwards.
        this.scenarioParams = buffer.toString();
    }
    
    /**
     * Constructor with package lists, progress and activation parameters and node type.
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param minPercentageCompleted        Sets progress percentage limit
     * @param pollPeriod                    Sets period of progress percentage querying
     * @param packageIds                    Package IDs list
     * @param softwarePackageType           Package type list
     * @param ltePrimaryPackageId           Primary package ID list
     * @param units                         Unit list
     * @param softwareComponentName         Software component name list
     * @param activateAllPackages           Set to true, if all found packages should be activated  
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * @param nodeType the operating mode of BTS test nodes
     * */
    public SoftwarePackageScenario( final BtsConnection          connection,
                    final ScenarioBridge        reporter,
                    final int                   minPercentageCompleted,
                    final float                 pollPeriod,
                    final Vector                packageIds,
                    final Vector                softwarePackageType,
                    final Vector                ltePrimaryPackageId,
                    final Vector                units,
                    final Vector                softwareComponentName,
                    final boolean               activateAllPackages,
                    final String                label,
                    final int                   index,
                    final int                   timeout,
                    final BtsMessage.NodeType   nodeType)
    {
        // All initialization and parameter building is delegated first. mode defaults to
        // NodeType.BTS in its field initializer, and only these node-type overloads replace it.
        this(connection, reporter, minPercentageCompleted, pollPeriod, packageIds, softwarePackageType, ltePrimaryPackageId,
                units, softwareComponentName, activateAllPackages, label, index, timeout);
        
        this.mode = nodeType;
    }
    
    /**
     * Constructor with progress parameters and a package list.
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param minPercentageCompleted        Sets progress percentage limit
     * @param pollPeriod                    Sets period of progress percentage querying
     * @param packageIds                    Package IDs list
     * @param activateAllPackages           Set to true, if all found packages should be activated
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * @param packageId package ID of the created scenario
     * */
    public SoftwarePackageScenario( final BtsConnection          connection,
                    final ScenarioBridge        reporter,
                    final int                   minPercentageCompleted,
                    final float                 pollPeriod,
                    final Vector                packageIds,
                    final boolean               activateAllPackages,
                    final String                label,
                    final int                   index,
                    final int                   timeout,
                    final String                packageId)
    {
		logger = Logger.getLogger(getClass());
        
        //Initialize foundation
        initialize(connection, reporter, label, index, timeout, packageId);
     
        //Compose scenario parameter
        StringBuffer buffer = new StringBuffer();
        // Same layout as the five-list constructor, but with a single package list and with its
        // own table entries for every piece of markup.
        buffer.append(STRINGS[10]);
        buffer.append(minPercentageCompleted);
        buffer.append(STRINGS[8]);
        buffer.append(STRINGS[11]);
        buffer.append(pollPeriod);
        buffer.append(STRINGS[14]);
        buffer.append(buildList(packageIds, STRINGS[12], STRINGS[9]));
        buffer.append(STRINGS[7]);
        buffer.append(activateAllPackages);
        buffer.append(STRINGS[13]);
        this.scenarioParams = buffer.toString();
    }

    /**
     * Constructor with progress parameters, a package list and node type.
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param minPercentageCompleted        Sets progress percentage limit
     * @param pollPeriod                    Sets period of progress percentage querying
     * @param packageIds                    Package IDs list
     * @param activateAllPackages           Set to true, if all found packages should be activated
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * @param packageId package ID of the created scenario
     * @param nodeType the operating mode of BTS test nodes
     * */
    public SoftwarePackageScenario( final BtsConnection          connection,
                    final ScenarioBridge        reporter,
                    final int                   minPercentageCompleted,
                    final float                 pollPeriod,
                    final Vector                packageIds,
                    final boolean               activateAllPackages,
                    final String                label,
                    final int                   index,
                    final int                   timeout,
                    final String                packageId,
                    final BtsMessage.NodeType   nodeType)
    {
        this(connection, reporter, minPercentageCompleted, pollPeriod, packageIds, activateAllPackages, label, index, timeout,
                packageId);
        
        this.mode = nodeType;
    }

    /**
     * Constructor with a progress limit, a package list and an activation flag.
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param minPercentageCompleted        Sets progress percentage limit
     * @param packageIds                    Package IDs list
     * @param activateAllPackages           Set to true, if all found packages should be activated
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * @param packageId package ID of the created scenario
     * */
    public SoftwarePackageScenario( final BtsConnection          connection,
                    final ScenarioBridge        reporter,
                    final int                   minPercentageCompleted,
                    final Vector                packageIds,
                    final boolean               activateAllPackages,
                    final String                label,
                    final int                   index,
                    final int                   timeout,
                    final String                packageId)
    {
		logger = Logger.getLogger(getClass());
        
        //Initialize foundation
        initialize(connection, reporter, label, index, timeout, packageId);
     
        //Compose scenario parameter
        StringBuffer buffer = new StringBuffer();
        // This layout has no poll period: progress limit, package list, then activation flag.
        buffer.append(STRINGS[26]);
        buffer.append(minPercentageCompleted);
        buffer.append(STRINGS[21]);
        buffer.append(buildList(packageIds, STRINGS[23], STRINGS[24]));
        buffer.append(STRINGS[25]);
        buffer.append(activateAllPackages);
        buffer.append(STRINGS[22]);
        this.scenarioParams = buffer.toString();
    }

    /**
     * Constructor with a progress limit, a package list, an activation flag and node type.
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param minPercentageCompleted        Sets progress percentage limit
     * @param packageIds                    Package IDs list
     * @param activateAllPackages           Set to true, if all found packages should be activated
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * @param packageId package ID of the created scenario
     * @param nodeType the operating mode of BTS test nodes
     * */
    public SoftwarePackageScenario( final BtsConnection          connection,
                    final ScenarioBridge        reporter,
                    final int                   minPercentageCompleted,
                    final Vector                packageIds,
                    final boolean               activateAllPackages,
                    final String                label,
                    final int                   index,
                    final int                   timeout,
                    final String                packageId,
                    final BtsMessage.NodeType   nodeType)
    {
        this(connection, reporter, minPercentageCompleted, packageIds, activateAllPackages, label, index, timeout,
                packageId);
        
        this.mode = nodeType;
    }

    /**
     * Constructor with a numeric parameter and a package list.
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param allPackagesAreUnused          numeric scenario parameter
     * @param packageIds                    Package IDs list
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * @param packageId package ID of the created scenario
     * */
    public SoftwarePackageScenario( final BtsConnection          connection,
                    final ScenarioBridge        reporter, final int allPackagesAreUnused, final Vector  packageIds,
                    final String                label,
                    final int                   index,
                    final int                   timeout,
                    final String                packageId)
    {
		logger = Logger.getLogger(getClass());
        
        //Initialize foundation
        initialize(connection, reporter, label, index, timeout, packageId);
     
        //Compose scenario parameter
        StringBuffer buffer = new StringBuffer();
        // Only the numeric value and the package list are written. The text ends with the markup
        // that buildList produces, or right after the number if the list is empty.
        buffer.append(SoftwarePackageScenario.STRINGS[29].toCharArray());
        buffer.append(allPackagesAreUnused);
        buffer.append(SoftwarePackageScenario.STRINGS[30].toCharArray());
        buffer.append(buildList(packageIds, STRINGS[27], STRINGS[28]));
        this.scenarioParams = buffer.toString();
    }

    /**
     * Constructor with a numeric parameter, a package list and node type.
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param allPackagesAreUnused          numeric scenario parameter
     * @param packageIds                    Package IDs list
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * @param packageId package ID of the created scenario
     * @param nodeType the operating mode of BTS test nodes
     * */
    public SoftwarePackageScenario( final BtsConnection          connection,
                    final ScenarioBridge        reporter, final int allPackagesAreUnused, final Vector  packageIds,
                    final String                label,
                    final int                   index,
                    final int                   timeout,
                    final String                packageId,
                    final BtsMessage.NodeType   nodeType)
    {
        // Delegates to the constructor above and then replaces the default mode.
        this(connection, reporter, allPackagesAreUnused, packageIds, label, index, timeout, packageId);
        this.mode = nodeType;
    }

    /**
     * Constructor with a package list and a numeric parameter; the timeout is also
     * written into the scenario parameters.
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param packageIds                    Package IDs list
     * @param allPackagesAreUnused          numeric scenario parameter
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * @param packageId package ID of the created scenario
     * */
    public SoftwarePackageScenario( final BtsConnection          connection,
                    final ScenarioBridge        reporter, final Vector  packageIds, final int allPackagesAreUnused,
                    final String                label,
                    final int                   index,
                    final int                   timeout,
                    final String                packageId)
    {
		logger = Logger.getLogger(getClass());
        
        //Initialize foundation
        initialize(connection, reporter, label, index, timeout, packageId);
     
        //Compose scenario parameter
        StringBuffer buffer = new StringBuffer();
        buffer.append(STRINGS[18]);
        buffer.append(allPackagesAreUnused);
        buffer.append(STRINGS[20]);
        buffer.append(buildList(packageIds, STRINGS[17], STRINGS[16]));
        buffer.append(STRINGS[15]);
        // The timeout is used twice: initialize stores it in the timeout field, and it is also
        // written here into the parameter text, so 600 becomes "600".
        buffer.append(timeout);
        buffer.append(STRINGS[19]);
        this.scenarioParams = buffer.toString();
    }
    
    /**
     * Constructor with a list, a numeric parameter and node type.
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param componentNames                list of names
     * @param allComponentsAreUnused        numeric scenario parameter
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * @param packageId package ID of the created scenario
     * @param nodeType the operating mode of BTS test nodes
     * */
    public SoftwarePackageScenario( final BtsConnection          connection,
                    final ScenarioBridge        reporter, final Vector  componentNames, final int allComponentsAreUnused,
                    final String                label,
                    final int                   index,
                    final int                   timeout,
                    final String                packageId,
                    final BtsMessage.NodeType   nodeType)
    {
        // componentNames is passed as the package list of the constructor above. Its elements are
        // therefore wrapped in the same package-list markup, and the timeout is still written into
        // the parameters.
        this(connection, reporter, componentNames, allComponentsAreUnused, label, index, timeout, packageId);        
        this.mode = nodeType;                
    }
    
    /**
     * Initialize foundation of constructors
     * @param connection    BTS connection
     * @param reporter      Progress and result reporter
     * @param label label of the scenario
     * @param index index of the scenario
     * @param timeout timeout value of BTS scenario execution
     * @param packageId package ID of the created scenario
     * */
    private void initialize(final BtsConnection          connection,
			final ScenarioBridge        reporter,
			final String                label,
			final int                   index, final int                   timeout, final String     packageId) {
		
		// Every constructor that builds parameters calls this first. The node-type overloads reach
		// it through this().
		this.btsConnection = connection;
        this.reporter = reporter;
        this.label = label;
        this.index = index;
        this.timeout = timeout;
        
        //Obtain reference to scenario status registry
        scenarioRegistry = BtsTestRegistry.getInstance();

        //Set input package ID
        tag = packageId;
        
        //Create objects
        lock = new Object();
        // Both timer actions hold a reference to this scenario and are created once per instance.
        // The cancel calls in handleProgress and handleAck therefore name the same ActionListener
        // object each time.
        waitAction = new StopWaitAction(this);
        
        timeoutAction = new ScenarioTimeoutAction(this);
    }

    /**
     * Concatenates list elements into one string to use as scenario params.
     * @param list      input list
     * @param prefix    opening tag for wrapping content
     * @param suffix    closing tag for wrapping content
     * @return String containing scenario params
     * */
    private String buildList(final Vector list, final String prefix, final String suffix) 
    {
        // Returns an empty string for an empty list, so callers can append the result without
        // checking. A null list throws NullPointerException at isEmpty.
        StringBuffer buffer = new StringBuffer();

        if(!list.isEmpty())
        {
            // The first element is cast to String, so any other type throws ClassCastException. If
            // it matches a fixed table entry, ignoring case, every later element is ignored, and
            // the output is a fixed entry placed between two copies of prefix.
            if(((String) list.firstElement()).equalsIgnoreCase(SoftwarePackageScenario.STRINGS[38]))
            {
                buffer.append(prefix);
                buffer.append(SoftwarePackageScenario.STRINGS[37]);
                buffer.append(prefix);
                buffer.append("".toCharArray());
            }
            else
            {
                buffer.append(prefix);
                buffer.append("".toCharArray());
                
                // Otherwise the output is prefix, then for each element: suffix, element, a fixed
                // separator, suffix. The run is closed by another fixed entry and prefix. For [a,
                // b] that is prefix, suffix a sep suffix, suffix b sep suffix, closing entry,
                // prefix.
                for(Enumeration e = list.elements(); e.hasMoreElements();)
                {
                    buffer.append("".toCharArray());
                    buffer.append(suffix);
                    // Appended through StringBuffer.append(Object), so elements after the first
                    // need not be Strings, and a null element becomes the text "null".
                    buffer.append(e.nextElement());
                    buffer.append(SoftwarePackageScenario.STRINGS[36].toCharArray());
                    buffer.append(suffix);
                    buffer.append("".toCharArray());
                }
                buffer.append(SoftwarePackageScenario.STRINGS[35]);
                buffer.append(prefix);
                buffer.append("".toCharArray());
            }
        }
        
        return buffer.toString();
    }

    /***********************************************************************************************
     * Interface Implementation
     ***********************************************************************************************/
    /**
     * Starts the scenario in a background task.
     * @throws IllegalStateException if the scenario is already running
     * */
    @Override
    public void start() {
        // Rejects a second start while running. stop, stopAndWait, notifyFinished and
        // handleCoreAsset all clear running, after which start may be called again.
        if(this.running) {
        	throw new IllegalStateException(STRINGS[34]);
		}
        
        // Set before the worker starts, so handleAck and handleCoreAsset, which both test running,
        // see the scenario as active.
        this.running = true;

        //call step by step the background task
        new SoftwarePackageWorker( this ).start();
    }
    
    /**
     * Handles incoming messages
     * @param message to be handled
     * */
    void handleMessage(BtsMessage message)
	{
		// A null message is treated as the end of input: it is logged, and notifyFinished releases
		// any waiter without reporting a result.
		if(message == null) {
			logger.error(STRINGS[33]);
			this.notifyFinished();
		} else if (message instanceof ScenarioProgressMessage) {
            handleProgress(message);
		} else if(message instanceof ScenarioAckStatusMessage) {
            handleAck(message);
		} else if(message instanceof AssetTypeMessage) {
            // The type tests run in order and the first match wins, so a message that is an
            // instance of both AssetTypeMessage and CoreAssetMessage goes to handleAssetType.
            handleAssetType(message);
		} else if(message instanceof CoreAssetMessage) {
            handleCoreAsset(message);
		} else {
		    // An unknown message type is logged with its class and reported as status 28. The
		    // scenario is not finished, and no waiter is woken.
		    this.logger.error(STRINGS[31] + message.getClass() + STRINGS[32]);
		    this.reporter.reportStatus(28);
		}
	}
    
    /**
     * Handles progress notifications
     * @param message to be handled
     * */
    private void handleProgress(BtsMessage message)
	{
	    // Progress below 100 is forwarded as is; for example, 45 reaches reportProgress(45).
	    // Exactly 100 is forwarded and also cancels the timeout action. Values above 100 are
	    // neither reported nor cancel the timer.
	    ScenarioProgressMessage msg = (ScenarioProgressMessage)message;
        if(msg.getProgress() < PERCENT_COMPLETE) {
            this.reporter.reportProgress(msg.getProgress());
		} else if (msg.getProgress() == PERCENT_COMPLETE) {
                this.reporter.reportProgress(msg.getProgress());
                //Deactivate running scenario timer
                TimerService.getInstance().cancel(this.timeoutAction);
            }
        }

    /**
     * Handles ack message
     * @param message to be handled
     * */
    private void handleAck(BtsMessage message)
	{
        //Deactivate running scenario timer
        TimerService.getInstance().cancel(this.timeoutAction);
        
        // The timer is cancelled and the id unregistered before the status is reported.
        this.scenarioRegistry.unregister(this.scenarioId);

        ScenarioAckStatusMessage msg = (ScenarioAckStatusMessage)message;
        // reportResult receives the BTS status code unchanged.
        this.reporter.reportResult(msg.getStatus());
        // While running, the ack is answered with a BtsTestAckMessage that carries id, label,
        // index and mode, and the scenario continues. Once stop or stopAndWait has cleared
        // running, the ack instead ends the scenario and wakes any stopAndWait caller.
        if(this.running) { //Scenario still has to run, thus send ack 
            BtsMessage ack = new BtsTestAckMessage(this.scenarioId, this.label, this.index, mode);
            this.btsConnection.sendToBTS(ack);
        } else {
            this.notifyFinished();
        }
    }
    
    /**
     * Handles CoreAssetMessage messages
     * @param message to be handled
     * */
    private void handleCoreAsset(BtsMessage message)
	{
        // A core asset reply that arrives after the scenario was stopped throws
        // IllegalStateException back through handleMessage and does not finish the scenario.
        if(!this.running) {
        	throw new IllegalStateException(STRINGS[1]);
		}

        CoreAssetMessage msg = (CoreAssetMessage)message;
        
        // The scenario is deleted on the connection before any file transfer or status report.
        this.btsConnection.deleteScenario(this.scenarioId);
        
        // Asset type 34 carries a file. If the transfer info is missing, or its file name or label
        // matches a fixed entry, session info from ScenarioFactory is used instead, with the
        // scenario label as the file name. Otherwise the given info is used, and a
        // CabinetSelectMessage naming that file is sent after the transfer.
        if(msg.getAssetType() == 34) {
			File consoleFile = null;
			try {
				FileTransferInfo fti = msg.getTransferInfo();
				// The null check comes first, so getFileName and getLabel never run on a null
				// info. Any other exception, such as one from a null file name, is caught below.
				if(fti == null || fti.getFileName().equals(STRINGS[2]) || fti.getLabel().equals(STRINGS[0])) {
					fti = ScenarioFactory.getSessionInfo();
					fti.setFileName(this.label);
					FileTransfer ft = this.btsConnection.getFileTransferFactory().createFileTransfer();
					ft.setInfo(fti);
					consoleFile = ft.transfer();
				} else {
					FileTransfer ft = this.btsConnection.getFileTransferFactory().createFileTransfer();
					ft.setInfo(fti);
					consoleFile = ft.transfer();
					this.btsConnection.sendToBTS(new CabinetSelectMessage(this.scenarioId, new String[]{fti.getFileName()}));
				}
			} catch (Exception err) {
				// Exceptions are only logged; consoleFile stays null and the failure branch
				// handles it.
				this.logger.error(STRINGS[3], err);
			}
				
			// With a file, reportFile is called and execution falls through to clear running and
			// finish. Without one, status 7 is reported and the early return skips the assignment
			// below, but notifyFinished clears running anyway.
			if(consoleFile != null) {
				this.reporter.reportFile(consoleFile);
			} else {
				this.logger.error(STRINGS[4]);
				this.reporter.reportStatus(7);
				this.notifyFinished();
				return;
			}
		} else {
		    // Other asset types map to a status: 41 to 5, 42 to 8, and anything else to -1.
		    switch(msg.getAssetType()) {
		    case 41:
		        this.reporter.reportStatus(5);
		        break;
		    case 42:
		        this.reporter.reportStatus(8);
		        break;
		    default:
		        this.reporter.reportStatus(-1);
		    }
		}
		// Every path that gets past the running check ends in notifyFinished, which also
		// interrupts the scenario on the connection.
		this.running = false;
        this.notifyFinished();
    }
    
    /**
     * Handles AssetType messages
     * @param message to be handled
     * */
    private void handleAssetType(BtsMessage message)
	{
		// Maps the asset type to a result code and records whether it counts as success. Only 34
		// sets result to true, and that is the value stopAndWait later returns. For example, 39
		// reports 2 and leaves result false. This handler never finishes the scenario or wakes a
		// waiter.
		AssetTypeMessage msg = (AssetTypeMessage) message;

		int assetType = msg.getAssetType();
		if (assetType == 34) {
			this.reporter.reportResult(1);        	  
			this.result = true;
		} else if (assetType == 39) {
			this.reporter.reportResult(2);
			this.result = false;
		} else if(assetType == 40) { 
			this.reporter.reportResult(3);
			this.result = false;
		} else {
			this.reporter.reportResult(-1);
			this.result = false;
		}
    }

    /**
	 * Sends a scenario message with the current node type to the BTS
	 * */
    final void sendStartMessage() {
        // The message sent is a BtsTestStopMessage built from the current scenarioId and mode.
        // ScenarioTimeoutAction calls this method when its timer fires; being package-private and
        // final, it is reachable only from this package.
        BtsTestStopMessage flags = new BtsTestStopMessage(this.scenarioId, this.mode);
        this.btsConnection.sendToBTS(flags);
    }

    /**
     * Notify the BTS scenario stopped
     * */
    final void notifyFinished() {
        // running and finished change under lock. A stopAndWait caller that reads finished under
        // the same lock either sees true and skips waiting, or is already waiting and receives the
        // notify.
        synchronized (lock) {
            this.running = false;
            this.finished = true;
			// notify wakes a single thread waiting on lock.
			lock.notify();
		}
        // Logging and interruptScenario run after the lock has been released.
        logger.debug(STRINGS[39]);
        //unlock BTS read queue
        btsConnection.interruptScenario( scenarioId );
    }
    
    /**
     * Send scenario.flags message to BTS for raising flag to stop scenario
     * @return always true
     * */
    @Override
    public boolean stop() {
    	// With running cleared, a later ack is no longer answered but ends the scenario through
    	// notifyFinished, and a later core asset reply throws.
    	this.running = false;
    	// Without a connection nothing is sent, yet running is already false and true is still
    	// returned.
    	if(this.btsConnection != null) { 
            // AssetFlags carries scenarioId, the tag chosen at construction, and mode.
            AssetFlags flags = new AssetFlags(this.scenarioId, this.tag, this.mode);
            this.btsConnection.sendToBTS(flags);
    	}
        return true;
    }
    
    /**
     * Send scenario.flags message to BTS and wait until BTS Scenario stops
     * @param stopTimeout the scenario timeout value
     * @return the result reported by the BTS
     * */
    public boolean stopAndWait(final long stopTimeout) {
        // Starts the same way as stop: it clears running and sends AssetFlags, then blocks on lock
        // if the scenario has not finished yet.
        this.running = false;
        if(this.btsConnection != null) { 
            AssetFlags flags = new AssetFlags(this.scenarioId, this.tag, this.mode);
            this.btsConnection.sendToBTS(flags);

            synchronized (this.lock) {
                try {
                    // finished is read under lock, so a notifyFinished that ran earlier is not
                    // missed. There is no loop, so a single wake-up ends the wait.
                    if(!this.finished) {
                        logger.debug(STRINGS[6]);
                        // waitAction is scheduled with stopTimeout and a count of 1 just before
                        // the thread waits.
                        TimerService.getInstance().schedule(this.waitAction, stopTimeout, 1);
                        this.lock.wait();
                    }
                } catch (InterruptedException err) {
                    // An interrupted wait is only logged. The method still interrupts the scenario
                    // and returns the current result.
                    this.logger.error(err);
                }
            }
            logger.debug(STRINGS[5]);
            //unlock BTS read queue
            this.btsConnection.interruptScenario(this.scenarioId);
	    }
    
        // Only handleAssetType changes result. If no asset type reply has arrived, or there is no
        // connection, it is still the initial false.
        return this.result;
    }    
    
    /**
     * Get the operating mode of BTS test nodes
     * @return mode the operating mode of BTS test nodes
     * */
    public BtsMessage.NodeType getMode() 
    {
    	return this.mode;
    }

    /**
	 * Set the operating mode of BTS test nodes
	 * @param mode the operating mode of BTS test nodes
	 * */
    public void setMode(BtsMessage.NodeType mode)
	{
		// Affects only messages built after the change: acks, the timeout stop message and the
		// stop flags.
		this.mode = mode;
	}
}
