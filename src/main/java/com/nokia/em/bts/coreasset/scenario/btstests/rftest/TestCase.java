/*
 * Holds one RF test case, set once in the constructor. The parameter list is stored by reference,
 * so getParameters returns the caller's own list and any later change to it shows through.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import java.util.List;

/**
 * An RF test case. Absent values: status -1, data -1 and details "".
 */
public class TestCase {

    private final String name;

    private final List<TestParameter> parameters;

    private final int status;

    private final float data;

    private final String details;

    public TestCase(String name, List<TestParameter> parameters, int status, float data, String details) {
        this.name = name;
        this.parameters = parameters;
        this.status = status;
        this.data = data;
        this.details = details;
    }

    public String getName() {
        return name;
    }

    public List<TestParameter> getParameters() {
        return parameters;
    }

    public int getStatus() {
        return status;
    }

    public float getData() {
        return data;
    }

    public String getDetails() {
        return details;
    }
}
