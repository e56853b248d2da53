package com.valritra.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Category;

/** 
 * Utility related to servlet usage
*/
public class ServletUtil {
    
    private static Category cat = Category.getInstance(ServletUtil.class);

    /**
     * @param args names of the arguments to look for in the request
     * @return query string based on the passed request and specified arguments
    */
    public static String buildQueryString(HttpServletRequest req, String[] args) {
        StringBuffer q = new StringBuffer();
        String arg = null, val = null;
        // A null args array throws NullPointerException.
        int len = args.length;
 
        if (len > 0) {
            q.append('?');
        }
 
        for (int i=0; i<len; i++) {
            arg = args[i];
            val = req.getParameter(arg);
            
            // Parameters that fail the Util.isNull check are left out of the query string.
            if (! Util.isNull(val, "null")) {
                q.append(arg).append('=').append(encodeValue(val)).append('&');
            }
        }
 
        // This drops the trailing '&', or the lone '?' when nothing was added. For args {a,b} with
        // only b=x, the result is "?b=x". With no values it is "".
        if (q.length() > 0) {
            q.deleteCharAt(q.length()-1);
        }

        cat.debug("::buildQueryString - returned [" + q.toString() + "]");
 
        return q.toString();
    }

    private static String encodeValue(String val) {
        try {
            // UTF-8 is always supported, so the catch should not run. Spaces encode as '+'.
            return URLEncoder.encode(val, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * @param req HttpServletRequest
     * @return URL base string based on the HttpServletRequest argument.
    */
    public static String getBase(HttpServletRequest req) throws Exception {
        return getURLString(req, req.getContextPath(), "http") + '/';
    }

    /**
     * Reads the file located at path and returns its content as a String.
     * The real path of the file is calculated based on the request argument.
     *
     * @param req HttpServletRequest
     * @param path file path
     * @return content of the file the file.
    */
    public static String getContent(HttpServletRequest req, String path) throws Exception {
        String content = null;
        StringBuffer contentBuff;

        // getRealPath returns null when the resource has no filesystem path, and then null is
        // returned.
        path = req.getRealPath(path);
        if (path != null) {
            contentBuff = FileUtil.read(path);
            content = contentBuff.toString();
        }

        return content;
    }

    private static String getURLString(HttpServletRequest req, String path, String mode) throws Exception {
        String urlString = null;
        URL url = null;

        url = getURL(req, path);

        if (url != null) {
            // Any mode other than "file" or "http" yields null.
            if (mode.compareTo("file") == 0) {
                urlString = url.getFile();
            } else if (mode.compareTo("http") == 0) {
                urlString = url.toString();
            }
        }

        return urlString;
    }

    private static URL getURL(HttpServletRequest req, String path) throws Exception {
        URL url = null;

        try {
            url = new URL("http", req.getServerName(), req.getServerPort(), path);
            return url;
        } catch (MalformedURLException e) {
            throw new Exception(e.getMessage());
        }
    }
}
