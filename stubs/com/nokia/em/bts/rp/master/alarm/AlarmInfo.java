// Replaces the base-station framework's AlarmInfo (extra data of an alarm): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.alarm;

/** Extra data of an {@link Alarm}. */
public class AlarmInfo {
}
