// Stand-in for the base-station framework's UnitType: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message.unit;

/**
 * The units of a base station (one alarm and one scenario set is made per unit).
 */
public enum UnitType { BTS, TRS }
