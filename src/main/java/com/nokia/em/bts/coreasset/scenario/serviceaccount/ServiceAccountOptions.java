/*
 * An immutable holder of the user name and password, both fixed at construction. No check is made
 * for null or empty values.
 */
package com.nokia.em.bts.coreasset.scenario.serviceaccount;

/**
 * The service account data sent to the BTS: the account's user name and password.
 */
public class ServiceAccountOptions {

    private final String user;
    private final String password;

    public ServiceAccountOptions(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
