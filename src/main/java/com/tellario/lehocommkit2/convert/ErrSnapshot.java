/*
 * Failed result of a conversion. It holds a Throwable and answers every typed accessor with zero,
 * false, null or the caller's default. When built with throwException set, every accessor instead
 * throws a RuntimeException that wraps the stored error, so a caller that reads without checking
 * success fails at once. success always returns false and error returns the stored Throwable;
 * neither of these two checks the flag.
 */
package com.tellario.lehocommkit2.convert;

public class ErrSnapshot implements Snapshotable {

    /**
     * Stored as given and may be null; it becomes the cause of the thrown RuntimeException.
     */
    private Throwable error;
    /**
     * Stays false unless it is set through the two-argument constructor or factory.
     */
    private boolean throwException;

    public static ErrSnapshot of(Throwable throwable) {
        return new ErrSnapshot(throwable);
    }

    public static ErrSnapshot of(Throwable throwable, boolean throwException) {
        return new ErrSnapshot(throwable, throwException);
    }

    /**
     * Sets throwException to false, so the accessors return fallback values instead of throwing.
     */
    public ErrSnapshot(Throwable e) {
        this(e, false);
    }

    public ErrSnapshot(Throwable e, boolean throwException) {
        this.error = e;
        this.throwException = throwException;
    }

    /**
     * Called first by each accessor. When the flag is set it throws a RuntimeException with error
     * as its cause, so the return that follows is never reached.
     */
    private void checkThrows() {
        if (throwException) {
            throw new RuntimeException(error);
        }
    }

    @Override
    public byte asByte() {
        checkThrows();
        return 0;
    }

    @Override
    public int asInt() {
        checkThrows();
        return 0;
    }

    @Override
    public short asShort() {
        checkThrows();
        return 0;
    }

    @Override
    public long asLong() {
        checkThrows();
        return 0;
    }

    @Override
    public float asFloat() {
        checkThrows();
        return 0;
    }

    @Override
    public double asDouble() {
        checkThrows();
        return 0;
    }

    @Override
    public boolean asBoolean() {
        checkThrows();
        return false;
    }

    @Override
    public char asChar() {
        checkThrows();
        return 0;
    }

    @Override
    public String asString() {
        checkThrows();
        // Object accessors give null in quiet mode, the same value Snapshot gives when it holds
        // null.
        return null;
    }

    @Override
    public <T> T as() {
        checkThrows();
        return null;
    }

    @Override
    public Object asObj() {
        checkThrows();
        return null;
    }

    @Override
    public byte optByte() {
        checkThrows();
        return 0;
    }

    /**
     * The opt overloads that take a default return it unchanged, so optInt(7) gives 7; the
     * no-argument forms give zero, false or null.
     */
    @Override
    public byte optByte(byte defVal) {
        checkThrows();
        return defVal;
    }

    @Override
    public int optInt() {
        checkThrows();
        return 0;
    }

    @Override
    public int optInt(int defVal) {
        checkThrows();
        return defVal;
    }

    @Override
    public short optShort() {
        checkThrows();
        return 0;
    }

    @Override
    public short optShort(short defVal) {
        checkThrows();
        return defVal;
    }

    @Override
    public long optLong() {
        checkThrows();
        return 0;
    }

    @Override
    public long optLong(long defVal) {
        checkThrows();
        return defVal;
    }

    @Override
    public float optFloat() {
        checkThrows();
        return 0;
    }

    @Override
    public float optFloat(float defVal) {
        checkThrows();
        return defVal;
    }

    @Override
    public double optDouble() {
        checkThrows();
        return 0;
    }

    @Override
    public double optDouble(double defVal) {
        checkThrows();
        return defVal;
    }

    @Override
    public boolean optBoolean() {
        checkThrows();
        return false;
    }

    @Override
    public boolean optBoolean(boolean defVal) {
        checkThrows();
        return defVal;
    }

    @Override
    public char optChar() {
        checkThrows();
        return 0;
    }

    @Override
    public char optChar(char defVal) {
        checkThrows();
        return defVal;
    }

    @Override
    public String optString() {
        checkThrows();
        return null;
    }

    @Override
    public String optString(String defVal) {
        checkThrows();
        return defVal;
    }

    @Override
    public <T> T opt(T defVal) {
        checkThrows();
        return defVal;
    }

    /**
     * Not guarded by checkThrows, so the error can be read even when throwException is true.
     */
    @Override
    public Throwable error() {
        return error;
    }

    @Override
    public boolean success() {
        return false;
    }
}
