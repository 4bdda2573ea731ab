/*
 * Typed read access to a conversion result; success and error tell whether a value was produced.
 * Snapshot and ErrSnapshot implement it.
 */
package com.tellario.lehocommkit2.convert;

public interface Snapshotable {
    /**
     * The as methods return the value in the requested type; in Snapshot a wrong type throws.
     */
    byte asByte();

    int asInt();

    short asShort();

    long asLong();

    float asFloat();

    double asDouble();

    boolean asBoolean();

    char asChar();

    String asString();

    <T> T as();

    Object asObj();

    /**
     * The opt methods fall back to a default, or to zero, false or null, instead of failing on a
     * wrong type.
     */
    byte optByte();

    byte optByte(byte defVal);

    int optInt();

    int optInt(int defVal);

    short optShort();

    short optShort(short defVal);

    long optLong();

    long optLong(long defVal);

    float optFloat();

    float optFloat(float defVal);

    double optDouble();

    double optDouble(double defVal);

    boolean optBoolean();

    boolean optBoolean(boolean defVal);

    char optChar();

    char optChar(char defVal);

    String optString();

    String optString(String defVal);

    <T> T opt(T defVal);

    boolean success();

    Throwable error();
}
