/*
 * String checks that treat null, empty or a chosen placeholder value as absent.
 */
package com.valritra.util;

/** 
 * Generic utility.
*/
public class Util {

    /**
     * @param s the string to check.
     * @return true if the string is null or empty.
    */
    public static boolean isNull(String s) {
        return (s == null || s.length() == 0);
    }

    /**
     * @param s the string to check.
     * @param nullValue a value which also counts as null, e.g. "null".
     * @return true if the string is null, empty or equal to nullValue.
    */
    public static boolean isNull(String s, String nullValue) {
        // isNull(s) is tested first, so s.equals never runs on null; a null nullValue matches
        // nothing further.
        return (isNull(s) || s.equals(nullValue));
    }
}
