/*
 * Holds one parameter of an RF test case, set once in the constructor. The value is an untyped
 * Object, so readers must cast it and handle null when it is absent.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

/**
 * A parameter of an RF test case. Absent values: kind -1, detail "" and value null.
 */
public class TestParameter {

    private final String key;

    private final Object value;

    private final int kind;

    private final String detail;

    public TestParameter(String key, Object value, int kind, String detail) {
        this.key = key;
        this.value = value;
        this.kind = kind;
        this.detail = detail;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public int getKind() {
        return kind;
    }

    public String getDetail() {
        return detail;
    }
}
