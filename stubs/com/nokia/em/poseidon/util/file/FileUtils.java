// Replaces the host runtime's FileUtils: small working replacement (stubs/).
package com.nokia.em.poseidon.util.file;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** File helpers. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Copies {@code source} to {@code target} (note the order), replacing it. */
    public static void copy(File target, File source) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Renames {@code file} to {@code newName} in its folder; @return the renamed file, or null on failure */
    public static File renameFile(File file, String newName) {
        File renamed = new File(file.getParentFile(), newName);
        return file.renameTo(renamed) ? renamed : null;
    }

    /** @return the file's name without folder and last extension ("a/b.xml.gz" gives "b.xml") */
    public static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** @return the folder {@code name} in the system's temporary folder, created if missing */
    public static File getTempDirectory(String name) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), name);
        Files.createDirectories(dir.toPath());
        return dir;
    }
}
