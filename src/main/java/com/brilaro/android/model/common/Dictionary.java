package com.brilaro.android.model.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * An associative array whose values can be read as typed values.
 */
public class Dictionary extends HashMap<Object, Object> implements Serializable {
  /**
   * Fixed so serialized instances stay readable; changing it breaks reading previously stored
   * data.
   */
  private static final long serialVersionUID = 2597209158152959940L;

  /**
   * Default constructor.
   */
  public Dictionary() {
  }

  public Dictionary(int capacity) {
    super(capacity);
  }

  public Dictionary(int capacity, float load) {
    super(capacity, load);
  }

  public Dictionary(Map<?, ?> map) {
    super(map);
  }

  /**
   * Get a boolean from key.
   */
  public boolean getBoolean(Object key, boolean defaultValue) {
    // Only a Boolean or the strings "true"/"false" (any case) count; 1 or "yes" give the default.
    Boolean value = toBoolean(get(key));
    return (value != null) ? value.booleanValue() : defaultValue;
  }

  /**
   * Get an int from key.
   */
  public int getInt(Object key) {
    return getInt(key, 0);
  }

  /**
   * Get an int from key.
   */
  public int getInt(Object key, int defaultValue) {
    Integer value = toInteger(get(key));
    return (value != null) ? value.intValue() : defaultValue;
  }

  /**
   * Get a short from key.
   */
  public short getShort(Object key) {
    return getShort(key, (short) 0);
  }

  /**
   * Get a short from key.
   */
  public short getShort(Object key, short defaultValue) {
    Integer value = toInteger(get(key));
    return (value != null) ? value.shortValue() : defaultValue;
  }

  /**
   * Get a long from key.
   */
  public long getLong(Object key) {
    return getLong(key, 0L);
  }

  /**
   * Get a long from key.
   */
  public long getLong(Object key, long defaultValue) {
    Long value = toLong(get(key));
    return (value != null) ? value.longValue() : defaultValue;
  }

  /**
   * Get a float from key.
   */
  public float getFloat(Object key) {
    return getFloat(key, 0.0f);
  }

  /**
   * Get a float from key.
   */
  public float getFloat(Object key, float defaultValue) {
    Double value = toDouble(get(key));
    return (value != null) ? value.floatValue() : defaultValue;
  }

  /**
   * Get a double from key.
   */
  public double getDouble(Object key) {
    return getDouble(key, 0.0d);
  }

  /**
   * Get a double from key.
   */
  public double getDouble(Object key, double defaultValue) {
    Double value = toDouble(get(key));
    return (value != null) ? value.doubleValue() : defaultValue;
  }

  /**
   * Get string of one key cluster.
   */
  public String getStringOf(Object key1, Object... keys) {
    // Keys are tried in order and the first non-null value wins. An empty string or any non-string
    // value counts as found.
    String value = getString(key1);
    if (value != null) {
      return value;
    }
    for (Object key : keys) {
      value = getString(key);
      if (value != null) {
        return value;
      }
    }
    return null;
  }

  /**
   * Get string from key.
   */
  public String getString(Object key) {
    return getString(key, null);
  }

  /**
   * Get string from key.
   */
  public String getString(Object key, String defaultValue) {
    String value = toString(get(key));
    return (value != null) ? value : defaultValue;
  }

  /**
   * Get map of one key cluster.
   */
  public Dictionary getDictionaryOf(Object key1, Object... keys) {
    // The first key whose value converts to a map wins; returns null when none do.
    Dictionary value = getDictionary(key1);
    if (value != null) {
      return value;
    }
    for (Object key : keys) {
      value = getDictionary(key);
      if (value != null) {
        return value;
      }
    }
    return null;
  }

  /**
   * Get dictionary from key.
   */
  public Dictionary getDictionary(Object key) {
    // A null, non-map or missing value yields null. Otherwise the result is a shallow copy, so
    // edits do not reach this dictionary.
    try {
      @SuppressWarnings({ "unchecked" })
      Map<Object, Object> value = (Map<Object, Object>) get(key);
      return new Dictionary(value);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Get array of key.
   */
  @SuppressWarnings({ "unchecked" })
  public Array getArray(Object key) {
    try {
      List<Object> value = (List<Object>) get(key);
      return new Array(value);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Generate JSON string.
   */
  public String toJson() {
    // Entry order follows HashMap iteration, not insertion order; a JSONException yields null.
    try {
      JSONStringer json = new JSONStringer();
      json.object();
      for (Entry<Object, Object> entry : entrySet()) {
        json.key(toString(entry.getKey())).value(entry.getValue());
      }
      json.endObject();
      return json.toString();
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Stream this object to JSON writer.
   * @throws JSONException
   */
  void writeTo(JSONStringer json) throws JSONException {
    json.object();
    for (Entry<Object, Object> entry : entrySet()) {
      json.key(toString(entry.getKey())).value(entry.getValue());
    }
    json.endObject();
  }

  // -----------------------------------------------------------------------------------------------
  // Helper
  // -----------------------------------------------------------------------------------------------

  /**
   * Convert generic object to boolean.
   */
  static Boolean toBoolean(Object object) {
    if (object instanceof Boolean) {
      return (Boolean) object;
    } else if (object instanceof String) {
      String string = (String) object;
      if ("true".equalsIgnoreCase(string)) {
        return true;
      } else if ("false".equalsIgnoreCase(string)) {
        return false;
      }
    }
    return null;
  }

  /**
   * Convert generic number object to double.
   */
  static Double toDouble(Object object) {
    if (object instanceof Double) {
      return (Double) object;
    } else if (object instanceof Number) {
      return ((Number) object).doubleValue();
    } else if (object instanceof String) {
      try {
        // "NaN" and "Infinity" parse successfully rather than returning null.
        return Double.valueOf((String) object);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Convert generic number object to integer.
   */
  static Integer toInteger(Object object) {
    if (object instanceof Integer) {
      return (Integer) object;
    } else if (object instanceof Number) {
      // A Long keeps only its low 32 bits: 4294967297 becomes 1.
      return ((Number) object).intValue();
    } else if (object instanceof String) {
      try {
        // Parsed as a double first, so "3.9" gives 3 and "1e3" gives 1000. Out-of-range values
        // clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int) Double.parseDouble((String) object);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Convert generic number object to long.
   */
  static Long toLong(Object object) {
    if (object instanceof Long) {
      return (Long) object;
    } else if (object instanceof Number) {
      return ((Number) object).longValue();
    } else if (object instanceof String) {
      try {
        // Going through double loses precision above 2^53: "9007199254740993" becomes
        // 9007199254740992.
        return (long) Double.parseDouble((String) object);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Convert generic object to string.
   */
  static String toString(Object object) {
    if (object instanceof String) {
      return (String) object;
    } else if (object != null) {
      // Any other non-null value converts via String.valueOf, so numbers and maps become text too.
      return String.valueOf(object);
    }
    return null;
  }
}
