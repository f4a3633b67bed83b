/*
 * Immutable holder of the name that identifies the kind of info in a request.
 */
package com.nokia.em.bts.coreasset.scenario.getbtsinfodata;

/**
 * The kind of BTS info asked for; it goes to the BTS with the request.
 */
public class BtsInfoType {

    private final String name;

    public BtsInfoType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
