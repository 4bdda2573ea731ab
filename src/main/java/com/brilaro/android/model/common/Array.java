package com.brilaro.android.model.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * A list is an ordered collection of objects.
 */
public class Array extends ArrayList<Object> {
  public Array(int capacity) {
    super(capacity);
  }

  public Array() {
  }

  public Array(Collection<?> collection) {
    super(collection);
  }

  /**
   * Get an int from position.
   */
  public int getInt(int pos, int defaultValue) {
    // A pos outside the list throws IndexOutOfBoundsException here, unlike in getDictionary and
    // getArray.
    Integer value = Dictionary.toInteger(get(pos));
    return (value != null) ? value.intValue() : defaultValue;
  }

  /**
   * Get a short from position.
   */
  public short getShort(int pos, short defaultValue) {
    Integer value = Dictionary.toInteger(get(pos));
    // Narrowed from int, so 70000 becomes 4464 rather than the default.
    return (value != null) ? value.shortValue() : defaultValue;
  }

  /**
   * Get a boolean from position.
   */
  public boolean getBoolean(int pos, boolean defaultValue) {
    Boolean value = Dictionary.toBoolean(get(pos));
    return (value != null) ? value.booleanValue() : defaultValue;
  }

  /**
   * Get a long from position.
   */
  public long getLong(int pos, long defaultValue) {
    Long value = Dictionary.toLong(get(pos));
    return (value != null) ? value.longValue() : defaultValue;
  }

  /**
   * Get a float from position.
   */
  public float getFloat(int pos, float defaultValue) {
    Double value = Dictionary.toDouble(get(pos));
    return (value != null) ? value.floatValue() : defaultValue;
  }

  /**
   * Get a double from position.
   */
  public double getDouble(int pos, double defaultValue) {
    Double value = Dictionary.toDouble(get(pos));
    return (value != null) ? value.doubleValue() : defaultValue;
  }

  /**
   * Get string from position.
   */
  public String getString(int pos, String defaultValue) {
    String value = Dictionary.toString(get(pos));
    return (value != null) ? value : defaultValue;
  }

  /**
   * Get dictionary from position, or null if it is not a map.
   */
  public Dictionary getDictionary(int pos) {
    // A null, non-map or out-of-range entry yields null. Otherwise the result is a shallow copy,
    // so edits to it do not reach this list.
    try {
      @SuppressWarnings({ "unchecked" })
      Map<Object, Object> value = (Map<Object, Object>) get(pos);
      return new Dictionary(value);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Get array from position, or null if it is not a list.
   */
  @SuppressWarnings({ "unchecked" })
  public Array getArray(int pos) {
    // As in getDictionary, a missing or non-list entry yields null, and anything else is a shallow
    // copy.
    try {
      List<Object> value = (List<Object>) get(pos);
      return new Array(value);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Stream this object to JSON writer.
   * @throws JSONException
   */
  void writeTo(JSONStringer json) throws JSONException {
    json.array();
    for (Object value : this) {
      json.value(value);
    }
    json.endArray();
  }

  /**
   * Generate JSON string.
   */
  public String toJson() {
    // A JSONException yields null instead of propagating.
    try {
      final JSONStringer json = new JSONStringer();
      writeTo(json);
      return json.toString();
    } catch (JSONException e) {
      return null;
    }
  }
}
