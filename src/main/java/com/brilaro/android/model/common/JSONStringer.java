/*
 * Dictionary and Array write themselves through writeTo with this stringer, so their entries land
 * in the same output. Returning this keeps chained calls typed as this subclass.
 */
package com.brilaro.android.model.common;

import org.json.JSONException;

/**
 * A JSON writer that writes a nested Dictionary as an object and a nested Array as an array.
 */
public class JSONStringer extends org.json.JSONStringer {

    @Override
    public JSONStringer value(Object value) throws JSONException {
        if (value instanceof Dictionary) {
            ((Dictionary) value).writeTo(this);
        } else if (value instanceof Array) {
            ((Array) value).writeTo(this);
        } else {
            super.value(value);
        }
        return this;
    }
}
