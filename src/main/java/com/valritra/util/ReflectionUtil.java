/*
 * Reports whether sC is aC or one of its superclasses, by walking getSuperclass() to null and
 * comparing class names. Implemented interfaces are not checked.
 */
package com.valritra.util;

/** 
 * Utility related to java reflection.
*/
public class ReflectionUtil {

    public static boolean isSubClass(Class aC, Class sC) {
        boolean isSC = false;
        String sCName = sC.getName();
        Class superC = aC;

        while (superC != null) {
            if (superC.getName().compareTo(sCName) == 0) {
                isSC = true;
                break;
            }

            superC = superC.getSuperclass();
        }

        return isSC;
    }
}
