/*
 * Adds a site id to AssetFlags and always sets the target through the three-argument parent
 * constructor.
 */
package com.nokia.em.bts.coreasset.message;

/**
 * The flags of a BTS test scenario for a given site.
 */
public class ExtendedAssetFlags extends AssetFlags {
	private final int siteId;

	public ExtendedAssetFlags(int scenarioId, String flags, NodeType target, int siteId) {
		super(scenarioId, flags, target);
		this.siteId = siteId;
	}
}
