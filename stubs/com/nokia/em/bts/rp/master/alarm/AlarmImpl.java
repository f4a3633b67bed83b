// Replaces the base-station framework's AlarmImpl (the alarms of a connection or unit type): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.alarm;

import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.message.unit.UnitType;

/** The alarm source of a connection, for all units or one unit type. */
public class AlarmImpl extends Alarm {

    private final BTSConnection connection;
    private final UnitType unitType;

    public AlarmImpl() {
        this(null, null);
    }

    public AlarmImpl(BTSConnection connection) {
        this(connection, null);
    }

    public AlarmImpl(BTSConnection connection, UnitType unitType) {
        this.connection = connection;
        this.unitType = unitType;
    }
}
