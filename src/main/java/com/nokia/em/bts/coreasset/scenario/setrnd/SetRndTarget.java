/*
 * A single-method callback: every result code reaches reportResult, accepted or not.
 */
package com.nokia.em.bts.coreasset.scenario.setrnd;

/**
 * Receives the result of a SetRnd request (36 when the BTS accepted it).
 */
public interface SetRndTarget {

	void reportResult(int resultCode);
}
