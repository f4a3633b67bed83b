// Replaces the host runtime's FtpClient (the FTP client the runtime is given): small working replacement (stubs/).
package com.nokia.em.poseidon.comm.ftp;

/** The FTP client held by {@code MasterRuntime} (file transfers use commons-net directly). */
public class FtpClient {
}
