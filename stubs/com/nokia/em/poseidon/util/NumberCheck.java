// Replaces the host runtime's NumberCheck: small working replacement (stubs/).
package com.nokia.em.poseidon.util;

import java.util.regex.Pattern;

/** Number checks. */
public final class NumberCheck {

    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    private NumberCheck() {
    }

    /** @return true if the text (trimmed) is a decimal number */
    public static boolean isNumeric(String text) {
        return text != null && NUMBER.matcher(text.trim()).matches();
    }
}
