// Replaces the base-station framework's SnapshotListener (told of snapshots): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.snapshot;

/** Registered with {@link com.nokia.em.bts.rp.master.MasterRuntime#addSnapshotListener}. */
public interface SnapshotListener {
}
