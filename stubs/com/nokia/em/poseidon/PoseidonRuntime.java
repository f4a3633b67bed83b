// Replaces the host runtime's PoseidonRuntime (service registry and configuration): small working replacement (stubs/).
package com.nokia.em.poseidon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The host runtime: services registered by name and looked up by type, and the configuration. */
public final class PoseidonRuntime {

    private static final PoseidonRuntime INSTANCE = new PoseidonRuntime();

    private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
    private final Configuration configuration = new Configuration();

    private PoseidonRuntime() {
    }

    public static PoseidonRuntime getInstance() {
        return INSTANCE;
    }

    /** @return a registered service that is an instance of {@code type}, or null */
    public Object getService(Class<?> type) {
        for (Object service : services.values()) {
            if (type.isInstance(service)) {
                return service;
            }
        }
        return null;
    }

    /** Registers {@code service} under {@code name} (replacing the one there); {@code flag} has no use here. */
    public void registerService(Object service, String name, boolean flag) {
        services.put(name, service);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** The runtime's settings: the system properties. */
    public static final class Configuration {

        /** @return the setting as a boolean; false when unset or empty */
        public boolean getBoolean(String key) {
            return Boolean.getBoolean(key);
        }
    }
}
