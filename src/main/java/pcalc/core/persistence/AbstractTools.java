package pcalc.core.persistence;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * abstract tool class for shared utilitiy methods
 *
 *
 */
public abstract class AbstractTools {
    private static final int DEFAULT_SIZE_ARRAY = 20;
    
    /**
     * string dividing sign
     */
    public static final String DEFAULT_SEPERATOR = ";";

    private static final Logger LOGGER = Logger.
            getLogger(AbstractTools.class);

    /**
     * converts string to double value
     *
     * @param s string containing double value
     * @return double value
     */
    public static double str2Double(String s) {
        // Unparseable input yields 0, so a missing value and a real zero look the same to callers.
        double result = 0;
        try {
            result = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            // Only the message is logged; the caller never learns that parsing failed.
            LOGGER.warn(e.getMessage());
        }
        return result;
    }

    /**
     * tokenize string using ";"
     *
     * @param s input string which to tokenize
     * @return array list of tokens
     */
    public static ArrayList<String> tokenizeString(String s) {
        ArrayList<String> value = new ArrayList<String>(DEFAULT_SIZE_ARRAY);
        // StringTokenizer treats consecutive separators as one, so "a;;b" gives two tokens and
        // empty fields are dropped.
        StringTokenizer st = new StringTokenizer(s, DEFAULT_SEPERATOR);
        while (st.hasMoreTokens()) {
            value.add(st.nextToken());
        }
        return value;
    }

    /**
     * tokenize string using passed seperator string
     *
     * @param s input string which to tokenize
     * @param separator the seperator string
     * @return array list of tokens
     */
    public static ArrayList<String> tokenizeString(String s, String separator) {
        ArrayList<String> value = new ArrayList<String>(DEFAULT_SIZE_ARRAY);
        // Every character of separator is a delimiter on its own, not the string as a whole; ",;"
        // splits on either character.
        StringTokenizer st = new StringTokenizer(s, separator);
        while (st.hasMoreTokens()) {
            value.add(st.nextToken());
        }
        return value;
    }
}
