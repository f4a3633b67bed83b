// Replaces the base-station framework's Savable (a part that saves its data into a snapshot): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.snapshot;

import java.util.Collection;

import com.nokia.em.poseidon.services.snapshot.session.SnapshotSession;

/**
 * A part whose data goes into a snapshot. When a snapshot is taken it names its saving tasks, saves into the
 * snapshot folder and reports to the {@link SnapshotProcessor}: taskFinished when done, taskCancelled on cancel.
 */
public interface Savable {

    int getSavingPriority();

    void stopProcess(int process);

    boolean isLocalisationRequired();

    /** @return the names of the saving tasks (Strings) */
    Collection getSavingTasks(SnapshotSession session);

    void save(String path, SnapshotSession session, SnapshotProcessor processor);

    void cancel(SnapshotProcessor processor);
}
