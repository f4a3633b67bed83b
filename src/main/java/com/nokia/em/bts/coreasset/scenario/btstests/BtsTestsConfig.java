/*
 * Static holder for one mutable switch of the BTS tests; the private constructor prevents
 * instances.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Settings of the BTS tests.
 */
public final class BtsTestsConfig {

    /**
     * Legacy mode of the BTS tests; off by default.
     */
    public static boolean legacyMode = false;

    private BtsTestsConfig() {
    }
}
