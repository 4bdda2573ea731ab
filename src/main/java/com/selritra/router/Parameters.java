/*
 * Records, per route, which parameter names have which value type, plus optional key renames. It
 * then converts string values from URI paths and queries into typed Bundle entries.
 */
package com.selritra.router;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Parameters {

    static final int TYPE_BOOLEAN = 1;
    static final int TYPE_DOUBLE = 2;
    static final int TYPE_FLOAT = 3;
    static final int TYPE_INT = 4;
    static final int TYPE_LONG = 5;
    static final int TYPE_STRING = 6;

    /**
     * Keyed by TYPE_ code; each list holds the names declared with that type.
     */
    private final SparseArray<List<String>> parameters = new SparseArray<>();
    private final Map<String, String> transforms = new HashMap<>();

    static Parameters create() {
        return new Parameters();
    }

    private Parameters() {
    }

    Parameters addParameter(int type, String name) {
        List<String> names = parameters.get(type);
        if (names == null) {
            names = new ArrayList<>();
            parameters.put(type, names);
        }
        // A comma list registers several names at once: addParameter(TYPE_INT, "id,page") adds
        // both "id" and "page" as ints.
        names.addAll(Arrays.asList(name.split(",")));
        return this;
    }

    Parameters addTransform(String original, String transform) {
        // Maps an incoming name to the Bundle key it is stored under; a later call for the same
        // name replaces the earlier one.
        transforms.put(original, transform);
        return this;
    }

    void addParameter(Bundle bundle, String name, String value) {
        switch (getParameterType(name)) {
            case TYPE_BOOLEAN:
                // parseBoolean gives false for any text other than "true" in any case, so this
                // branch never throws.
                bundle.putBoolean(transform(name), Boolean.parseBoolean(value));
                break;
            case TYPE_DOUBLE:
                bundle.putDouble(transform(name), Double.parseDouble(value));
                break;
            case TYPE_FLOAT:
                bundle.putFloat(transform(name), Float.parseFloat(value));
                break;
            case TYPE_INT:
                // The numeric cases throw NumberFormatException on non-numeric text.
                bundle.putInt(transform(name), Integer.parseInt(value));
                break;
            case TYPE_LONG:
                bundle.putLong(transform(name), Long.parseLong(value));
                break;
            case TYPE_STRING:
            default:
                bundle.putString(transform(name), value);
                break;
        }
    }

    private int getParameterType(String name) {
        final int size = parameters.size();
        // SparseArray iterates keys in ascending order, so a name declared under two types takes
        // the lower code, for example boolean over string.
        for (int i = 0; i < size; i++) {
            List<String> names = parameters.valueAt(i);
            if (names != null && names.contains(name)) {
                return parameters.keyAt(i);
            }
        }
        return TYPE_STRING;
    }

    private String transform(String name) {
        if (transforms.containsKey(name)) {
            return transforms.get(name);
        }
        return name;
    }

}
