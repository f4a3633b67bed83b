// Replaces the host runtime's RamlContext (context of an authentication request): small working replacement (stubs/).
package com.nokia.em.poseidon.frameworks.raml;

/** Context handed to an authentication scenario. */
public class RamlContext {
}
