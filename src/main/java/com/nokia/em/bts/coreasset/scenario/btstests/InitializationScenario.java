package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.OffRequest;
import com.nokia.em.bts.coreasset.message.OffResponse;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.ResultReport;
import com.nokia.em.bts.coreasset.message.EnableMessage;
import com.nokia.em.bts.coreasset.message.ScenarioAckStatusMessage;
import com.nokia.em.bts.coreasset.message.ScenarioInfoMessage;
import com.nokia.em.bts.coreasset.message.BtsTestResetMessage;
import com.nokia.em.bts.coreasset.message.StatusMessage;
import com.nokia.em.bts.coreasset.message.TargetRequest;
import com.nokia.em.bts.coreasset.message.TechLogRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.TestLevel;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.TestPhase;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileRequest;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcessor;
import com.nokia.em.bts.rp.master.snapshot.Savable;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.bts.rp.master.tool.XmlLoader;
import com.nokia.em.poseidon.services.snapshot.session.SnapshotSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to do initialization scenario
 */
public class InitializationScenario extends BtsTestBase implements Scenario ,Savable {

	/**
	 * this class is used to run the execute() method in the background
	 */
	public static class ExecuteTask extends BackgroundTask {

		private final InitializationScenario owner;

		/**
		 * Constructs an instance of this class.
		 *
		 * @param scenario Instance of test scenario that should be executed.
		 */
		public ExecuteTask(InitializationScenario scenario) {

			owner = scenario;
		}

		public Object doInBackground() {
			return owner.execute();
		}

	}

	private TestLevel testLevel;

	public long getScenarioId() {
		return btsScenarioId;
	}

	private long btsScenarioId = -1;
	private StateReporter reporter;

	private static final String STR_TEST_LEVEL;
	private static final String STR_TEST_LEVEL_ADD;
	private static final int TECH_LOG_TIME_OUT = 10000;
	private NodeType targetType = NodeType.BTS;
	private static final String[] STRINGS;

	static {
		STR_TEST_LEVEL = decode("");
		STR_TEST_LEVEL_ADD = decode("");
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		STRINGS = decoded;
	}

	/**
	 * Reverses the XOR encoding of the constant strings of this class.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 101;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructs an instance of this class.
	 *
	 * @param aConnection Instance of BtsConnection that is used for communicating with BTS.
	 * @param aController Instance of TestController that is used for controlling test scenarios.
	 * @param snapshotTestLevel How deeply initialization is done
	 * @param name Name of the scenario
	 */
	public InitializationScenario(BtsConnection aConnection, TestController aController, TestLevel snapshotTestLevel, String name) {

		super(aConnection, aController, name);

		reporter = StateReporter.getInstance();
		testLevel = snapshotTestLevel;
	}

	public InitializationScenario(BtsConnection aConnection, TestController aController, TestLevel snapshotTestLevel, String name, NodeType aNodeType) {

		super(aConnection, aController, name);

		reporter = StateReporter.getInstance();
		testLevel = snapshotTestLevel;
		targetType = aNodeType;
	}

	final Object execute() {

		if (CoreAssetHelper.isOfflineMode()) {
			log.debug(STRINGS[30]);
			loadConfigFromDocument();
			return true;
		}
		controller.startInitializing();
		reporter.setPhase(TestPhase.INITIALIZING_STARTED);

		// Check, if test was stopped.
		if (isPaused()) {
			reporter.setPhase(TestPhase.INITIALIZING_STOPPED);
			return false;
		}

		// Send OffRequest with configured test level.
		boolean result = sendTestLevelRequest(testLevel.getTestLevelString());
		if (!result) {
			reporter.setPhase(TestPhase.INITIALIZING_FAILED);
			return result;
		}

		// Check, if test was stopped.
		if (isPaused()) {
			reporter.setPhase(TestPhase.INITIALIZING_STOPPED);
			turnOff();
			return false;
		}

		// Send TargetRequest to the BTS and fetch the second scenario id from there.
		result = fetchScenarioId();
		if (!result) {
			reporter.setPhase(TestPhase.INITIALIZING_FAILED);
			turnOff();
			return result;
		}

		// Check, if test was stopped.
		if (isPaused()) {
			reporter.setPhase(TestPhase.INITIALIZING_STOPPED);
			turnOff();
			return false;
		}

		// Send technical logs parameter request with configured test level value.
		result = sendTestLevelValue(testLevel);
		if (!result) {
			reporter.setPhase(TestPhase.INITIALIZING_FAILED);
			turnOff();
			return result;
		}

		controller.finishInitializing();
		reporter.setPhase(TestPhase.INITIALIZING_COMPLETED);

		controller.startResetting();
		reporter.setPhase(TestPhase.RESETTING_STARTED);

		// Check, if test was stopped.
		if (isPaused()) {
			reporter.setPhase(TestPhase.RESETTING_STOPPED);
			runWithLimit(btsScenarioId, false);
			return false;
		}

		// Send BtsTestResetMessage and wait for the status reports of the BTS
		result = waitForReset();
		if (!result) {
			reporter.setPhase(TestPhase.RESETTING_FAILED);
			runWithLimit(btsScenarioId, false);
			return result;
		}

		// Check, if test was stopped.
		if (isPaused()) {
			reporter.setPhase(TestPhase.RESETTING_STOPPED);
			runWithLimit(btsScenarioId, false);
			return false;
		}

		result = sendActivation();
		if (!result) {
			reporter.setPhase(TestPhase.RESETTING_FAILED);
			runWithLimit(btsScenarioId, false);
		}
		return result;
	}

	/**
	 * Restores the results, the acknowledge, the test id, the phase and the number of finished executions
	 * from a previously saved snapshot document and passes them to the controller.
	 */
	private void loadConfigFromDocument() {
		String testId = "";
		URL url = CoreAssetHelper.getRuntimeUrl();
		if (url == null) {
			log.error(STRINGS[13]);
			return;
		}
		String nodePath = url.getFile() + CoreAssetHelper.FILE_SEPARATOR + STRINGS[19] + CoreAssetHelper.FILE_SEPARATOR + STRINGS[10] + STRINGS[17];
		Node loadedNode = XmlLoader.load(nodePath);
		if (loadedNode != null) {
			// check if any results where passed
			NodeList resultReports = loadedNode.getOwnerDocument().getElementsByTagName(STRINGS[9]);
			for (int j = 0; j < resultReports.getLength(); j++) {
				Node item = resultReports.item(j);
				try {
					ResultReport resReport = new ResultReport(0, item);
					controller.restoreResultReport(resReport.getDestinationUnit(), resReport.getResultData());
				} catch (Exception e) {
					log.warn(STRINGS[14]);
				}
			}

			NodeList ackStatusMsg = loadedNode.getOwnerDocument().getElementsByTagName(STRINGS[16]);
			if (ackStatusMsg.getLength() > 0) {
				Node item = ackStatusMsg.item(0);
				try {
					ScenarioAckStatusMessage scenAckMsg = new ScenarioAckStatusMessage(0, item);
					controller.restoreAcknowledge(scenAckMsg.getStatus());
				} catch (Exception e) {
					log.warn(STRINGS[15]);
				}
			}

			// check if there was a test already started
			NodeList nodeListTestId = loadedNode.getOwnerDocument().getElementsByTagName(STRINGS[18]);
			if (nodeListTestId.getLength() > 0) {
				Node item = nodeListTestId.item(0);
				testId = item.getTextContent();
			}
			// check if test was started previously
			TestPhase phase = TestPhase.NOT_STARTED;
			NodeList nodeStarted = loadedNode.getOwnerDocument().getElementsByTagName(STRINGS[12]);
			if (nodeStarted.getLength() > 0) {
				String phaseStr = nodeStarted.item(0).getTextContent();
				for (TestPhase element : TestPhase.values()) {
					if (element.toString().equalsIgnoreCase(phaseStr)) {
						phase = element;
					}
				}
			}
			int phaseFinishedExecutions = 0;
			NodeList nodeFinishedExecutions = loadedNode.getOwnerDocument().getElementsByTagName(STRINGS[11]);
			if (nodeFinishedExecutions.getLength() > 0) {
				Node item = nodeFinishedExecutions.item(0);
				phaseFinishedExecutions = new Integer(item.getTextContent());
			}

			controller.restoreState(testId, phase, phaseFinishedExecutions);
		}
	}

	/**
	 * Send OFF request Message to the BTS. Wait response from BTS.
	 *
	 * @return Whether test level request was successfully sent to the BTS.
	 */
	private boolean sendTestLevelRequest(String testLevelString) {
		// Create a scenarioId
		scenarioId = connection.createScenario();

		// Send the request to the BTS
		OffRequest offRequest = new OffRequest(scenarioId, testLevelString);
		connection.sendToBTS(offRequest);

		// Receive & check response from the BTS
		BtsMessage message = connection.receiveFromBTS(scenarioId, 60000L);

		if (message instanceof ErrorMessage) {
			log.debug(STRINGS[53]);
			controller.setInitializingError(68);
			return false;
		}

		if (!(message instanceof OffResponse)) {
			log.error(STRINGS[55]);
			controller.setInitializingError(28);
			return false;
		}

		// remember the test level and register this scenario
		reporter.setTestId(testLevelString);
		CoreAssetHelper.registerSavable(this);
		OffResponse offResponse = (OffResponse) message;
		if (offResponse.getResultCode() != 36) {
			log.error(STRINGS[56]);
			controller.setInitializingError(37);
			return false;
		}

		log.debug(STRINGS[54]);
		return true;
	}

	/**
	 * Send TargetRequest to BTS and fetch the scenario id reported by the BTS.
	 * @return Whether TargetRequest finished successfully.
	 */
	private boolean fetchScenarioId() {
		// create a id for the scenario
		scenarioId = connection.createScenario();

		TargetRequest targetRequest = new TargetRequest(scenarioId, scenarioName, targetType);
		connection.sendToBTS(targetRequest);

		// Receive & check response from the BTS
		BtsMessage message = connection.receiveFromBTS(scenarioId, 60000L);
		if (message instanceof ErrorMessage) {
			log.debug(STRINGS[23]);
			controller.setInitializingError(68);
			return false;
		}

		if (!(message instanceof ScenarioInfoMessage)) {
			log.error(STRINGS[22]);
			controller.setInitializingError(28);
			return false;
		}

		ScenarioInfoMessage infoMsg = (ScenarioInfoMessage) message;
		Map<Long, Long> pMap = infoMsg.getParameters();
		if (!pMap.containsKey(TECH_LOG_ID)) {
			log.error(STRINGS[21]);
			controller.setInitializingError(28);
			return false;
		}
		btsScenarioId = infoMsg.getParameters().get(TECH_LOG_ID);
		log.debug(STRINGS[20] + btsScenarioId + "");
		return true;
	}

	/**
	 * Send technical logs Message which contains the value of test level.
	 *
	 * @return Whether TechLogRequest finished successfully.
	 */
	private boolean sendTestLevelValue(TestLevel aTestLevel) {

		// Create a scenarioId
		scenarioId = connection.createScenario();

		TestLevel[] valueArray = TestLevel.values();
		int i = 0;
		// search value from array to find the match with Enum object
		while (!(aTestLevel.getTestLevel() == valueArray[i].getTestLevel())) {
			i++;
		}
		List<TechLogFileRequest> techLogList = new ArrayList<TechLogFileRequest>();
		TechLogFileRequest techLogFileReq = new TechLogFileRequest(TECH_LOG_ID, valueArray[i].getParamValue(), scenarioName);
		techLogList.add(techLogFileReq);

		String strResult = STRINGS[27];
		// send message to the BTS
		TechLogRequest techLogRequest = new TechLogRequest(scenarioId, scenarioName, strResult, techLogList);
		connection.sendToBTS(techLogRequest);

		// Receive & check response from the BTS
		BtsMessage message = connection.receiveFromBTS(scenarioId, 60000L);
		if (message instanceof ErrorMessage) {
			log.debug(STRINGS[26]);
			controller.setInitializingError(68);
			return false;
		}

		if (!(message instanceof ResultCodeMessage)) {
			log.error(STRINGS[29]);
			controller.setInitializingError(28);
			return false;
		}

		ResultCodeMessage resultCodeMsg = (ResultCodeMessage) message;
		int resultCode = resultCodeMsg.getResultCode();
		if (resultCode != 36) {
			log.error(STRINGS[25]);
			controller.setInitializingError(37);
			return false;
		}

		log.debug(STRINGS[28]);
		return true;
	}

	/**
	 * This method sends a BtsTestResetMessage and waits as long as the BTS reports status 52 and the test is not paused.
	 *
	 * @return Whether the BTS reported a status other than 52, or the test was paused, without an error.
	 */
	private boolean waitForReset() {
		// Create a scenarioId
		scenarioId = connection.createScenario();

		BtsTestResetMessage startMessage = new BtsTestResetMessage(scenarioId);
		connection.sendToBTS(startMessage);

		// Receive & check response from the BTS
		BtsMessage message = connection.receiveFromBTS(scenarioId, 480000L);
		if (message instanceof ErrorMessage) {
			log.error(STRINGS[6]);
			controller.setResettingError(68);
			return false;
		}

		if (!(message instanceof StatusMessage)) {
			log.error(STRINGS[8]);
			controller.setResettingError(28);
			return false;
		}
		StatusMessage statusMessage = (StatusMessage) message;
		int status = statusMessage.getStatus();
		while (status == 52 && !isPaused()) {
			message = connection.receiveFromBTS(scenarioId, 480000L);

			if (message instanceof StatusMessage) {
				statusMessage = (StatusMessage) message;
				status = statusMessage.getStatus();
			} else if (message instanceof ErrorMessage) {
				log.debug(STRINGS[7]);
				controller.setResettingError(68);
				return false;
			} else {
				log.error(STRINGS[5]);
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// an interrupt ends the wait
					return false;
				}
			}
		}
		log.debug(STRINGS[4]);
		return true;
	}

	/**
	 * Send an EnableMessage to BTS.
	 *
	 * @return Whether an EnableMessage was successfully sent to the BTS.
	 */
	private boolean sendActivation() {

		// Create a scenarioId
		scenarioId = connection.createScenario();

		// Send Activation Message.
		EnableMessage activationMsg = new EnableMessage(scenarioId, true);
		connection.sendToBTS(activationMsg);

		BtsMessage message = connection.receiveFromBTS(scenarioId, 60000L);

		if (!(message instanceof FaultMessage) && message != null) {
			if (message instanceof ErrorMessage) {
				log.error(STRINGS[2]);
				controller.setResettingError(68);
				return false;
			}
			log.error(STRINGS[1]);
			controller.setResettingError(28);
			return false;
		}

		if ((message != null) && !((FaultMessage) message).isSuccessful()) {

			FaultMessage fault = (FaultMessage) message;
			// Fatal error at activation
			controller.setResettingError(fault.getErrorCode());
			return false;
		}
		log.debug(STRINGS[0]);
		return true;
	}

	/**
	 * This method builds a snapshot String.
	 * @return Returns snapshot String.
	 */
	private String buildSnapshotReport() {
		// 1.TestId
		// Result Report 1 .. n
		// ScenarioAcknowledge message
		// Last executed phase and number of finished executions

		StringBuilder report = new StringBuilder(STRINGS[43]);

		// testId
		String testId = reporter.getTestId();
		report.append(STRINGS[39]).append(testId).append(STRINGS[36]);

		// result reports
		Iterator iterator = reporter.getResultReports().iterator();
		while (iterator.hasNext()) {
			ResultReport item = (ResultReport) iterator.next();
			report.append(STRINGS[34]);
			report.append(STRINGS[32]);
			report.append(item.getRequestName()).append(STRINGS[31]);
			report.append(STRINGS[35]);
			report.append(item.getDestinationUnit()).append(STRINGS[40]);
			report.append(STRINGS[51]);
			report.append(item.getResultData()).append(STRINGS[45]);
			report.append(STRINGS[44]);
		}
		// acknowledge
		ScenarioAckStatusMessage scenAckMsg = reporter.getAcknowledge();
		if (scenAckMsg != null) {
			report.append(STRINGS[41]);
			report.append(STRINGS[52]).append(scenAckMsg.getScenarioId()).append(STRINGS[46]);
			report.append(STRINGS[42]).append(scenAckMsg.getReportSequence()).append(STRINGS[49]);
			report.append(STRINGS[50]);
		}

		// phase
		TestPhase phase = reporter.getPhase();
		report.append(STRINGS[38]).append(phase.toString()).append(STRINGS[33]);

		// finished Executions
		int finishedExecutions = reporter.getFinishedExecutions();
		report.append(STRINGS[48]).append(finishedExecutions).append(STRINGS[47]);

		report.append(STRINGS[37]);
		return report.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start() {

		if (isStopped()) {
			/* Test scenario no longer 'alive', throw an exception. */
			throw new IllegalStateException(STRINGS[3]);
		}

		setStopped(true);

		/* Start the scenario in background thread. */
		ExecuteTask executionTask = new ExecuteTask(this);
		executionTask.start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean stop() {

		/* Pause the test execution. */
		setPaused(true);

		return true;
	}

	public void stopProcess(int failedPhase) {
		// nothing to do here
	}

	/**
	 * @see com.nokia.em.bts.rp.master.snapshot.Savable#getSavingTasks(com.nokia.em.poseidon.services.snapshot.session.SnapshotSession)
	 */
	public Collection getSavingTasks(SnapshotSession snapshotSession) {
		List<String> tasks = new ArrayList<String>();
		tasks.add(STRINGS[24]);
		return tasks;
	}

	/**
	 * @see com.nokia.em.bts.rp.master.snapshot.Savable#save(java.lang.String, com.nokia.em.poseidon.services.snapshot.session.SnapshotSession,
	 * com.nokia.em.bts.rp.master.snapshot.SnapshotProcessor)
	 */
	public void save(final String url, SnapshotSession snapshotSession, final SnapshotProcessor sp) {
		controller.prepareSnapshot();
		BackgroundTask task = new BackgroundTask() {

			/**
			 * @see com.nokia.em.bts.rp.master.tool.BackgroundTask#doInBackground()
			 */
			public Object doInBackground() {
				writeSnapshot(url, sp);
				return null;
			}
		};
		task.start();

	}

	/**
	 * This method generates a snapshot and writes it to a file.
	 * @param aUrl Url where the snapshot should be written
	 * @param aSnapshotProcessor Instance of SnapshotProcess used to store messages
	 */
	private void writeSnapshot(String aUrl, SnapshotProcessor aSnapshotProcessor) {
		try {
			aSnapshotProcessor.startTask(STRINGS[63], 7, TECH_LOG_TIME_OUT, isLocalisationRequired());
			// Creating directories using mkdir()
			File directory = new File(aUrl + CoreAssetHelper.FILE_SEPARATOR + STRINGS[66]);
			if (!directory.mkdir()) {
			    log.warn(STRINGS[61]);
			}
			File snapshotFile = new File(aUrl + CoreAssetHelper.FILE_SEPARATOR + STRINGS[65] + CoreAssetHelper.FILE_SEPARATOR + STRINGS[62]
							+ STRINGS[67]);
			OutputStreamWriter writer = null;
			boolean written = false;
			try {
				// write the payload to the file
				writer = new OutputStreamWriter(new FileOutputStream(snapshotFile, false));
				writer.write(buildSnapshotReport());
				written = true;
			} catch (Exception e) {
				aSnapshotProcessor.updateTask(STRINGS[57], 4, isLocalisationRequired());
				log.error(STRINGS[60], e);
			} finally {
				// close file
				if (writer != null) {
					writer.close();
					if (written) {
						aSnapshotProcessor.updateTask(STRINGS[69], 8, isLocalisationRequired());
					}
				}
			}
		} catch (Exception e) {
			aSnapshotProcessor.updateTask(STRINGS[58], 4, isLocalisationRequired());
			log.error(STRINGS[68], e);
		}
		aSnapshotProcessor.taskFinished(this);
	}

	/**
	 * @see com.nokia.em.bts.rp.master.snapshot.Savable#cancel(com.nokia.em.bts.rp.master.snapshot.SnapshotProcessor)
	 */
	public void cancel(SnapshotProcessor aSnapshotProcessor) {
		aSnapshotProcessor.taskCancelled(this);
	}

	/**
	 * @see com.nokia.em.bts.rp.master.snapshot.Savable#getSavingPriority()
	 */
	public int getSavingPriority() {
		return 2;
	}

	/**
	 * @return Returns true as this Scenario requires localization
	 */
	public boolean isLocalisationRequired() {
		return true;
	}

	public NodeType getTargetType() {
		return targetType;
	}

	public void setTargetType(NodeType targetType) {
		this.targetType = targetType;
	}
}
