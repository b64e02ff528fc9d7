/*
 * Checks that split cuts on a multi-character separator, drops empty pieces, and returns an empty
 * array for empty input.
 */
package com.valdatia.mobile.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StringSplitterTest {

    @Test
    public void splitCutsOnSeparatorStringAndDropsEmptyParts() {
        assertArrayEquals(new String[] {"a", "b:c", "d"}, StringSplitter.split("::a::b:c::::d::", "::"));
        assertArrayEquals(new String[0], StringSplitter.split("", "\n"));
    }
}
