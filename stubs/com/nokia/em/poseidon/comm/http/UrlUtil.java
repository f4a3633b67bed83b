// Replaces the host runtime's UrlUtil: small working replacement (stubs/).
package com.nokia.em.poseidon.comm.http;

/** URL helpers. */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** @return "protocol://host:port/path"; with no protocol given, "http" (the protocol XML-RPC runs over) */
    public static String createUrl(String protocol, String host, int port, String path) {
        String p = path == null ? "" : path;
        String scheme = protocol == null || protocol.isEmpty() ? "http" : protocol;
        return scheme + "://" + host + ":" + port + (p.startsWith("/") ? p : "/" + p);
    }
}
