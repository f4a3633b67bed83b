// Replaces the base-station framework's ConfigurationKey (radio access technology of a configuration): small working replacement (stubs/).
package com.nokia.em.bts.rp.master;

/** The radio access technology a configuration belongs to. */
public enum ConfigurationKey {
    GSM, WCDMA, LTE
}
