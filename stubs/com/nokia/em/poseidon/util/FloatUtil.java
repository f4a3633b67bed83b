// Replaces the host runtime's FloatUtil: small working replacement (stubs/).
package com.nokia.em.poseidon.util;

/** Floating-point comparisons. */
public final class FloatUtil {

    private static final double EPSILON = 1.0E-6;

    private FloatUtil() {
    }

    /** @return true if the two values differ by more than a rounding error */
    public static boolean differs(float value, double other) {
        return Math.abs(value - other) > EPSILON;
    }
}
