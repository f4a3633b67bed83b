// Replaces the base-station framework's TimeService: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.time;

/** The runtime's time service ({@link com.nokia.em.bts.rp.master.MasterRuntime#getTimeService()}). */
public class TimeService {
}
