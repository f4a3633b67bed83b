// Replaces the base-station framework's SecurityHandler: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.security;

/** Security handling of a base-station connection. */
public interface SecurityHandler {
}
