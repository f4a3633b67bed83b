/*
 * Outgoing message carrying a flag text and optionally a target node type. Its two public static
 * booleans are process-wide mutable switches shared by every instance and thread, not per-message
 * state.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends the flags of a BTS test scenario (a flag text) to the BTS. Also holds the two switches
 * that the parsers of this package read.
 */
public class AssetFlags extends BtsMessage {
	/** When set, the parsers make a first pass over the children without the bounds check. */
	public static boolean controlFlag;
	/** Read by {@link CoreAssetConfigMessage}. */
	public static boolean enabled;

	private final String flags;
	/**
	 * Not final, because the two-argument constructor leaves it null.
	 */
	private NodeType target;

	public AssetFlags(int scenarioId, String flags) {
		super(scenarioId);
		this.flags = flags;
	}

	public AssetFlags(int scenarioId, String flags, NodeType target) {
		// Delegates so the flags are stored in one place, then adds the target.
		this(scenarioId, flags);
		this.target = target;
	}
}
