// Replaces the base-station framework's TimeZoneChangeListener: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.time;

/** Told of time-zone changes of a base station. */
public interface TimeZoneChangeListener {
}
