/*
 * Turns any listener interface into a JDK dynamic proxy whose calls are rendered as strings and
 * put on a blocking queue. A test can then wait for callbacks made on scenario threads and compare
 * them in order. Arguments that are not scalars are also kept in objects so the test can inspect
 * them more closely.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records the callbacks of a listener as "name arg arg ..." (other arguments than numbers, booleans and
 * strings by their class name) and lets a test wait for them in order.
 */
public final class Calls {

    /**
     * Unbounded and thread-safe: scenario threads add to it and expect takes from it on the test
     * thread.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

    /** The arguments that are not numbers, booleans or strings, in the order of the calls. */
    public final List<Object> objects = new CopyOnWriteArrayList<Object>();

    /** @return a listener of the given type that records every call */
    public <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            // equals, hashCode and toString also reach this handler. Answering them here, by
            // identity and by the type name, keeps them out of the recorded calls.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            StringBuilder call = new StringBuilder(method.getName());
            // args is null for a method without parameters, so an empty array takes its place.
            for (Object arg : args == null ? new Object[0] : args) {
                // null is printed as "null", so a call onEvent(null, 7, -1.0f) becomes "onEvent
                // null 7 -1.0".
                boolean value = arg == null || arg instanceof Number || arg instanceof Boolean || arg instanceof String;
                call.append(' ').append(value ? arg : arg.getClass().getSimpleName());
                if (!value) {
                    objects.add(arg);
                }
            }
            calls.add(call.toString());
            // Returning null fits void methods and reference return types. A listener method with
            // a primitive return type would fail when the proxy unboxes this null.
            return null;
        }));
    }

    /**
     * Lets a test put its own marker, such as "activation read" from an overridden getter, into
     * the same sequence so that its order relative to the callbacks is checked.
     */
    public void add(String call) {
        calls.add(call);
    }

    /** Waits for the next call and checks it. */
    public void expect(String call) throws InterruptedException {
        // poll returns null after 20 seconds, so a call that never comes fails as a mismatch
        // against null instead of blocking forever.
        assertEquals(call, calls.poll(20, TimeUnit.SECONDS));
    }
}
