// Replaces the base-station framework's SnapshotMode: small working replacement (stubs/).
package com.nokia.em.bts.rp.master;

/** Whether data comes from the live base station or from a saved snapshot. */
public enum SnapshotMode {
    LIVE, SNAPSHOT
}
