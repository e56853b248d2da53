package com.valritra.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Properties;

import org.apache.log4j.Category;

/** 
 * Utility related to file reading.
*/
public class FileUtil {
    private static final Category cat = Category.getInstance(FileUtil.class);

    /**
     * Reads a text file content and returns it in a StringBuffer.
     *
     * @param fileName the file name.
     * @return file content in a StringBuffer.
    */
    public static StringBuffer read(String fileName) throws Exception {
        BufferedReader br = null;
        StringBuffer content = new StringBuffer();
        String line = null;

        try
        {
            // reading file contents
            br = new BufferedReader(new FileReader(fileName));

            while ((line = br.readLine()) != null) {
                content.append(line).append('\n');
            }

            return content;
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Gets properties content by reading a properties text file.
     *
     * Shortcut to getProperties(fileName, false);
     *
     * @param fileName the properties file name.
     * @return a Properties object.
    */
    public static Properties getProperties(String fileName) throws Exception {
        return getProperties(fileName, false);
    }

    /**
     * Gets properties content by reading a properties text file;
     * optionally uses the System properties as defaults.
     *
     * @param fileName the properties file name.
     * @return a Properties object.
    */
    public static Properties getProperties(String fileName, boolean alsoSystem) throws Exception {
        FileInputStream fis = null;
        Properties properties = null;

        try {
            fis = new FileInputStream(fileName);
            // System properties act as lookup defaults only. Keys in the file take precedence, and
            // defaults are seen through getProperty, not through get.
            properties = alsoSystem ? new Properties(System.getProperties()) : new Properties();

            properties.load(fis);

            return properties;
        } catch (FileNotFoundException e) {
            cat.error("::getProperties - file not found [" + fileName + "]; exception: ", e);
            // Callers receive a plain Exception carrying only the message, so the original type
            // and cause are lost. IOException from load propagates unwrapped.
            throw new Exception(e.getMessage());
        } catch (SecurityException e) {
            cat.error("::getProperties - file access denied by the Security manager; exception: ", e);
            throw new Exception(e.getMessage());
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }
}
