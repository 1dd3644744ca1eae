/*
 * Clones a Serializable object graph by writing it to an in-memory byte array with Java
 * serialization and reading it back, so the copy shares no references with the source.
 */
package com.bravano.vvportal.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DeepCopyUtils {

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopy(T target)
    {
        T dest = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(target);
            out.close();
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            dest = (T) in.readObject();
            in.close();
        }
        catch (Exception e) {
            // Any failure, such as a non-serializable field, is printed and leaves the result
            // null.
            e.printStackTrace();
        }
        return dest;
    }
}
