// Replaces the host runtime's DiskSpaceException: small working replacement (stubs/).
package com.nokia.em.poseidon.util.file.diskspace;

/** Too little disk space for a file. */
public class DiskSpaceException extends Exception {

    private static final long serialVersionUID = 1L;
}
