package com.nokia.em.bts.coreasset.scenario.authentication.auth;

/**
 * Listener of the authentication over a RAML context.
 */
public interface AuthMethod extends AuthRequest {
}
