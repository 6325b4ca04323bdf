// Stand-in for the M2M SDK's I/O helper: Java serialization to bytes and to files. A failure gives null.
package com.nortafen.m2m.internal.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class IoUtil {
    public static byte[] serializeObject(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        return write(bytes, object) ? bytes.toByteArray() : null;
    }

    public static void serializeObject(File file, Serializable object) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            write(out, object);
        } catch (IOException e) {
            // the file stays as it was
        }
    }

    public static Object deserializeObject(byte[] bytes) {
        return bytes == null ? null : read(new ByteArrayInputStream(bytes));
    }

    public static Object deserializeObject(File file) {
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean write(OutputStream out, Object object) {
        try (ObjectOutputStream objectOut = new ObjectOutputStream(out)) {
            objectOut.writeObject(object);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static Object read(InputStream in) {
        try (ObjectInputStream objectIn = new ObjectInputStream(in)) {
            return objectIn.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
