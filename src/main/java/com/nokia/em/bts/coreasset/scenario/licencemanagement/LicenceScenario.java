/*
 * Runs one licence query against a node, reports the outcome to a ScenarioCallback, and can save
 * the last licence content it received into a snapshot. start registers the instance as a Savable,
 * marks it started and hands the work to a ScenarioTask, which fills scenarioId and licenceData,
 * or calls loadLicenceFile when offline. stop swaps the listener out and interrupts the scenario
 * on the connection. save writes licenceData to disk on a separate background task and reports
 * progress to the SnapshotProcessor.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.LicenceRequestMessage;
import com.nokia.em.bts.coreasset.message.LicenceMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.snapshot.Savable;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcessor;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.bts.rp.master.tool.XmlLoader;
import com.nokia.em.poseidon.services.snapshot.session.SnapshotSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class LicenceScenario implements Scenario, Savable {
	BtsConnection connection;
	/**
	 * Receives onLicences or onFailure. stop replaces it, so results that arrive after a stop
	 * never reach the original callback.
	 */
	ScenarioCallback listener;
	String requestData;
	/**
	 * Passed unchanged as the value argument of the request message; the constructors take it as a
	 * date.
	 */
	long requestValue;
	/**
	 * Stops start from being called twice. ScenarioTask.done clears it, so the same instance can
	 * be started again once its task has finished.
	 */
	boolean started = false;
	/**
	 * Holds the content of the last successful response and stays empty until then, so a snapshot
	 * taken earlier writes an empty file.
	 */
	String licenceData = "";
	private static final String keyPrefix;
	private static final String keySuffix;
	private static final int PROGRESS_TIMEOUT = 10000;
	protected static final long RESPONSE_TIMEOUT = 120000;
	/**
	 * The background task assigns this from connection.createScenario. It stays 0 until then, and
	 * stop and createRequest use whatever value is current.
	 */
	int scenarioId;
	Logger log = Logger.getLogger(this.getClass());
	NodeType target = NodeType.BTS;
	public static boolean toggleEnabled = false;
	private static final String[] strings;

	public LicenceScenario(final BtsConnection connection,
			final ScenarioCallback callback, final String licencePath,
			final long date) {
		this.connection = connection;
		this.listener = callback;
		this.requestData = licencePath;
		this.requestValue = date;
		if (toggleEnabled) CoreAssetHelper.toggleState = !CoreAssetHelper.toggleState;
	}

	/**
	 * Same as the four-argument constructor, but overrides the default BTS target.
	 */
	public LicenceScenario(final BtsConnection connection,
			final ScenarioCallback callback, final String licencePath,
			final long date, final NodeType target) {
		this(connection, callback, licencePath, date);
		this.target = target;
	}

	/**
	 * Loads the licences from the local file.
	 */
	void loadLicenceFile() {
		// The path is the runtime directory joined with a subdirectory and a file name built from
		// two pieces. No request is sent on this path.
		final String filePath = CoreAssetHelper.getRuntimeUrl().getFile()
				+ CoreAssetHelper.FILE_SEPARATOR + strings[24]
				+ CoreAssetHelper.FILE_SEPARATOR + strings[25] + strings[26];
		final Element xmlTree = XmlLoader.load(filePath);
		// A missing or unreadable file and a failure while reading its entries both end in
		// onFailure(10) after a 200 ms pause.
		if (xmlTree == null) {
			this.log.error(strings[23]);

			try {
				BackgroundTask.sleep(200L);
			} catch (final Exception e) {
			}

			this.listener.onFailure(10);
		} else
			try {
				// load as a message object
				final LicenceMessage message = new LicenceMessage(0, xmlTree);
				// Wrapping the tree with scenario id 0 lets the entry parsing used for online
				// responses read the local file as well.
				final LicenceEntry[] licenceEntries = message.getEntries();
				this.listener.onLicences(licenceEntries);
			} catch (final Exception e) {
				this.log.error(strings[22], e);

				try {
					Thread.sleep(200L);
				} catch (final Exception localException1) {
				}

				this.listener.onFailure(10);
			}
	}

	/** @return the request sent to the BTS */
	BtsMessage createRequest() {
		return new LicenceRequestMessage(this.scenarioId, this.requestData, this.requestValue, this.target);
	}

	@Override
	public void start() {
		// Throws if start is called again before the previous run has reached ScenarioTask.done.
		if (this.started) throw new IllegalStateException(strings[21]);

		// Registering here makes the scenario savable before any response arrives; the task
		// registers it again on success.
		CoreAssetHelper.registerSavable(this);
		this.started = true;
		final BackgroundTask task = new ScenarioTask(this);
		task.start();
	}

	@Override
	public boolean stop() {
		// Does not wait for the background task, which may still call the listener; such calls now
		// go to this placeholder.
		this.listener = new ScenarioListener(this);

		if (this.connection != null) {
			this.log.debug(strings[20]);
			this.connection.interruptScenario(this.scenarioId);
		}
		return true;
	}

	public Collection getSavingTasks(final SnapshotSession session) {
		// this scenario provides a single saving task
		final List locations = new ArrayList();
		locations.add(strings[19]);
		return locations;
	}

	public boolean isLocalisationRequired() {
		return true;
	}

	/**
	 * Returns at once. The file is written on a background task, and completion is signalled
	 * through processor.taskFinished.
	 */
	public void save(final String path, final SnapshotSession snapshotsession,
			final SnapshotProcessor processor) {
		final BackgroundTask bgTask = new BackgroundTask() {
			protected Object doInBackground() {
				LicenceScenario.this.writeSnapshot(path, processor);
				return null;
			}
		};
		bgTask.start();
	}

	private void writeSnapshot(final String path,
			final SnapshotProcessor processor) {
		processor.startTask(strings[3], 7, PROGRESS_TIMEOUT,
				this.isLocalisationRequired());
		new File(path + CoreAssetHelper.FILE_SEPARATOR + strings[9]).mkdir();
		final File licenceFile = new File(path + CoreAssetHelper.FILE_SEPARATOR
				+ strings[18] + CoreAssetHelper.FILE_SEPARATOR + strings[14]
				+ strings[12]);

		OutputStreamWriter out = null;
		boolean written = false;
		try {
			// Passing false overwrites the file instead of appending to it; the writer uses the
			// platform default charset.
			out = new OutputStreamWriter(new FileOutputStream(licenceFile,
					false));
			out.write(this.licenceData);
			written = true;
		} catch (final IOException e) {
			processor.updateTask(strings[4], 4, this.isLocalisationRequired());
			this.log.error(strings[6]);
		} finally {
			try {
				out.close();
				// The success update is sent only after close returns, so a failing close is
				// reported through the catch below instead.
				if (written) {
					processor.updateTask(strings[0], 8, this.isLocalisationRequired());
					this.log.debug(strings[1]);
				}
			} catch (final Exception cle) {
				processor.updateTask(strings[17], 4, this.isLocalisationRequired());
				this.log.error(strings[16]);
			}
		}
		// Also reached after a caught write or close error, so the processor gets its finish
		// signal in those cases too.
		processor.taskFinished(this);
	}

	public void cancel(final SnapshotProcessor processor) {
		processor.taskCancelled(this);
	}

	public int getSavingPriority() {
		return 2;
	}

	public void stopProcess(final int task) {}

	public NodeType getTarget() {
		return this.target;
	}

	public void setTarget(final NodeType target) {
		this.target = target;
	}

	public String getLicenceData() {
		return this.licenceData;
	}

	static {
		keySuffix = decode("");
		keyPrefix = decode("");
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}

	/**
	 * Applying the XOR twice with the same key restores a character, so decode is its own inverse.
	 * For example, the character at index 7 uses key 62 because 7 % 5 is 2. The result is
	 * interned.
	 */
	private static String decode(final String text) {
		final char[] chars = text.toCharArray();
		int index = 0;
		// each character is XORed with a key that repeats every five characters
		while (index < chars.length) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 114;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 21;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
