/*
 * Runs one deactivation request for a CoreAssetConfiguration on a background task and reports the
 * outcome to an OperationListener. The exchange matches activation: open a scenario, send a
 * ParameterRequest, and read a FaultMessage and then an ElementCodeMessage. Here the request
 * carries the constant 13 and an explicit BTS node type. done() waits for the hardware model and
 * calls onCompleted only when the background result is true.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ElementCodeMessage;
import com.nokia.em.bts.coreasset.message.ParameterRequest;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class DeactivateTask extends BackgroundTask {
	final CoreAssetConfiguration configuration;
	private final OperationListener listener;
	private final int priority;
	/**
	 * Used by position: 0 is logged when done() fails, 1 in offline mode, and 2 prefixes the
	 * bad-priority message.
	 */
	private static final String[] STRINGS = {
			decode(""), decode(""), decode("")
	};

	// Strings are stored XOR-masked and unmasked when the class is loaded.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0: key = 80; break;
				case 1: key = 16; break;
				case 2: key = 109; break;
				case 3: key = 85; break;
				default: key = 63; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	DeactivateTask(CoreAssetConfiguration configuration, OperationListener listener, int priority) {
		this.configuration = configuration;
		this.listener = listener;
		this.priority = priority;
	}
	
	protected Object doInBackground() {
		if (CoreAssetHelper.isOfflineMode()) {
			this.configuration.logger.debug(STRINGS[1]);
			this.listener.onFailure(85);
			return false;
		}

		// The priority-to-value mapping matches activation; for example, priority 63 sends value
		// 70, and unknown priorities throw.
		int scenario = this.configuration.connection.createScenario();
		int value = 0;
		if (this.priority == 49) {
			value = 69;
		} else if (this.priority == 50) {
			value = 32;
		} else if (this.priority == 63) {
			value = 70;
		} else {
			throw new IllegalArgumentException(STRINGS[2] + this.priority);
		}
		
		ParameterRequest request = new ParameterRequest(scenario, this.configuration.getId(),
				13, value, BtsMessage.NodeType.BTS);

		this.configuration.connection.sendToBTS(request);
		BtsMessage rsp = this.configuration.connection.receiveFromBTS(scenario);
		if (rsp instanceof FaultMessage) {
			FaultMessage fault = (FaultMessage) rsp;
			// A rejected request reports the fault's reason and deletes the scenario without
			// waiting for hardware.
			if (!fault.isSuccessful()) {
				this.listener.onRejected(fault.getReason());
				this.configuration.connection.deleteScenario(scenario);
				return false;
			}
			this.listener.onAccepted();
			rsp = this.configuration.connection.receiveFromBTS(scenario);
			if (rsp instanceof ElementCodeMessage) {
				ElementCodeMessage ecm = (ElementCodeMessage) rsp;
				int result = ecm.getTypeCode();
				this.configuration.connection.deleteScenario(scenario);
				
				// Unlike activation, success returns without waiting here; done() still waits
				// before calling onCompleted.
				if (result == 36) {
					return true;
				}
				// Any other element code is passed to onFailure only after the hardware model is
				// ready.
				this.configuration.waitForHardware();
				this.listener.onFailure(result);
				return false;
			}
		}
		// Reached for an unexpected or missing reply: null reports 87 and any other message
		// reports 28.
		this.configuration.connection.deleteScenario(scenario);
		this.configuration.waitForHardware();
		if (rsp == null) {
			this.listener.onFailure(87);
			return false;
		}
		this.listener.onFailure(28);
		return false;
	}

	@Override
	protected void done() {
		try {
			this.configuration.waitForHardware();
			if (((Boolean) get()).booleanValue()) {
				this.listener.onCompleted();
			}
		} catch (Exception e) {
			this.configuration.logger.error(STRINGS[0], e);
			this.listener.onFailure(30);
		}
	}
}
