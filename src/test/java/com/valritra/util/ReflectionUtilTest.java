/*
 * Checks that isSubClass follows the superclass chain from the first class up to Object and
 * ignores interfaces.
 */
package com.valritra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valritra.dao.DAO;
import com.valritra.user.dao.UserDAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReflectionUtilTest {

    @Test
    public void isSubClassWalksSuperclassesOnly() {
        assertTrue(ReflectionUtil.isSubClass(UserDAO.class, DAO.class));
        assertTrue(ReflectionUtil.isSubClass(UserDAO.class, Object.class));
        // A class counts as a subclass of itself.
        assertTrue(ReflectionUtil.isSubClass(DAO.class, DAO.class));
        assertFalse(ReflectionUtil.isSubClass(DAO.class, UserDAO.class));
        // ArrayList implements List but is not a subclass, so interfaces never match.
        assertFalse(ReflectionUtil.isSubClass(ArrayList.class, List.class));
    }
}
