package com.nokia.em.bts.coreasset.scenario.cabinettests;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ScenarioAckStatusMessage;
import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreatedMessage;
import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.ScenarioReportMessage;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsScenarioTask;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.bts.rp.master.tool.XmlLoader;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.io.File;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Cabinet test scenario executor.
 *
 */
class ScenarioRunner extends BackgroundTask {

	/** Scenario to run. */
	final CabinetScenario owner;

	/** Texts used by this runner, decoded when the class is loaded. */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	/**
	 * Wrap a Cabinet test scenario runnable.
	 * 
	 * @param owner module that provides scenario information
	 */
	ScenarioRunner(CabinetScenario owner) {
		this.owner = owner;
	}

	/**
	 * Run scenario and report status. Creates the scenario at the BTS, loads the cabinet list from the
	 * transferred file, and notifies ScenarioListener of test results sent by the BTS. 
	 * 
	 * @return true if scenario finished, false if error occurred
	 */
	protected Object doInBackground() {
		if (CoreAssetHelper.isOfflineMode()) {
			CabinetScenario.logger.debug(STRINGS[3]);
			owner.listener.onStatus(85);
			return true;
		}
		
		owner.scenarioId = owner.connection.createScenario();

		// Create scenario and send it to BTS
		BtsTestCreateMessage creator = new BtsTestCreateMessage(owner.scenarioId, owner.testName, owner.description, owner.nodeType);
		owner.connection.sendToBTS(creator);
		BtsMessage message = owner.connection.receiveFromBTS(owner.scenarioId);
		
		// Collect parameters from response message
		if (message instanceof ScenarioCreatedMessage) {
			ScenarioCreatedMessage created = (ScenarioCreatedMessage)message;
			if (created.getStatus() != 34) {
				owner.reportStatus(created.getStatus());
				return false;
			}
			long size = created.getSize();
			FileTransferInfo info = created.getFileInfo();
			List<CabinetRecord> cabinets = null;
			FileTransfer transfer = null;
			
			// Load file
			try {
				transfer= owner.connection.getFileTransferFactory().createFileTransfer();
				transfer.setInfo(info);
				File downloadedFile= transfer.transfer();
				String filename = downloadedFile.getAbsolutePath();
				Element document = XmlLoader.load(filename);
				cabinets = CabinetScenario.parseCabinets(document);
			} catch (FileTransferException e) {
				CabinetScenario.logger.error(STRINGS[2]);
				owner.listener.onStatus(81);
				return false;
			} catch (Exception e) {
				CabinetScenario.logger.error(STRINGS[0] + e.getMessage());
				owner.listener.onStatus(-1);
				return false;
			}
			
			// Stop requested while the file was loaded
			if (owner.stopRequested) {
				owner.listener.onStatus(62);
				return false;				
			}
	
			BtsScenarioTask task = new BtsScenarioTask(owner.testName, owner.scenarioId, true);
			owner.btsTests.register(task);

			// Report file size and cabinets
			owner.listener.onFiles(size, cabinets);

			// Send scenario file information
			CabinetSelectMessage selectMessage = new CabinetSelectMessage(owner.scenarioId, new String[]{info.getFileName()});
			owner.connection.sendToBTS(selectMessage);

			// Start test timeout timer
			if (owner.timeoutSeconds > 0) {
				TimerService.getInstance().schedule(new TimeoutTask(this), owner.timeoutSeconds * CabinetScenario.MILLIS_PER_SECOND, 1);
			}

			// Receive partial result records and final status code
			while (true) {
				message = owner.connection.receiveFromBTS(owner.scenarioId);
				if (message instanceof ScenarioReportMessage) {
					owner.dispatchResults((ScenarioReportMessage)message);
				} else if (message instanceof ScenarioAckStatusMessage) {
					int status = (((ScenarioAckStatusMessage)message).getStatus());
					owner.listener.onResult(status);
					owner.btsTests.unregister(owner.scenarioId);
					return true;
				} else if (message instanceof AssetTypeMessage) {
					int type = ((AssetTypeMessage)message).getAssetType();
					owner.listener.onAssetType(type);
				} else if (message == null) {
					owner.btsTests.unregister(owner.scenarioId);
					owner.listener.onResult(37);
					return true;
				}
			}
		}
			
		if (owner.stopRequested) {
			CabinetScenario.logger.error(STRINGS[1]);
			owner.listener.onStatus(62);
		} else {
			CabinetScenario.logger.error(STRINGS[4]);
			owner.listener.onStatus(28);
		}
		return false;
	}
	
	/**
	 * Run scenario cleanup procedure.
	 */
	@Override
	protected void done() {
		owner.connection.deleteScenario(owner.scenarioId);
		owner.stopRequested = false;
		owner.started = false;
	}

	/**
	 * Decode a text constant.
	 * 
	 * @param text encoded text
	 * @return decoded text
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 5) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 59;
					break;
				default:
					mask = 14;
					break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		return new String(chars).intern();
	}
}
