/*
 * Successful conversion result that wraps one Object and reads it back as a chosen type through
 * plain casts. The as methods cast directly and let a wrong type fail at the call. Each typed opt
 * method catches ClassCastException and returns a default, and the no-argument forms delegate to
 * it with zero, false or null. success reports whether the value is non-null, and error is always
 * null.
 */
package com.tellario.lehocommkit2.convert;

public class Snapshot implements Snapshotable {
    /**
     * Only the constructor assigns this field; it may hold any object or null.
     */
    private Object mObj;

    public static Snapshot of(Object obj){
        return new Snapshot(obj);
    }

    public Snapshot(Object obj) {
        this.mObj = obj;
    }

    @Override
    public byte asByte() {
        // Casting an Object to a primitive first casts it to the wrapper type, so the value must
        // be exactly that boxed type. A stored Integer 5 makes asByte throw ClassCastException,
        // and a stored null throws NullPointerException on unboxing.
        return (byte) mObj;
    }

    @Override
    public int asInt() {
        return (int) mObj;
    }

    @Override
    public short asShort() {
        return (short) mObj;
    }

    @Override
    public long asLong() {
        return (long) mObj;
    }

    @Override
    public float asFloat() {
        return (float) mObj;
    }

    @Override
    public double asDouble() {
        return (double) mObj;
    }

    @Override
    public boolean asBoolean() {
        return (boolean) mObj;
    }

    @Override
    public char asChar() {
        return (char) mObj;
    }

    @Override
    public String asString() {
        // A null value casts to null without error, so asString and asObj return null rather than
        // throwing.
        return (String) mObj;
    }

    @Override
    public <T> T as() {
        // Unchecked cast under erasure, so nothing is checked here. A wrong type shows up as a
        // ClassCastException where the caller assigns the result.
        return (T) mObj;
    }

    @Override
    public Object asObj() {
        return mObj;
    }

    @Override
    public byte optByte() {
        return optByte((byte) 0);
    }

    @Override
    public byte optByte(byte defVal) {
        // Only ClassCastException is caught. A stored Integer with optByte((byte) 3) gives 3, but
        // a null value still throws NullPointerException on unboxing.
        try {
            return (byte) mObj;
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    @Override
    public int optInt() {
        return optInt(0);
    }

    @Override
    public int optInt(int defVal) {
        try {
            return (int) mObj;
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    @Override
    public short optShort() {
        return optShort((short) 0);
    }

    @Override
    public short optShort(short defVal) {
        try {
            return (short) mObj;
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    @Override
    public long optLong() {
        return optLong(0);
    }

    @Override
    public long optLong(long defVal) {
        try {
            return (long) mObj;
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    @Override
    public float optFloat() {
        return optFloat(0);
    }

    @Override
    public float optFloat(float defVal) {
        try {
            return (float) mObj;
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    @Override
    public double optDouble() {
        return optDouble(0);
    }

    @Override
    public double optDouble(double defVal) {
        try {
            return (double) mObj;
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    @Override
    public boolean optBoolean() {
        return optBoolean(false);
    }

    @Override
    public boolean optBoolean(boolean defVal) {
        try {
            return (boolean) mObj;
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    @Override
    public char optChar() {
        return optChar((char) 0);
    }

    @Override
    public char optChar(char defVal) {
        try {
            return (char) mObj;
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    @Override
    public String optString() {
        return optString(null);
    }

    @Override
    public String optString(String defVal) {
        // A String cast of null succeeds, so a null value returns null here, not defVal.
        try {
            return (String) mObj;
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    @Override
    public <T> T opt(T defVal) {
        try {
            // T is erased, so this cast cannot fail here. The value is checked against the
            // default's class instead; a null default, or a null value, is not checked.
            if (defVal != null && mObj != null && !defVal.getClass().isInstance(mObj)) {
                return defVal;
            }
            return (T) mObj;
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    @Override
    public boolean success() {
        // A stored null counts as failure, even though error still returns null.
        return mObj != null;
    }

    @Override
    public Throwable error() {
        return null;
    }
}
