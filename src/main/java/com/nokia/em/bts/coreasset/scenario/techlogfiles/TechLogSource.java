/*
 * Single-method callback; TechLogFilter calls it once per execute with the BTS code.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * Receives the result of a tech log upload or filter request
 * (36 when the BTS accepted it).
 */
public interface TechLogSource {

	void reportResult(int resultCode);
}
