/*
 * Tests AppProperties.parse and getInt. Parsing should keep only lines of the form key: value,
 * with both sides trimmed and CRLF endings handled, and should keep a final line that has no
 * newline. It should drop lines starting with #, blank lines, lines without a colon and lines with
 * an empty key or value. getInt should give 0 for missing or non-numeric values.
 */
package com.valdatia.mobile.util;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class AppPropertiesTest {

    @Test
    public void parseKeepsKeyValueLinesAndSkipsTheRest() {
        AppProperties properties = AppProperties.parse((
                "# startup.delay: 100\n"
                + "startup.delay: 2500\r\n"
                + "\n"
                + "no separator here\n"
                + ": no key\n"
                + "no.value:   \n"
                + "  wap.url :  http://localhost:8080/wap?a=b  \n"
                + "app.id:mini").getBytes());

        Hashtable<String, String> expected = new Hashtable<>();
        expected.put("startup.delay", "2500");
        expected.put("wap.url", "http://localhost:8080/wap?a=b");
        expected.put("app.id", "mini");
        // The Hashtable equality check means extra entries also fail, so the commented-out
        // startup.delay line must not be stored.
        assertEquals(expected, properties);
    }

    @Test
    public void getIntGivesZeroForMissingOrNonNumericValues() {
        AppProperties properties = AppProperties.parse("startup.delay: 2500\napp.id: mini".getBytes());
        assertEquals(2500, properties.getInt("startup.delay"));
        assertEquals(0, properties.getInt("app.id"));
        assertEquals(0, properties.getInt("missing"));
    }
}
