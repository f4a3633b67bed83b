// Replaces the base-station framework's SnapshotProcessor (collects the progress of the savables): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.snapshot;

/** Told by each {@link Savable} how its saving tasks go. */
public interface SnapshotProcessor {

    /** A task started in {@code state}; it must end within {@code timeoutMs}. */
    void startTask(String task, int state, int timeoutMs, boolean localisationRequired);

    void updateTask(String task, int state, boolean localisationRequired);

    void taskFinished(Savable savable);

    void taskCancelled(Savable savable);
}
