/*
 * Helpers that act on arbitrary objects: a deep copy made by serializing into memory and reading
 * it back, reflective creation of an object from a class name and a Context, and a hashed identity
 * string for an object's class. Each of them returns null instead of throwing when its work fails.
 */
package com.tellario.lehocommkit2.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用于操作对象
 *
 */

public class ObjectsUtils {

    /**
     * 深度复制一个对象
     *
     * @param object
     * @param <T>
     * @return
     */
    public static <T> T copy(T object) {
        ObjectInputStream inputStream = null;
        ObjectOutputStream outputStream = null;
        // The object and everything it references must be serializable; any failure, including a
        // non-serializable member, is printed and the method returns null.
        try {
            // 将数据写入内存中
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            outputStream = new ObjectOutputStream(bytesOut);
            outputStream.writeObject(object);
            // 从内存中读取
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytesOut.toByteArray());
            inputStream = new ObjectInputStream(bytesIn);
            return (T) inputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeIO(inputStream, outputStream);
        }
        return null;
    }

    public static <T> T newViewInstance(String className, Context context) {
        Class<?> declaredClass = null;
        try {
            declaredClass = Class.forName(className);
            if (declaredClass != null) {
                // Needs a public constructor taking exactly one Context; a missing class or
                // constructor ends in null.
                return (T) declaredClass.getConstructor(Context.class).newInstance(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String identityClassName(Object object) {
        if (object == null) return null;
        final Class<?> cls = object.getClass();
        // Including the class loader's hash means the same class name loaded by two loaders, e.g.
        // "com.x.A:1234" and "com.x.A:5678", yields different strings.
        return EncryptUtils.encryptMD5ToString(String.format("%s:%s", cls.getName(), cls.getClassLoader().hashCode()));
    }
}
