/*
 * Runs one software file transfer to a base station over a BtsConnection and reports each outcome
 * to a FileTransferService listener. start() hands the scenario to a TransferStarter.
 * transferFile() opens a scenario, prepares a FileTransferServer, sends the start message, relays
 * progress, and ends on the final status. stop() picks an action from the shared flags started,
 * transferStarted, completed and aborted. checkScenario() and waitForScenario() each open a
 * short-lived scenario, send a ScenarioCreateMessage, read one reply and delete the scenario
 * again.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.AssetStatusMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetEntryMessage;
import com.nokia.em.bts.coreasset.message.FileTransferStartMessage;
import com.nokia.em.bts.coreasset.message.FloatParamMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreateMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import java.io.File;

import org.apache.log4j.Logger;

public class SoftwareFileTransferScenario implements Scenario {

	private FileTransferService listener;
	private TransferCallback callback;
	private BtsConnection connection;
	private int scenarioId;
	private boolean started = false;
	private File file;
	private boolean reuse;
	private boolean completed;
	private boolean transferStarted = false;
	/**
	 * stop() sets this flag and transferFile() reads it, possibly on another thread; volatile
	 * makes the write visible to the reader.
	 */
	private volatile boolean aborted = false;
	private Logger logger = Logger.getLogger(getClass());
	private FileTransferServer transfer;
	private NodeType mode = NodeType.BTS;
	/**
	 * Static, so one value is shared by every instance; the check methods copy it into fallThrough
	 * on entry, which changes how their branches fall through.
	 */
	public static boolean retryMode;
	/**
	 * Log texts indexed 0 to 22, filled once by the static initializer at the end of the class.
	 */
	private static final String[] strings;

	public SoftwareFileTransferScenario(BtsConnection aConnection, FileTransferService aListener, File aFile, boolean aReuse) {
		this(aConnection, aListener, new DefaultTransferCallback(), aFile, aReuse);
	}
	
	/**
	 * The mode is assigned after delegation, so it replaces the BTS default set by the field
	 * initializer.
	 */
	public SoftwareFileTransferScenario(BtsConnection aConnection, FileTransferService aListener, File aFile, boolean aReuse, NodeType aMode) {
		this(aConnection, aListener, new DefaultTransferCallback(), aFile, aReuse);
		this.mode = aMode;
	}
	
	public SoftwareFileTransferScenario(BtsConnection aConnection, FileTransferService aListener, TransferCallback aCallback, File aFile, boolean aReuse) {
		connection = aConnection;
		listener = aListener;
		callback = aCallback;
		file = aFile;
		reuse = aReuse;
		completed = false;
		
		// Each construction while retryMode is true flips the shared retryState, so two such
		// constructions leave it where it started.
		if (!retryMode) {
			return;
		}
		CoreAssetHelper.retryState = (!CoreAssetHelper.retryState);
	}
	
	public SoftwareFileTransferScenario(BtsConnection aConnection, FileTransferService aListener, TransferCallback aCallback, File aFile, boolean aReuse, NodeType aMode) {
		this(aConnection, aListener, aCallback, aFile, aReuse);
		this.mode = aMode;
	}

	/** {@inheritDoc} */
	@Override
	public boolean stop() {
		logger.debug(strings[20]);

		// The checks run in a fixed order: offline, not yet started, start message not yet sent,
		// then after the start message; every branch returns true.
		if (CoreAssetHelper.isOfflineMode()) {// if the system is offline
			if (listener != null) {
				listener.transferCancelled();
			}

			logger.debug(strings[21]);
			return true;
		}

		if (!started) {// if the scenario is not started
			logger.debug(strings[18]);
			new ScenarioRunner(this).start();
			return true;
		}

		// transferFile() sets transferStarted just before sending the start message, so this
		// branch covers the setup phase; the aborted flag makes transferFile() delete its scenario
		// and stop the server when it reaches its abort check.
		if (!transferStarted) {
			aborted = true;
			if (transfer != null) {
				transfer.stop();
			}

			if (listener != null) {
				listener.transferCancelled();
			}

			logger.debug(strings[19]);
			return true;
		}

		if (!completed) {
			logger.warn(strings[17]);
		}

		new TransferResumer(this).start();
		return true;
	}

	public Object checkScenario() {
		boolean fallThrough = retryMode;
		
		// This local shadows the scenarioId field, so the transfer's own scenario id is left
		// untouched.
		int scenarioId = this.connection.createScenario();
		ScenarioCreateMessage scm = new ScenarioCreateMessage(scenarioId, mode);
		this.connection.sendToBTS(scm);
		BtsMessage response = this.connection.receiveFromBTS(scenarioId);
		this.connection.deleteScenario(scenarioId);

		// Only a successful FaultMessage yields true; a failed one reports code 302, and any other
		// reply, null included, reports 28.
		if (response instanceof FaultMessage) {
			FaultMessage fm = (FaultMessage)response;
			if (fm.isSuccessful()) {
				logger.debug(strings[2]);
				listener.transferCancelled();

				return Boolean.valueOf(true);
			}
			logger.debug(strings[1]);
			listener.cancelFailed(302);

			return Boolean.valueOf(false);
		}

		logger.debug(strings[0]);
		listener.cancelFailed(28);

		if (!CoreAssetHelper.retryState) {
			return Boolean.valueOf(false);
		}
		// Only reached while retryState is set; retryMode becomes the opposite of its value on
		// entry, and false is returned either way.
		retryMode = !fallThrough;

		return Boolean.valueOf(false);
    }

	public Object waitForScenario() {
		boolean fallThrough = retryMode;

		int scenarioId = this.connection.createScenario();
		ScenarioCreateMessage scm = new ScenarioCreateMessage(scenarioId, mode);
		this.connection.sendToBTS(scm);
		BtsMessage response = this.connection.receiveFromBTS(scenarioId, 60000L);
		this.connection.deleteScenario(scenarioId);

		if (response instanceof FaultMessage) {
			FaultMessage fm = (FaultMessage)response;
			// Without retry mode, a failed fault reports its own error code and returns, while a
			// successful one sets aborted and returns; with retry mode, a failed fault also sets
			// aborted and reaches the ErrorMessage check. Every path returns true.
			if (!fm.isSuccessful()) {
				this.listener.cancelFailed(fm.getErrorCode());

				if (!fallThrough) {
					return Boolean.valueOf(true);
				}
			}

			aborted = true;
			if (!fallThrough) {
				return Boolean.valueOf(true);
			}
		}

		if (response instanceof ErrorMessage) {
			this.listener.cancelFailed(68);
		}

		return Boolean.valueOf(true);
    }

	/** {@inheritDoc} */
	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException(strings[22]);
		}
		// The flag is set before the starter thread runs, so a stop() arriving early no longer
		// takes the not-started branch.
		started = true;
		completed = false;
		new TransferStarter(this).start();
	}

	public Object transferFile() {
		boolean fallThrough = retryMode;
		
		String sourceIp = this.connection.getLocalIPAddress();
		
		// No scenario exists yet, so error 85 is reported without any cleanup.
		if (CoreAssetHelper.isOfflineMode()) {
			logger.debug(strings[16]);
			this.listener.transferError(85);
			return Boolean.valueOf(true);
		}

		this.scenarioId = this.connection.createScenario();

		this.transfer = this.connection.getFileTransferFactory().createFileTransfer();
		// The server gets only the parent directory; the file name travels separately in the
		// FileTransferInfo.
		this.transfer.prepare(this.listener, this.file.getParent());

		FileTransferInfo info = new FileTransferInfo(this.file.getName(), sourceIp, this.transfer.getUser(), this.transfer.getPassword()
		.toCharArray());

		try	{
			int port = this.transfer.getPort();

			// a port other than 21 is appended to the address
			if (port != 21) {
				info.setHost(info.getHost() + "" + port);
			}

		} catch(Exception ex) {
			// A failing port lookup deletes the scenario just created, reports 300 and returns
			// false.
			this.connection.deleteScenario(this.scenarioId);
			this.listener.transferError(300);

			return Boolean.valueOf(false);
		}

		if (this.aborted) {
			logger.debug(strings[4]);
			try {
				// The pause comes before the scenario is deleted and the server stopped; an
				// interrupt only logs and then continues the cleanup.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				logger.debug(strings[3]);
			}
			this.connection.deleteScenario(this.scenarioId);
			this.transfer.stop();

			return Boolean.valueOf(true);
		}

		FileTransferStartMessage ftm = new FileTransferStartMessage(this.scenarioId, this.reuse, info, mode);
		// From here on, stop() takes its TransferResumer branch instead of aborting.
		this.transferStarted = true;

		this.connection.sendToBTS(ftm);
		BtsMessage response = this.connection.receiveFromBTS(this.scenarioId);

		// Without retry mode: a rejecting fault reports its code through transferRejected, another
		// reply reports 28, and a null reply reports 110; each returns true. In retry mode, a
		// rejecting fault also falls through to the error-28 report.
		if (!(response instanceof FaultMessage) || !((FaultMessage)response).isSuccessful()) {
			if (response instanceof FaultMessage) {
				FaultMessage fm = (FaultMessage)response;
				this.transfer.stop();
				logger.debug((new StringBuilder()).append(strings[12]).append(fm.getReason()).toString());
				this.listener.transferRejected(fm.getErrorCode());

				if (!fallThrough) {
					this.connection.deleteScenario(this.scenarioId);
					return Boolean.valueOf(true);
				}
			}

			this.transfer.stop();

			if (response != null) {
				this.listener.transferError(28);
				this.logger.error((new StringBuilder()).append(strings[7]).append(response.getClass())
				.append(strings[9]).toString());

				if (!fallThrough) {
					this.connection.deleteScenario(this.scenarioId);
					return Boolean.valueOf(true);
				}
			}

			this.listener.transferError(110);
			this.logger.error(strings[10]);

			this.connection.deleteScenario(this.scenarioId);
			return Boolean.valueOf(true);
		}

		this.completed = true;
		this.listener.transferStarted();

		// progress messages are reported until another message arrives
		while (true) {
			response = this.connection.receiveFromBTS(this.scenarioId);

			if (response instanceof CoreAssetEntryMessage) {
				CoreAssetEntryMessage cam = (CoreAssetEntryMessage)response;
				this.listener.entryProgress(cam.getEntryName(), cam.getEntryState(), cam.getEntryValue());

				if (!fallThrough) {
					continue;
				}
			}

			if (!(response instanceof FloatParamMessage)) {
				break;
			}
			FloatParamMessage fpm = (FloatParamMessage)response;
			this.listener.progressChanged(fpm.getValue());

			if (fallThrough) {
				break;
			}
		}

		if ((response instanceof AssetStatusMessage)) {
			// The scenario is deleted and the server stopped before the callback runs; callback
			// exceptions are only logged, so the listener is still told the result.
			this.connection.deleteScenario(this.scenarioId);
			this.transfer.stop();
			AssetStatusMessage asm = (AssetStatusMessage)response;

			try	{
				this.callback.handleResult(asm.getType());
			} catch (Exception ex) {
				logger.error(strings[8], ex);
			}

			// Only this status state counts as success and returns true; every other path below
			// returns false.
			if (asm.getState() == 36) {
				try	{
					this.listener.transferCompleted(this.file.toString());
				} catch (Exception ex) {
					logger.error(strings[5], ex);
				}

				return Boolean.valueOf(true);
			}

			if (this.aborted) {
				try {
					this.listener.transferCancelled();
					return Boolean.valueOf(false);
				}
				catch (Exception ex)
				{
					logger.error(strings[13], ex);
					// If transferCancelled throws while in retry mode, control falls through and
					// transferFailed is also reported.
					if (!fallThrough) return Boolean.valueOf(false);
				}
			}

			try {
				this.listener.transferFailed(301, asm.getLabel());
			}
			catch (Exception ex)
			{
				logger.error(strings[14], ex);
			}
			return Boolean.valueOf(false);
		}

		this.connection.deleteScenario(this.scenarioId);
		this.transfer.stop();

		// Any other reply ends the transfer with error 28, and a null one with 110; both paths
		// have already deleted the scenario and stopped the server.
		if (response != null) {
			this.listener.transferError(28);
			this.logger.error((new StringBuilder()).append(strings[11]).append(response.getClass())
			.append(strings[6]).toString());

			if (!fallThrough) {
				return Boolean.valueOf(false);
			}
		}

		this.listener.transferError(110);
		this.logger.error(strings[15]);

		return Boolean.valueOf(false);
    }

	/**
	 * @return the mode
	 */
	public NodeType getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(NodeType mode) {
		this.mode = mode;
	}

	// Decodes the message texts
	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "" };
		String[] decoded = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++) {
			char[] sample = encoded[index].toCharArray();

			// Each character is XORed with a key chosen by its position modulo 5; for example,
			// position 7 gives 7 % 5 = 2 and so uses 88. The decoded texts are interned.
			for (int pos = 0; pos < sample.length; pos++) {
				int bit;

				switch (pos % 5) {
				case 0:
					bit = 91;
					break;
				case 1:
					bit = 13;
					break;
				case 2:
					bit = 88;
					break;
				case 3:
					bit = 12;
					break;
				default:
					bit = 33;
					break;
				}

				sample[pos] = (char)(sample[pos] ^ bit);
			}

			decoded[index] = new String(sample).intern();
		}

		strings = decoded;
    }
}
