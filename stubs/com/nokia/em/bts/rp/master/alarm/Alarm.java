// Replaces the base-station framework's Alarm: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.alarm;

import java.util.List;
import java.util.Map;

/** An alarm raised by a unit: the values its raiser gives, in constructor order. */
public class Alarm {

    protected final Object[] values;

    public Alarm(int moduleClass, int moduleId, int eventLevel, int value4, int value5, String module,
            AlarmInfo info, String raisingTime, Map<?, ?> map1, Map<?, ?> map2, String moduleDn, int value12,
            int value13, int value14, int value15, int value16, int value17, String text18, int value19,
            String text20, int value21, List<?> list22, int value23) {
        values = new Object[] { moduleClass, moduleId, eventLevel, value4, value5, module, info, raisingTime,
                map1, map2, moduleDn, value12, value13, value14, value15, value16, value17, text18, value19, text20,
                value21, list22, value23 };
    }

    protected Alarm() {
        values = new Object[0];
    }
}
