/*
 * Reflection helpers that read and write fields, call methods and construct objects by name, never
 * throwing to the caller. Reads and calls wrap their result in Snapshot.of, or the caught
 * exception in ErrSnapshot.of. Setters report success as a boolean and constructors return null on
 * failure, and each failure is logged through KitLog. Parameter types for method and constructor
 * lookups come from reformClass, which uses each argument's runtime class.
 */
package com.tellario.lehocommkit2.utils;

import com.tellario.lehocommkit2.convert.ErrSnapshot;
import com.tellario.lehocommkit2.convert.Snapshot;
import com.tellario.lehocommkit2.convert.Snapshotable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    /**
     * Static-only class; the constructor throws to stop instantiation even through reflection.
     */
    private ReflectUtils() {
        throw new AssertionError("no instance!");
    }

    /**
     * 获取public类型的成员变量
     *
     * @param obj 对象
     * @param key 成员变量名称
     * @return
     */
    public static Snapshotable getField(Object obj, String key) {

        try {
            // getField finds public fields, including inherited ones, but not non-public fields.
            return Snapshot.of(obj.getClass().getField(key).get(obj));
        } catch (Exception e) {
            KitLog.e(TAG, "getField", e);
            return ErrSnapshot.of(e);
        }
    }

    /**
     * 获取任意策略类型的成员变量
     *
     * @param obj 对象
     * @param key 变量名称
     * @return
     */
    public static Snapshotable getDeclaredField(Object obj, String key) {

        try {
            // getDeclaredField sees any access level but only fields declared on the object's own
            // runtime class, not on a superclass; setAccessible lifts the access check.
            Field field = obj.getClass().getDeclaredField(key);
            field.setAccessible(true);
            return Snapshot.of(field.get(obj));
        } catch (Exception e) {
            KitLog.e(TAG, "getDeclaredField", e);
            return ErrSnapshot.of(e);
        }
    }

    /**
     * 设置public类型的成员变量
     *
     * @param obj 对象
     * @param key 成员变量名称
     * @return
     */
    public static boolean setField(Object obj, String key, Object value) {
        boolean result = false;

        try {
            obj.getClass().getField(key).set(obj, value);
            result = true;
        } catch (Exception e) {
            KitLog.e(TAG, "setField", e);
        }

        return result;
    }

    /**
     * 设置任意策略类型的成员变量
     *
     * @param obj 对象
     * @param key 成员变量名称
     * @return
     */
    public static boolean setDeclaredField(Object obj, String key, Object value) {
        boolean result = false;

        try {
            Field field = obj.getClass().getDeclaredField(key);
            field.setAccessible(true);
            field.set(obj, value);
            result = true;
        } catch (Exception e) {
            KitLog.e(TAG, "setDeclaredField", e);
        }

        return result;
    }

    /**
     * 获取public类型的方法
     *
     * @param obj  对象
     * @param key  方法名称
     * @param args 参数
     * @return
     */
    public static Snapshotable callMethod(Object obj, String key, Object... args) {

        try {
            // The lookup needs parameter types equal to the arguments' runtime classes, so a
            // method declared with an int or an interface parameter is not matched and the call
            // ends in ErrSnapshot.
            return Snapshot.of(obj.getClass().getMethod(key, reformClass(args)).invoke(obj, args));
        } catch (Exception e) {
            KitLog.e(TAG, "callMethod", e);
            return ErrSnapshot.of(e);
        }
    }

    /**
     * 获取任意策略类型的方法
     *
     * @param obj  对象
     * @param key  方法名称
     * @param args 参数
     * @return
     */
    public static Snapshotable callDeclaredMethod(Object obj, String key, Object... args) {

        try {
            Method method = obj.getClass().getDeclaredMethod(key,
                    reformClass(args));
            method.setAccessible(true);
            return Snapshot.of(method.invoke(obj, args));
        } catch (Exception e) {
            KitLog.e(TAG, "callMethod", e);
            return ErrSnapshot.of(e);
        }
    }

    /**
     * 通过反射创建实例
     *
     * @param clazz
     * @param args
     * @param <T>
     * @return
     */
    public static <T> T newInstance(Class<T> clazz, Object... args) {
        try {
            // Null or empty args use the public no-argument constructor; otherwise a public
            // constructor matching the runtime argument classes is used.
            return args == null || args.length == 0 ? clazz.newInstance() : clazz.getConstructor(reformClass(args)).newInstance(args);
        } catch (Exception e) {
            KitLog.e(TAG, "newInstance", e);

        }
        return null;
    }

    public static <T> T newDeclaredInstance(Class<T> clazz, Object... args) {

        try {
            // 建立指定参数类型的构造器
            Constructor<T> constructor = clazz.getDeclaredConstructor(reformClass(args));
            // 取消构造器域的Java语言访问检查
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            KitLog.e(TAG, "newInstance", e);

        }
        return null;
    }

    public static Class<?>[] reformClass(Object... args)
            throws NullPointerException {
        // A null array or a null element throws NullPointerException here; e.g. ("a", 3) gives
        // {String.class, Integer.class}.
        int argsSize = args.length;
        Class<?> classes[] = new Class<?>[argsSize];
        for (int i = 0; i < argsSize; i++) {
            Object arg = args[i];
            Class<?> clazz = arg.getClass();
            classes[i] = clazz;
        }
        return classes;
    }
}
