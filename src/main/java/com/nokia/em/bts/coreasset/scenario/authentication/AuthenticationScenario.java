/*
 * Fills in the three hooks of RequestScenario for a password change. createRequest packs both
 * passwords and the scenario id it receives into a PasswordChangeMessage, and the two report hooks
 * forward to the AuthenticationType listener. The BTS reply is not inspected, so success carries
 * no data to the listener.
 */
package com.nokia.em.bts.coreasset.scenario.authentication;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Changes the password on the BTS: sends the current and the new password and reports whether the BTS
 * accepted the change.
 */
public class AuthenticationScenario extends RequestScenario {

    private final AuthenticationType listener;
    /**
     * Both passwords are stored as given and sent unchanged in every request this scenario builds.
     */
    private final String password;
    private final String newPassword;

    public AuthenticationScenario(BtsConnection connection, AuthenticationType listener, String password,
            String newPassword) {
        super(connection);
        this.listener = listener;
        this.password = password;
        this.newPassword = newPassword;
    }

    @Override
    protected BtsMessage createRequest(int scenarioId) {
        return new PasswordChangeMessage(scenarioId, password, newPassword);
    }

    @Override
    protected void reportSuccess(BtsMessage reply) {
        listener.reportSuccess();
    }

    @Override
    protected void reportError(int errorCode) {
        listener.reportError(errorCode);
    }
}
