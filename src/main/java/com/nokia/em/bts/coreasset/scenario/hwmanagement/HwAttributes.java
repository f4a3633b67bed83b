package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Attributes of the HW item that a {@link HardwareConfigScenario} sends.
 */
public class HwAttributes {
}
