/*
 * Static numeric helpers for clamping a value, testing it against an inclusive range, rounding to
 * a number of decimal places and reducing angles modulo 360, each in int, float or double
 * variants.
 */
package com.tellario.lehocommkit2.utils;

import java.math.BigDecimal;

/**
 * Compute some math stuff
 */
public class MathUtils {
    private MathUtils() {
        throw new AssertionError("no instance");
    }
    
    public static int edgeBounds(int src, int min, int max) {
        // Clamps src into [min, max]: 15 with 0..10 gives 10, and -3 gives 0. If min exceeds max,
        // the result is always min.
        return Math.max(min, Math.min(src, max));
    }
    
    public static float edgeBounds(float src, float min, float max) {
        return Math.max(min, Math.min(src, max));
    }
    
    public static float scaleFloat(float src, int newScale) {
        // Stays 0 when BigDecimal rejects the input; a NaN or infinite src makes valueOf throw,
        // and the catch returns 0.
        float result = 0;
        
        try {
            // valueOf widens the float to double first, so 0.1f is rounded starting from
            // 0.10000000149011612 rather than 0.1.
            result = BigDecimal
                    .valueOf(src)
                    .setScale(newScale, BigDecimal.ROUND_HALF_EVEN)
                    .floatValue();
        }
        catch (Exception e) {
            // ignore warning
        }
        
        return result;
    }
    
    public static double scaleDouble(double src, int newScale) {
        double result = 0;
        
        try {
            // Half-even rounding sends an exact tie to the even digit: 2.345 at scale 2 gives
            // 2.34, while 2.355 gives 2.36. NaN or infinity leaves the result at 0.
            result = BigDecimal
                    .valueOf(src)
                    .setScale(newScale, BigDecimal.ROUND_HALF_EVEN)
                    .doubleValue();
        }
        catch (Exception e) {
            // ignore warning
        }
        
        return result;
    }
    
    /**
     * 边缘检测
     */
    public static boolean edgeDetect(float value, float low, float high) {
        boolean result = false;
        
        // Both ends are inclusive. A NaN value fails both comparisons and returns false.
        if (value <= high && value >= low) {
            result = true;
        }
        
        return result;
    }
    
    /**
     * 边缘检测
     */
    public static boolean edgeDetect(int value, int low, int high) {
        boolean result = false;
        
        if (value <= high && value >= low) {
            result = true;
        }
        
        return result;
    }
    
    /**
     * 获取deg与360的mod值
     */
    public static double residueDegrees(double deg) {
        // Java % keeps the sign of the dividend, so 370 gives 10, but -30 stays -30 rather than
        // becoming 330.
        return deg % 360;
    }
    
    /**
     * 获取deg与360的mod值
     */
    public static float residueDegrees(float deg) {
        return deg % 360;
    }
}
