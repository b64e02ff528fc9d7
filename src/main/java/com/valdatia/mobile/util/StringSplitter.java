package com.valdatia.mobile.util;

import java.util.Vector;

/**
 * Splits a string on a separator string, dropping empty parts.
 */
public final class StringSplitter {
    
    
    /**
     * Empty parts are dropped, so "a\n\nb\n" gives ["a", "b"]. An empty input gives an empty
     * array.
     */
    public static String[] split(String original, String separator) {
        Vector nodes = new Vector(2);
        int index, start = 0, length = separator.length();
        
        /* Does not handle the char case, only string. */
        while ((index = original.indexOf(separator, start)) >= 0) {
            final String node;
            if ((node = original.substring(start, index)).length() > 0) {
                nodes.addElement(node);
            }
            // Steps past the whole separator so that multi-character separators work.
            start = index + length;
        }
        String node = original.substring(start);
        if (node.length() > 0) nodes.addElement(node);
        String[] result = new String[nodes.size()];
        nodes.copyInto(result);
        
        return result;
    }
    
}
