// Stand-in for the base-station framework's NotificationListener: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Receives the base station's unsolicited messages.
 */
public interface NotificationListener {

    void btsNotificationReceived(BtsMessage message);
}
