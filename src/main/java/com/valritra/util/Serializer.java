/*
 * Turns a Serializable object into bytes and back with Java object streams over in-memory byte
 * arrays. toObject expects bytes written by toByteArray, since the stream header is read before
 * any object.
 */
package com.valritra.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** 
 * Utility related to java serialization.
*/
public class Serializer {

    /**
     * @param obj an object which implements java.io.Serializable.
     * @return the serialized bytes of the object.
    */
    public static byte[] toByteArray(Object obj) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);

        oos.writeObject(obj);
        // Closing flushes the object stream's buffer into bos; taking the bytes before this could
        // miss the end of the object.
        oos.close();

        return bos.toByteArray();
    }

    /**
     * @param b bytes written by toByteArray.
     * @return the object read back from the bytes.
    */
    public static Object toObject(byte[] b) throws Exception {
        // The constructor already reads the stream header, so bytes not made by an
        // ObjectOutputStream fail here, before the try.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(b));

        try {
            return ois.readObject();
        } finally {
            // The stream is closed whether readObject returns or throws.
            ois.close();
        }
    }
}
