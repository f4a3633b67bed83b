/*
 * A single shared, stateless comparator that sorts ports in ascending id order.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Comparator;

/**
 * Orders ports by id.
 */
final class PortComparator implements Comparator<Port> {

	private static final PortComparator INSTANCE = new PortComparator();

	private PortComparator() {
	}

	static PortComparator getInstance() {
		return INSTANCE;
	}

	@Override
	public int compare(Port first, Port second) {
		// Integer.compare avoids the overflow that subtracting ids would give, for example with
		// Integer.MIN_VALUE and 1.
		return Integer.compare(first.getId(), second.getId());
	}
}
