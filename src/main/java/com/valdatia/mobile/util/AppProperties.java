/*
 * Holds settings parsed from raw bytes: parse splits the text into lines and stores each 'key:
 * value' pair in the underlying Hashtable, and getString and getInt read them back by key.
 */
package com.valdatia.mobile.util;

import java.util.Hashtable;

public final class AppProperties extends Hashtable {

    public AppProperties() {
        super();
    }   
    
    public final String getString(String key) {
        return (String)super.get(key);
    }
    
    public final int getInt(String key) {
        int result = 0;
        try {
            // A missing key gives null, which parseInt rejects, so missing or non-numeric values
            // yield 0.
            result = Integer.parseInt(getString(key));
        } catch(NumberFormatException e) {
            
        }
        return result;
    }
    
    public final static AppProperties parse(byte[] resource) {
        AppProperties properties = new AppProperties();
        final String record = new String(resource);
        final String[] rows = StringSplitter.split(record, "\n");
        
        int i;
        String[] nodes = new String[2];
        
        for (i=0; i<rows.length; i++) {
    
            // Skips lines of two or fewer trimmed characters, '#' comments and lines without a
            // colon.
            if (
                    (rows[i].trim().length() > 2) && 
                    (!rows[i].startsWith("#")) &&
                    rows[i].indexOf(':')!=-1
               ) { // have a valid record
            nodes[0] = rows[i].substring(0, rows[i].indexOf(':')).trim();
            nodes[1] = rows[i].substring(rows[i].indexOf(':')+1, rows[i].length()).trim();
            
            if ((nodes[0].length() > 0) && (nodes[1].length() > 0)) {
                properties.put(nodes[0], nodes[1]);
            }
            nodes[0] = null; nodes[1] = null;
            }
        }
        
        return properties;
    }
}
