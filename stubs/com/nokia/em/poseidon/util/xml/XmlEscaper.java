// Replaces the host runtime's XmlEscaper: small working replacement (stubs/).
package com.nokia.em.poseidon.util.xml;

/** Escapes text for XML. */
public final class XmlEscaper {

    private XmlEscaper() {
    }

    public static String escape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&apos;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }
}
