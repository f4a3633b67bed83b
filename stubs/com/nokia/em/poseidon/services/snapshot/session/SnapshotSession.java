// Replaces the host runtime's SnapshotSession (what a snapshot saves): small working replacement (stubs/).
package com.nokia.em.poseidon.services.snapshot.session;

/** What a snapshot saves: only the data at hand, or data collected afresh. */
public enum SnapshotSession {
    AVAILABLE_DATA, FULL
}
