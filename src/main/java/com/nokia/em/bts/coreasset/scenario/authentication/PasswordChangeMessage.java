/*
 * Request message holding the scenario id, passed to BtsMessage, plus the current and new password
 * strings, kept unchanged in package-visible final fields.
 */
package com.nokia.em.bts.coreasset.scenario.authentication;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request to change the password.
 */
class PasswordChangeMessage extends BtsMessage {
    final String password;
    final String newPassword;

    PasswordChangeMessage(int scenarioId, String password, String newPassword) {
        super(scenarioId);
        this.password = password;
        this.newPassword = newPassword;
    }
}
