/*
 * Checks that str2Double reads a signed decimal and gives 0 for text that is not a number, and
 * that tokenizeString splits on ';' by default or on any character of a given set, dropping empty
 * tokens and keeping inner spaces.
 */
package pcalc.core.persistence;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class AbstractToolsTest {

    @Test
    public void str2Double() {
        assertEquals(-1.25d, AbstractTools.str2Double("-1.25"), 0d);
        assertEquals(0d, AbstractTools.str2Double("one"), 0d);
    }

    @Test
    public void tokenizeString() {
        assertEquals(Arrays.asList("a", "b c", "d"), AbstractTools.tokenizeString("a;;b c;d;"));
        assertEquals(Arrays.asList("a", "b", "c"), AbstractTools.tokenizeString("a,b;c", ",;"));
    }
}
