/*
 * Thin static wrappers over android.util.Log for the verbose, debug, info, warn, error and wtf
 * levels. Each level takes either a string tag or a Class whose simple name becomes the tag, plus
 * an optional Throwable. Message arguments are merged by formatString before they reach Log.
 * Class-tagged forms resolve the tag with getTag, and the formatting forms pass on to the plain
 * two- or three-argument form, so every path ends in one Log call. Only v, d and i have fixed
 * one-to-four-argument overloads; w, e and wtf rely on their varargs form.
 */
package com.tellario.lehocommkit2.utils;

import android.util.Log;

public final class KitLog {
    public static final String TAG = "LehoKit";

    /**
     * No formatting is done here, so a message holding a literal percent sign passes through
     * unchanged. A call with only a tag and a message resolves to this overload rather than the
     * varargs one.
     */
    public static void v(String tag, String mess) {
        Log.v(tag, mess);
    }

    /**
     * Java picks the most specific overload. A lone Throwable as the third argument therefore goes
     * to v(String, String, Throwable) and is logged as a stack trace, not used as a format
     * argument.
     */
    public static void v(String tag, String mess, Object arg){
        Log.v(tag, formatString(mess, arg));
    }

    public static void v(String tag, String mess, Object arg1, Object arg2){
        Log.v(tag, formatString(mess, arg1, arg2));
    }

    public static void v(String tag, String mess, Object arg1, Object arg2, Object arg3){
        Log.v(tag, formatString(mess, arg1, arg2, arg3));
    }

    public static void v(String tag, String mess, Object arg1, Object arg2, Object arg3, Object arg4){
        Log.v(tag, formatString(mess, arg1, arg2, arg3, arg4));
    }

    /**
     * The tag is the class simple name with no package prefix, e.g. KitLog for this class.
     */
    public static void v(Class<?> clz, String mess) {
        v(getTag(clz), mess);
    }

    public static void v(Class<?> clz, String mess, Object arg){
        v(getTag(clz), formatString(mess, arg));
    }

    public static void v(Class<?> clz, String mess, Object arg1, Object arg2){
        v(getTag(clz), formatString(mess, arg1, arg2));
    }

    public static void v(Class<?> clz, String mess, Object arg1, Object arg2, Object arg3){
        // Passes through v(Class, String), which computes the tag, so the result matches the other
        // Class forms.
        v(clz, formatString(mess, arg1, arg2, arg3));
    }

    public static void v(Class<?> clz, String mess, Object arg1, Object arg2, Object arg3, Object arg4){
        v(getTag(clz), formatString(mess, arg1, arg2, arg3, arg4));
    }

    /**
     * Reached only with five or more arguments. With one to four, the fixed overloads above win,
     * because varargs methods are considered only in the last phase of overload resolution.
     */
    public static void v(String tag, String mess, Object... args){
        v(tag, formatString(mess, args));
    }

    /**
     * The formatted text and t go on to v(String, String, Throwable), so the stack trace is logged
     * together with the message.
     */
    public static void v(String tag, Throwable t, String mess, Object... args){
        v(tag, formatString(mess, args), t);
    }

    public static void v(Class<?> clz, String mess, Object... args){
        // formatString returns a String, so this resolves to v(Class, String) and the text is not
        // formatted twice. An argument value such as "50%" reaches Log unchanged.
        v(clz, formatString(mess, args));
    }

    public static void v(Class<?> clz, Throwable t, String mess, Object... args){
        v(clz, formatString(mess, args), t);
    }

    public static void v(String tag, String mess, Throwable t) {
        Log.v(tag, mess, t);
    }

    public static void v(Class<?> clz, String mess, Throwable t) {
        v(getTag(clz), mess, t);
    }

    /**
     * The debug overloads dispatch exactly as the verbose ones above, but end in Log.d.
     */
    public static void d(String tag, String mess) {
        Log.d(tag, mess);
    }

    public static void d(String tag, String mess, Object arg){
        Log.d(tag, formatString(mess, arg));
    }

    public static void d(String tag, String mess, Object arg1, Object arg2){
        Log.d(tag, formatString(mess, arg1, arg2));
    }

    public static void d(String tag, String mess, Object arg1, Object arg2, Object arg3){
        Log.d(tag, formatString(mess, arg1, arg2, arg3));
    }

    public static void d(String tag, String mess, Object arg1, Object arg2, Object arg3, Object arg4){
        Log.d(tag, formatString(mess, arg1, arg2, arg3, arg4));
    }

    public static void d(Class<?> clz, String mess) {
        d(getTag(clz), mess);
    }

    public static void d(Class<?> clz, String mess, Object arg){
        d(getTag(clz), formatString(mess, arg));
    }

    public static void d(Class<?> clz, String mess, Object arg1, Object arg2){
        d(getTag(clz), formatString(mess, arg1, arg2));
    }

    public static void d(Class<?> clz, String mess, Object arg1, Object arg2, Object arg3){
        d(getTag(clz), formatString(mess, arg1, arg2, arg3));
    }

    public static void d(Class<?> clz, String mess, Object arg1, Object arg2, Object arg3, Object arg4){
        d(getTag(clz), formatString(mess, arg1, arg2, arg3, arg4));
    }

    public static void d(String tag, String mess, Object... args){
        d(tag, formatString(mess, args));
    }

    public static void d(String tag, Throwable t, String mess, Object... args){
        d(tag, formatString(mess, args), t);
    }

    public static void d(Class<?> clz, String mess, Object... args){
        d(clz, formatString(mess, args));
    }

    public static void d(Class<?> clz, Throwable t, String mess, Object... args){
        d(clz, formatString(mess, args), t);
    }

    public static void d(String tag, String mess, Throwable t) {
        Log.d(tag, mess, t);
    }

    public static void d(Class<?> clz, String mess, Throwable t) {
        d(getTag(clz), mess, t);
    }

    /**
     * The info overloads follow the same dispatch, but end in Log.i.
     */
    public static void i(String tag, String mess) {
        Log.i(tag, mess);
    }

    public static void i(String tag, String mess, Object arg){
        Log.i(tag, formatString(mess, arg));
    }
    
    public static void i(String tag, String mess, Object arg1, Object arg2){
        Log.i(tag, formatString(mess, arg1, arg2));
    }

    public static void i(String tag, String mess, Object arg1, Object arg2, Object arg3){
        Log.i(tag, formatString(mess, arg1, arg2, arg3));
    }

    public static void i(String tag, String mess, Object arg1, Object arg2, Object arg3, Object arg4){
        Log.i(tag, formatString(mess, arg1, arg2, arg3, arg4));
    }

    public static void i(Class<?> clz, String mess) {
        i(getTag(clz), mess);
    }

    public static void i(Class<?> clz, String mess, Object arg){
        i(getTag(clz), formatString(mess, arg));
    }

    public static void i(Class<?> clz, String mess, Object arg1, Object arg2){
        i(getTag(clz), formatString(mess, arg1, arg2));
    }

    public static void i(Class<?> clz, String mess, Object arg1, Object arg2, Object arg3){
        i(getTag(clz), formatString(mess, arg1, arg2, arg3));
    }

    public static void i(Class<?> clz, String mess, Object arg1, Object arg2, Object arg3, Object arg4){
        i(getTag(clz), formatString(mess, arg1, arg2, arg3, arg4));
    }

    public static void i(String tag, String mess, Object... args){
        i(tag, formatString(mess, args));
    }

    public static void i(String tag, Throwable t, String mess, Object... args){
        i(tag, formatString(mess, args), t);
    }

    public static void i(Class<?> clz, String mess, Object... args){
        i(clz, formatString(mess, args));
    }

    public static void i(Class<?> clz, Throwable t, String mess, Object... args){
        i(clz, formatString(mess, args), t);
    }

    public static void i(String tag, String mess, Throwable t) {
        Log.i(tag, mess, t);
    }

    public static void i(Class<?> clz, String mess, Throwable t) {
        i(getTag(clz), mess, t);
    }

    public static void w(String tag, String mess) {
        Log.w(tag, mess);
    }


    public static void w(Class<?> clz, String mess) {
        w(getTag(clz), mess);
    }


    /**
     * w has no fixed one-to-four-argument forms, so any argument count lands here. The exception
     * is a single Throwable, which selects w(String, String, Throwable) instead.
     */
    public static void w(String tag, String mess, Object... args){
        w(tag, formatString(mess, args));
    }

    public static void w(String tag, Throwable t, String mess, Object... args){
        w(tag, formatString(mess, args), t);
    }

    public static void w(Class<?> clz, String mess, Object... args){
        w(clz, formatString(mess, args));
    }

    public static void w(Class<?> clz, Throwable t, String mess, Object... args){
        w(clz, formatString(mess, args), t);
    }

    public static void w(String tag, String mess, Throwable t) {
        Log.w(tag, mess, t);
    }

    public static void w(Class<?> clz, String mess, Throwable t) {
        w(getTag(clz), mess, t);
    }

    public static void e(String tag, String mess) {
        Log.e(tag, mess);
    }

    public static void e(Class<?> clz, String mess) {
        e(getTag(clz), mess);
    }


    /**
     * Dispatch matches the warn varargs form, and the text finally goes to e(String, String) and
     * Log.e.
     */
    public static void e(String tag, String mess, Object... args){
        e(tag, formatString(mess, args));
    }

    public static void e(String tag, Throwable t, String mess, Object... args){
        e(tag, formatString(mess, args), t);
    }

    public static void e(Class<?> clz, String mess, Object... args){
        e(clz, formatString(mess, args));
    }

    public static void e(Class<?> clz, Throwable t, String mess, Object... args){
        // Resolves the tag itself and calls the String form directly. It ends in the same Log.e
        // call as the other Class overloads.
        e(getTag(clz), formatString(mess, args), t);
    }

    public static void e(String tag, String mess, Throwable t) {
        Log.e(tag, mess, t);
    }

    public static void e(Class<?> clz, String mess, Throwable t) {
        e(getTag(clz), mess, t);
    }

    public static void wtf(String tag, String mess) {
        Log.wtf(tag, mess);
    }

    public static void wtf(Class<?> clz, String mess) {
        wtf(getTag(clz), mess);
    }


    public static void wtf(String tag, String mess, Object... args){
        // Calls Log.wtf directly instead of going through wtf(String, String); the logged output
        // is the same.
        Log.wtf(tag, formatString(mess, args));
    }

    public static void wtf(String tag, Throwable t, String mess, Object... args){
        wtf(tag, formatString(mess, args), t);
    }

    public static void wtf(Class<?> clz, String mess, Object... args){
        Log.wtf(getTag(clz), formatString(mess, args));
    }

    public static void wtf(Class<?> clz, Throwable t, String mess, Object... args){
        wtf(getTag(clz), formatString(mess, args), t);
    }

    public static void wtf(String tag, String mess, Throwable t) {
        Log.wtf(tag, mess, t);
    }

    public static void wtf(Class<?> clz, String mess, Throwable t) {
        wtf(getTag(clz), mess, t);
    }

    /**
     * A null Locale tells String.format to apply no localization, so output does not vary with the
     * device locale; formatString("%.2f", 1.5) gives 1.50. A format that does not match its
     * arguments throws IllegalFormatException out of the logging call.
     */
    private static String formatString(String format, Object... args) {
        return String.format(null, format, args);
    }

    /**
     * getSimpleName drops the package and, for a nested class, the outer class name.
     */
    private static String getTag(Class<?> clz){
    	return clz.getSimpleName();
    }
}
