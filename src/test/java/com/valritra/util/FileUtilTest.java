/*
 * Tests FileUtil reading: read ends every line with a newline, and getProperties loads a file
 * alone or on top of the system properties. A missing file must throw.
 */
package com.valritra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valritra.TestApp;

import java.util.Properties;

import org.junit.Test;

public class FileUtilTest {

    @Test
    public void readEndsEveryLine() throws Exception {
        // Input "a\n\nb" comes back as "a\n\nb\n": the empty line is kept and the last line gains
        // a newline.
        assertEquals("a\n\nb\n", FileUtil.read(TestApp.write("a\n\nb").getPath()).toString());
    }

    @Test
    public void getPropertiesWithAndWithoutSystemDefaults() throws Exception {
        String file = TestApp.write("k = v\njava.version = mine\n").getPath();

        Properties p = FileUtil.getProperties(file);
        assertEquals("v", p.getProperty("k"));
        // Without the flag no system property shows through.
        assertNull(p.getProperty("user.dir"));

        p = FileUtil.getProperties(file, true);
        // With the flag, a key set in the file overrides the system value, and keys missing from
        // the file fall back to System properties.
        assertEquals("mine", p.getProperty("java.version"));
        assertEquals(System.getProperty("user.dir"), p.getProperty("user.dir"));
    }

    @Test(expected = Exception.class)
    public void getPropertiesOfAMissingFileFails() throws Exception {
        FileUtil.getProperties("/no/such/file.properties");
    }
}
