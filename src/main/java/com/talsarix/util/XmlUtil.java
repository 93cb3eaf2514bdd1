/*
 * Replaces the five XML special characters with entities, so a<"b" becomes a&lt;&quot;b&quot;.
 * Null gives an empty string.
 */
package com.talsarix.util;

/**
 * Escapes text for XML attribute values and content.
 */
public class XmlUtil {

    public static String escape(String s) {
        if (s == null)
            return "";
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '"': b.append("&quot;"); break;
            case '\'': b.append("&apos;"); break;
            // All other characters, including control characters, are copied as they are.
            default: b.append(c);
            }
        }
        return b.toString();
    }
}
