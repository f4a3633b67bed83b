// Replaces the host runtime's TempFileProtectService (keeps temporary files from cleanup): small working replacement (stubs/).
package com.nokia.em.poseidon.util;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Keeps the temporary files handed to it from the runtime's cleanup. */
public class TempFileProtectService {

    private final Set<File> protectedFiles = new CopyOnWriteArraySet<File>();

    public void protect(File file) {
        protectedFiles.add(file);
    }
}
