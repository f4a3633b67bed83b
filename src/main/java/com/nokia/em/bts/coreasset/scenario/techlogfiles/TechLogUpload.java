/*
 * Builds one tech log upload request from a service id and file requests and sends it through the
 * base class's request. It passes the numeric result to the source, then returns whether it was
 * 36.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.nokia.em.bts.coreasset.message.TechLogRequest;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to upload the tech log items requested, and reports the result
 * (36 when done) to the tech log source.
 */
public class TechLogUpload extends AbstractScenario {

	private final TechLogSource source;
	/**
	 * If no constructor sets it, -1 goes out as the string "-1" and the request list stays empty.
	 */
	private int serviceId = -1;
	private List<TechLogFileRequest> requests = new ArrayList<TechLogFileRequest>();

	public TechLogUpload(BtsConnection connection, TechLogSource source) {
		super(connection, null);
		this.source = source;
	}

	public TechLogUpload(BtsConnection connection, TechLogSource source, String name, BtsMessage.NodeType mode) {
		super(connection, name, mode);
		this.source = source;
	}

	public TechLogUpload(BtsConnection connection, TechLogSource source, int serviceId,
			List<TechLogFileRequest> requests, BtsMessage.NodeType mode) {
		this(connection, source, null, mode);
		this.serviceId = serviceId;
		// The caller's list is kept, not copied, so later changes to it reach the request.
		this.requests = requests;
	}

	/**
	 * @param requestIds the requested items: id mapped to its value, each named by the mask
	 */
	public TechLogUpload(BtsConnection connection, TechLogSource source, String mask, int serviceId,
			Map<Long, Long> requestIds, BtsMessage.NodeType mode) {
		this(connection, source, mask, mode);
		this.serviceId = serviceId;
		// One file request per map entry, all with the same mask, in the map's iteration order.
		for (Map.Entry<Long, Long> entry : requestIds.entrySet()) {
			requests.add(new TechLogFileRequest(entry.getKey(), entry.getValue(), mask));
		}
	}

	@Override
	protected Object execute() {
		int result = request(id -> new TechLogRequest(id, name, String.valueOf(serviceId), requests, mode));
		source.reportResult(result);
		return result == 36;
	}
}
